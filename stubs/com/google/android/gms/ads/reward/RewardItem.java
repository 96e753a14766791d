/*
 * Stand-in for the AdMob SDK (see MobileAds): the reward of a watched video.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
