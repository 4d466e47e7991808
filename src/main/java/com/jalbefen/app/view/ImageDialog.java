/*
 * Dialog with a single positive button, built through Builder. setPositiveButton stores the text
 * and listener. create inflates the image_dialog layout into a new ImageDialog with the
 * ImageDialog style and wires the button to the listener.
 */
package com.jalbefen.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.telvirio.app.R;

/**
 * 带图片和一个按钮的对话框
 */
public class ImageDialog extends android.app.Dialog {

    public ImageDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            // Returns the builder so the calls can chain into create.
            return this;
        }

        public ImageDialog create() {
            // Final so the click handler below can hand this same dialog to the listener.
            final ImageDialog dialog = new ImageDialog(context, R.style.ImageDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.image_dialog, null);
            Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            // The text is copied at this point, so it has to be set before create is called.
            positiveButton.setText(positiveButtonText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so it must be non-null by then.
                    // The dialog does not dismiss itself; the listener decides what happens.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
