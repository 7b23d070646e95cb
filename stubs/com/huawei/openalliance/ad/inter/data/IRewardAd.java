package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

/**
 * Stand-in for the ad SDK's loaded rewarded ad.
 */
public interface IRewardAd {

    boolean isExpired();

    boolean isValid();

    void setMute(boolean mute);

    void show(Activity activity, IRewardAdStatusListener listener);
}
