/*
 * Drives a loading panel inside a given LinearLayout through three states: loading shows the
 * spinner and text, error swaps the spinner for a retry button, and either completion hides the
 * whole panel. Tapping retry goes back to the loading state, then asks the registered callback to
 * load again; with no callback set, the tap does nothing.
 */
package com.jalbefen.app.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvirio.app.R;

public class UILoadingView {
    ProgressBar progressBar;
    ImageButton imageButton;
    TextView textView;
    LinearLayout view;
    /**
     * The layout must hold views with the ids progressBar, imageButton and textView; a missing
     * imageButton makes this constructor throw a NullPointerException.
     */
    public UILoadingView(LinearLayout view){
        this.view=view;
        progressBar= (ProgressBar) view.findViewById(R.id.progressBar);
        imageButton= (ImageButton) view.findViewById(R.id.imageButton);
        textView= (TextView) view.findViewById(R.id.textView);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(uiLoadViewCallBack!=null){
                    load();
                    uiLoadViewCallBack.load();
                }
            }
        });
    }
    public UILoadViewCallBack uiLoadViewCallBack;
    public interface UILoadViewCallBack{
        public void load();
    }
    public void load(){
        view.setVisibility(View.VISIBLE);
        imageButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        textView.setText("正在载入...");
    }
    public void loadWebComplete(){
        textView.setText("加载完成");
        view.setVisibility(View.GONE);
    }
    public void loadComplete(){
        // The children stay, so a later load() shows the spinner and the text again.
        view.setVisibility(View.GONE);
    }
    public void loadError(){
        progressBar.setVisibility(View.GONE);
        imageButton.setVisibility(View.VISIBLE);
        textView.setText("点击重新加载");
    }
}
