// Stand-in for Google Mobile Ads' InterstitialAd: a plain placeholder dialog the player closes.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd {
	/** How many interstitials were shown. Tests may read it. */
	public static volatile int shown;

	public static InterstitialAd load(Context context) {
		return new InterstitialAd();
	}

	public void show(Activity activity) {
		shown++;
		new AlertDialog.Builder(activity).setTitle("Ad").setMessage("Interstitial ad")
				.setPositiveButton("Close", null).show();
	}
}
