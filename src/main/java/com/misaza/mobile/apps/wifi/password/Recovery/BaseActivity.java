package com.misaza.mobile.apps.wifi.password.Recovery;

import android.app.Activity;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends Activity {
}
