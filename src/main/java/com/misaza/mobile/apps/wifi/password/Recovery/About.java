package com.misaza.mobile.apps.wifi.password.Recovery;

import android.os.Bundle;

/**
 * Shows the app's title, version and developer.
 */
public class About extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
