package com.jalbefen.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvirio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UILoadingViewTest {
    private int retries;

    @Test
    public void loadErrorRetryAndLoadAfterComplete() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.view_loading, null);
        View progressBar = layout.findViewById(R.id.progressBar);
        View retry = layout.findViewById(R.id.imageButton);
        TextView text = (TextView) layout.findViewById(R.id.textView);
        UILoadingView loading = new UILoadingView(layout);

        loading.load();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals("正在载入...", text.getText().toString());

        loading.loadError();
        assertEquals(View.GONE, progressBar.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("点击重新加载", text.getText().toString());

        loading.uiLoadViewCallBack = new UILoadingView.UILoadViewCallBack() {
            @Override
            public void load() {
                retries++;
            }
        };
        retry.performClick();
        assertEquals(1, retries);
        assertEquals(View.VISIBLE, progressBar.getVisibility());

        loading.loadComplete();
        assertEquals(View.GONE, layout.getVisibility());
        loading.load();
        assertSame(progressBar, layout.findViewById(R.id.progressBar));
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(View.VISIBLE, layout.getVisibility());
    }
}
