/*
 * Places ads for the launcher: a banner view pinned bottom-centre in the launcher's shared layout,
 * one interstitial kept loaded, and a rewarded video whose presence GameCore reads. initialize
 * must run first, because the banner and interstitial fields stay null until it does.
 */
package com.vellelia.game4.lite;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import game.level.GameCore;

/** Banner at the bottom of the launcher's layout, interstitial, and rewarded video. */
final class AdManager implements AdController
{
	BaseAdView bannerView;
	RewardedAd rewardedAd;
	Activity activity;
	private InterstitialAd interstitial;

	AdManager(AndroidLauncher4 launcher)
	{
		activity = launcher;
	}

	@Override
	public void initialize()
	{
		bannerView = new BaseAdView(activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		AndroidLauncher4.layout.addView(bannerView, params);
		loadBanner();
		// One interstitial is kept ready at a time; showInterstitial shows it and then loads its
		// replacement straight away.
		interstitial = InterstitialAd.load(activity);
		loadRewardedVideo();
	}

	@Override
	public void showBanner()
	{
		bannerView.setVisibility(View.VISIBLE);
		bannerView.resume();
	}

	@Override
	public void loadBanner()
	{
		bannerView.loadAd();
	}

	@Override
	public void showInterstitial()
	{
		interstitial.show(activity);
		interstitial = InterstitialAd.load(activity);
	}

	/** A rewarded video, if one loads, makes the video-unlock offer available. */
	@Override
	public void loadRewardedVideo()
	{
		rewardedAd = RewardedAd.load(activity);
		// GameCore.rewardedAvailable follows whether this load returned an ad, so a null result
		// clears the flag.
		GameCore.rewardedAvailable = rewardedAd != null;
	}
}
