package com.vellelia.game4.lite;

import com.google.android.gms.ads.rewarded.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import game.level.GameCore;

/** The video was watched: the level screen may start the chosen level. */
final class RewardEarnedListener implements OnUserEarnedRewardListener
{
	private final AdManager manager;

	RewardEarnedListener(AdManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onUserEarnedReward(RewardItem reward)
	{
		manager.rewardedAd = null;
		GameCore.rewardEarned = true;
	}
}
