/*
 * Declares an empty Activity subclass that adds no behavior of its own.
 */
package com.jalbefen.app;

import android.app.Activity;

public class BaiduMapActivity extends Activity {
}
