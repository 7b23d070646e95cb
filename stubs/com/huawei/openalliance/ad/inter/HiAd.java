package com.huawei.openalliance.ad.inter;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point: one instance that keeps the user-info flag.
 */
public class HiAd {

    private static HiAd instance;

    private boolean userInfoEnabled;

    public static synchronized HiAd getInstance(Context context) {
        if (instance == null) {
            instance = new HiAd();
        }
        return instance;
    }

    public void enableUserInfo(boolean enable) {
        userInfoEnabled = enable;
    }
}
