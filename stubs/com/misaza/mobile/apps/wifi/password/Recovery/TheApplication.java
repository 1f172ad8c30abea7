/*
 * Stand-in for the ad network: there is no ad service here, so no ad is shown.
 */
package com.misaza.mobile.apps.wifi.password.Recovery;

public class TheApplication {

	public static void showInterstitialAd() {
	}
}
