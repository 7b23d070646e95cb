package com.huawei.openalliance.ad.inter.listeners;

/**
 * Stand-in for the ad SDK's listener of a rewarded ad being shown.
 */
public interface IRewardAdStatusListener {

    void onAdError(int errorCode, int extra);

    void onAdCompleted();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onRewarded();
}
