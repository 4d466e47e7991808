/*
 * Launches the main screen and waits until the version check has produced either a dialog or a
 * toast. It then prints the title, each tab label, the URL loaded into the main WebView, and
 * either the dialog's title and message or the toast text. Finally it draws the activity's window
 * into a bitmap, paints any dialog over it as a modal would appear, and saves the result as a PNG.
 */
package com.jalbefen.app;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvirio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, outside the test run (its name matches no test pattern): the README's start
 * command runs it. It launches MainActivity under Robolectric as Android would, with the backend
 * stand-in up, lets the version check answer, prints what the screen shows and writes the window,
 * with any dialog over it, to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Device.launch();
        // Either outcome ends the wait, so the launch is reported with whichever of the two the
        // screen shows first.
        Device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getLatestToast() != null);

        System.out.println("title: " + ((TextView) activity.findViewById(R.id.title)).getText());
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println("tab: " + ((TextView) tabs.getChildAt(i)).getText());
        }
        System.out.println("page: " + shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        } else {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }

        // The dialog lives in its own window, so the activity's decor view alone would not include
        // it.
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode makes the draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        if (dialog != null) {
            View dialogWindow = dialog.getWindow().getDecorView();
            // Alpha 128 out of 255 paints black at about half opacity, dimming the activity behind
            // the dialog.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            // Centres the dialog: a 480-wide window and a 400-wide dialog give an x offset of 40.
            canvas.translate((bitmap.getWidth() - dialogWindow.getWidth()) / 2f,
                    (bitmap.getHeight() - dialogWindow.getHeight()) / 2f);
            dialogWindow.draw(canvas);
        }
        // The path is relative to the working directory, and the target folder must already exist.
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: target/start.png");
    }
}
