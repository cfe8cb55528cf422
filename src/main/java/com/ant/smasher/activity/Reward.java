/*
 * Each call fetches the shared rewarded-video instance for the activity and starts a load with a
 * default request. No listener is attached here, so success or failure is not observed by this
 * class.
 */
package com.ant.smasher.activity;

import android.app.Activity;

import com.ant.smasher.utils.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class Reward {

    // Loads a rewarded video ad under the full-screen ad unit id that Start received
    public void rewardAds(Activity activity) {
        RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.loadAd(Constant.INTERSTIAL_ADS, new AdRequest.Builder().build());
    }
}
