/*
 * Wraps one Dialog built in the constructor with the MyDialog style and the given view. show and
 * dismiss act on that same instance, so it can be shown again after it is dismissed.
 */
package com.jalbefen.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.telvirio.app.R;

/**
 * 以MyDialog样式显示给定视图的对话框
 */
public class DialogWidget {
    private Dialog dialog;

    public DialogWidget(Activity context, View contentView) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(contentView);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
