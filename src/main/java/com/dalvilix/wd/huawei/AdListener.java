package com.dalvilix.wd.huawei;

/**
 * Ad events, each with the ad position; a failure carries its text as "code,detail".
 */
public interface AdListener {

    void onAdLoaded(String adPosition);

    void onAdFailed(String adPosition, String error);

    void onAdShown(String adPosition);

    void onAdClicked(String adPosition);

    void onAdClosed(String adPosition);

    void onRewarded(String adPosition);
}
