// Stand-in for Google Mobile Ads' RewardedAd. There is no ad server here: by default no video
// loads (no ad, no reward). Only a test's own call puts videos on offer.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class RewardedAd {
	/** Videos on offer; each load takes one. 0 unless a test sets it. */
	public static volatile int videosOnOffer;

	public static synchronized RewardedAd load(Context context) {
		if (videosOnOffer <= 0)
			return null;
		videosOnOffer--;
		return new RewardedAd();
	}

	/** A placeholder video; closing it once it has played earns the reward, backing out does not. */
	public void show(Activity activity, final OnUserEarnedRewardListener listener) {
		new AlertDialog.Builder(activity).setTitle("Ad").setMessage("Rewarded video")
				.setPositiveButton("Close", (dialog, which) -> listener.onUserEarnedReward(new RewardItem()))
				.show();
	}
}
