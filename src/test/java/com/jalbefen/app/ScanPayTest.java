/*
 * Robolectric tests of the scan-to-pay path. The QR button opens MipcaActivityCapture, which is
 * fed synthetic preview frames. A scanned seller id handed back to MainActivity then opens
 * PayActivity or shows a toast. The pay tests enter an amount, type on the password keypad dialog
 * and confirm, checking the amount limits, the six-digit rule and the success dialog. qrFrame
 * builds frames, payFor drives MainActivity through to PayActivity, and pay fills the form and the
 * keypad.
 */
package com.jalbefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalbefen.app.home.MipcaActivityCapture;
import com.jalbefen.app.pay.PayActivity;
import com.telvirio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {
    /** A seller of the backend stand-in's settings. */
    private static final String SELLER_ID = "1001";
    /**
     * The keys for 1 to 6; pay_keyboard_sex is the key at index six of PayPasswordView.KEYS.
     */
    private static final int[] PASSWORD_123456 = {R.id.pay_keyboard_one, R.id.pay_keyboard_two,
            R.id.pay_keyboard_three, R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_sex};

    /** An NV21 preview frame whose Y plane shows the QR code of the text. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is a height-by-height square drawn from the top-left of the frame, so width
        // must be at least height.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        // NV21 is a full-size Y plane plus a half-size interleaved chroma plane: for a 640x480
        // preview, 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Y 255 is white and chroma 128 is neutral, so the frame starts as a plain white image.
        Arrays.fill(frame, 0, width * height, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Dark modules become luminance 0; row y starts at y*width in the Y plane.
                    frame[y * width + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void qrButtonScansAndReturnsTheCode() throws Exception {
        MainActivity main = Device.launch();
        main.findViewById(R.id.qr_view).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        // The scan screen is only started here, not run, so it is built by hand with the same
        // intent below.
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());

        ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup();
        MipcaActivityCapture capture = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // The fake holder has no real surface, so the callbacks registered in onCreate are invoked
        // here to open the camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // camera is private, so it is read by reflection to reach its shadow.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame of the right size with no code in it fails to decode, so the activity keeps
        // scanning.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(capture.isFinishing());
        // A frame carrying the seller id decodes and ends the activity, with the id under result.
        shadowOf(camera).invokePreviewCallback(qrFrame(SELLER_ID, size.width, size.height));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(SELLER_ID, shadowOf(capture).getResultIntent().getStringExtra("result"));
        // Pausing must release the camera that the activity holds.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    /** Hands MainActivity a scan result, as the capture screen does, and opens what it starts. */
    private static PayActivity payFor(String scanned) throws Exception {
        final MainActivity main = Device.launch();
        // Lets the version check answer first, so it is settled before the scan result is handed
        // over.
        Device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        main.findViewById(R.id.qr_view).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        // Delivers the scan result the way the capture screen's finish would return it to
        // MainActivity.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", scanned));
        // peek leaves the intent queued for the get below; a toast instead means no pay screen
        // will start.
        Device.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        Intent pay = shadowOf(main).getNextStartedActivity();
        // Null when only a toast appeared, as happens for an unknown seller.
        return pay == null ? null : Robolectric.buildActivity(PayActivity.class, pay).setup().get();
    }

    @Test
    public void scanResultOpensPayForTheSeller() throws Exception {
        PayActivity pay = payFor(SELLER_ID);
        // The seller id 1001 resolves to the shop name shown as the title.
        assertEquals("馅饼小店", ((TextView) pay.findViewById(R.id.seller_title)).getText().toString());
    }

    @Test
    public void unknownSellerIsToasted() throws Exception {
        // An id the server does not know opens nothing and is reported by a toast.
        assertEquals(null, payFor("9999"));
        assertEquals("商家不存在", ShadowToast.getTextOfLatestToast());
    }

    /** Orders the amount and, once the password dialog shows, types the keys and confirms. */
    private static void pay(PayActivity pay, String money, int[] keys) throws Exception {
        ((EditText) pay.findViewById(R.id.pay_money)).setText(money);
        ((EditText) pay.findViewById(R.id.order_message)).setText("午饭");
        pay.findViewById(R.id.sure_pay).performClick();
        // The order goes to the server first; the keypad dialog is recognised as the one holding
        // pay_sure.
        Device.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pay_sure) != null);
        Dialog keypad = ShadowDialog.getLatestDialog();
        // The amount line repeats the typed money: 20 gives 本次支付 20 积分.
        assertEquals("本次支付 " + money + " 积分", ((TextView) keypad.findViewById(R.id.pay_content)).getText().toString());
        for (int key : keys) {
            keypad.findViewById(key).performClick();
        }
        keypad.findViewById(R.id.pay_sure).performClick();
    }

    @Test
    public void paymentShowsSuccessAndOpensThePersonalCentre() throws Exception {
        PayActivity activity = payFor(SELLER_ID);
        pay(activity, "20", PASSWORD_123456);
        // Waits for the success dialog, recognised by its positive button.
        Device.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
        TextView personalCentre = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton);
        assertEquals("进入个人中心", personalCentre.getText().toString());
        // The button finishes the pay screen and broadcasts action.myorder, which MainActivity
        // answers by opening the me tab.
        personalCentre.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "action.myorder".equals(i.getAction())));
    }

    @Test
    public void amountMustBeGivenAndAtMost10000() throws Exception {
        PayActivity activity = payFor(SELLER_ID);
        // An empty amount is refused at once with a toast.
        activity.findViewById(R.id.sure_pay).performClick();
        assertEquals("请您输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.pay_money)).setText("10001");
        activity.findViewById(R.id.sure_pay).performClick();
        // 10001 is just over the limit.
        assertEquals("最多使用10000积分", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.pay_money)).setText("123456789012");
        activity.findViewById(R.id.sure_pay).performClick();
        // 123456789012 is beyond int range yet gets the same limit message rather than a crash, so
        // the check has to cope with amounts too big to parse as an int.
        assertEquals("最多使用10000积分", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keypadSendsSixDigitsOnlyAndWrongPasswordIsRefused() throws Exception {
        PayActivity activity = payFor(SELLER_ID);
        // Trace: 9 fills box 1, delete clears it, then 1 to 5 fill boxes 1 to 5, leaving five
        // digits.
        int[] keys = {R.id.pay_keyboard_nine, R.id.pay_keyboard_del, R.id.pay_keyboard_one, R.id.pay_keyboard_two,
                R.id.pay_keyboard_three, R.id.pay_keyboard_four, R.id.pay_keyboard_five};
        pay(activity, "30", keys);
        Dialog keypad = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        // Confirm with five digits is ignored, so no toast appears even after idling.
        assertEquals(null, ShadowToast.getLatestToast());
        // A sixth digit fills the last box, pay_box6.
        keypad.findViewById(R.id.pay_keyboard_zero).performClick();
        assertEquals("●", ((TextView) keypad.findViewById(R.id.pay_box6)).getText().toString());
        keypad.findViewById(R.id.pay_sure).performClick();
        Device.runUntil(() -> ShadowToast.getLatestToast() != null);
        // The six-digit password 123450 is sent and refused with the wrong-password toast.
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
    }
}
