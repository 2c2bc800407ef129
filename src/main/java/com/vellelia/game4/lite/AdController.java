package com.vellelia.game4.lite;

/** The launcher's ads, driven by handleGameMessage. */
interface AdController
{
	void initialize();

	void showBanner();

	void loadBanner();

	void showInterstitial();

	void loadRewardedVideo();
}
