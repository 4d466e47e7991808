/*
 * Test-side device setup. launch prepares the permission and device id before building
 * MainActivity. runUntil pumps the main looper, where asynchronous HTTP callbacks land, until a
 * condition becomes true.
 */
package com.jalbefen.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The device's part, as Robolectric stands in for it: install-time grants, the device id, the main loop. */
public final class Device {
    public static final String DEVICE_ID = "860000000000001";

    private Device() {
    }

    /** Starts MainActivity as the launcher does, on a device that has granted the manifest's phone permission. */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted and the id set before buildActivity, so both are already in
        // place while the activity is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main loop, where the HTTP answers arrive, until the condition holds. */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        // Twenty seconds in all before giving up.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs every task queued on the main looper and then checks the condition; the sleep
            // gives background threads time to post more work.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // Thrown once the condition is still false past the deadline; an exception from
                // the condition itself propagates at once.
                throw new AssertionError("timed out waiting on the main loop");
            }
            Thread.sleep(20);
        }
    }
}
