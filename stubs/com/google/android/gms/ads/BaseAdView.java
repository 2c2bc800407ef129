// Stand-in for Google Mobile Ads' banner view (no registry serves it): a plain grey "Ad" strip.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {
	public BaseAdView(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
	}

	/** The placeholder is the ad: it fills the strip at once. */
	public void loadAd() {
		removeAllViews();
		TextView label = new TextView(getContext());
		label.setText("Ad");
		label.setTextColor(Color.WHITE);
		label.setPadding(120, 12, 120, 12);
		addView(label);
	}

	// A placeholder has no refresh or video to stop or start.
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		removeAllViews();
	}
}
