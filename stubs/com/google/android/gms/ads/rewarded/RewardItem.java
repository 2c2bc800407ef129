// Stand-in for Google Mobile Ads' RewardItem: the reward for a watched video (its amount and
// type are read nowhere).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
