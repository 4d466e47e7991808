/*
 * Robolectric tests of MainActivity's visible behaviour, each launched through Device. They cover
 * the start screen and the version dialog's download, tab switching, and a saved login replayed
 * into the login page. They also cover the offline error bar and loading view, double back to
 * exit, and the order broadcast opening the personal tab. Tests that need server answers wait on
 * the main looper with Device.runUntil; the rest idle it once after each action so posted work
 * runs.
 */
package com.jalbefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvirio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the header text the activity shows.
     */
    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    /**
     * The URL last passed to the main WebView's loadUrl, as recorded by its shadow.
     */
    private static String pageUrl(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void startShowsHomeAndOffersTheNewVersion() throws Exception {
        MainActivity activity = Device.launch();
        // Checked right after launch, before any server answer: home title shown, scan button
        // visible, error bar hidden.
        assertEquals("馅饼生活", title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qr_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.network_error).getVisibility());
        assertEquals("http://m.portal.example/", pageUrl(activity));

        // The version answer arrives asynchronously, so the test waits for the dialog before
        // reading it.
        Device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本有更新", shadowOf(dialog).getTitle());
        assertEquals("新版本修复了已知问题", shadowOf(dialog).getMessage());
        // Accepting the update must start a VIEW intent for the download url; idling first lets
        // the click's posted work run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://login.app.example/download/app.apk", download.getDataString());
    }

    @Test
    public void tabsSwapPageAndTitle() {
        MainActivity activity = Device.launch();
        View ssid = activity.findViewById(R.id.ssidWebView);
        // Pairs of expected title and page url, in the same order as ids. Home comes last, so the
        // activity ends on the tab it started on.
        String[][] tabs = {
                {"房产", "http://m.portal.example/rshow"},
                {"商城", "http://jfapp.portal.example/"},
                {"我的", "http://m.portal.example/mine"},
                {"馅饼生活", "http://m.portal.example/"}};
        int[] ids = {R.id.rb_house, R.id.rb_mall, R.id.rb_me, R.id.rb_home};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(tabs[i][0], title(activity));
            assertEquals(tabs[i][1], pageUrl(activity));
            // The ssid WebView is visible only on the me tab and hidden on every other tab.
            assertEquals(ids[i] == R.id.rb_me ? View.VISIBLE : View.GONE, ssid.getVisibility());
        }
        // After the loop, the ssid view still records the login url it loaded while the me tab was
        // open.
        assertEquals("http://login.app.example", shadowOf((WebView) ssid).getLastLoadedUrl());
    }

    @Test
    public void savedLoginLogsInWhenTheLoginPageHasLoaded() throws Exception {
        MainActivity first = Device.launch();
        WebView login = (WebView) first.findViewById(R.id.loginWebView);
        // No login has been saved yet, so the login WebView starts without JavaScript.
        assertFalse(login.getSettings().getJavaScriptEnabled());
        // Takes the object registered under call on the main WebView and invokes saveNP by
        // reflection, as page script would. setAccessible lets the call through even if the
        // bridge's class is not public.
        Object bridge = shadowOf((WebView) first.findViewById(R.id.webView)).getJavascriptInterface("call");
        Method saveNP = bridge.getClass().getMethod("saveNP", String.class, String.class);
        saveNP.setAccessible(true);
        // The name holds a double quote, so the later escaping can be checked.
        saveNP.invoke(bridge, "li\"lei", "pw1");

        // A second launch reads the saved pair, which turns JavaScript on for the login WebView.
        MainActivity second = Device.launch();
        login = (WebView) second.findViewById(R.id.loginWebView);
        assertTrue(login.getSettings().getJavaScriptEnabled());
        ShadowLooper.idleMainLooper();
        login.loadUrl("http://m.portal.example/");
        // A finished page other than the native login page leaves the login WebView's last url
        // unchanged.
        shadowOf(login).getWebViewClient().onPageFinished(login, "http://m.portal.example/");
        ShadowLooper.idleMainLooper();
        assertEquals("http://m.portal.example/", shadowOf(login).getLastLoadedUrl());
        // Finishing the native login page makes the activity call flushLoginTicket with both saved
        // values.
        shadowOf(login).getWebViewClient().onPageFinished(login, "http://login.app.example/uc/nativelogin");
        ShadowLooper.idleMainLooper();
        // The name li"lei must arrive as the escaped JavaScript string "li\"lei", so that its
        // quote does not end the argument early.
        assertEquals("javascript:flushLoginTicket(\"li\\\"lei\",\"pw1\")", shadowOf(login).getLastLoadedUrl());
    }

    @Test
    public void startWithoutNetworkShowsTheErrorBar() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network before launch, so the activity starts with the error bar visible.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Device.launch();
        View bar = activity.findViewById(R.id.network_error);
        assertEquals(View.VISIBLE, bar.getVisibility());

        WebView page = (WebView) activity.findViewById(R.id.webView);
        // Drives the chrome client directly: progress 30 shows the loading layout, and 100 hides
        // it.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 30);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewLoadingLayout).getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.viewLoadingLayout).getVisibility());
        // A finished page counts as proof of network and hides the bar again.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://m.portal.example/");
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void backTwiceFinishes() {
        MainActivity activity = Device.launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only warns with a toast; the second, right after it, finishes the
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出馅饼生活", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orderBroadcastOpensThePersonalCentre() {
        MainActivity activity = Device.launch();
        activity.sendBroadcast(new Intent("action.myorder"));
        // Idle so the broadcast is delivered before the checks run.
        ShadowLooper.idleMainLooper();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_me)).isChecked());
        assertEquals("我的", title(activity));
        // Only checked as non-null here, since the me tab's url is checked in
        // tabsSwapPageAndTitle.
        assertNotNull(pageUrl(activity));
    }
}
