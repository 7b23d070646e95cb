/*
 * Here the context, ad type and test-ad flag are ignored, and the listener is called synchronously
 * inside loadAds.
 */
package com.huawei.openalliance.ad.inter;

import android.app.Activity;
import android.content.Context;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad SDK's rewarded-ad loader. A load answers at once with one valid, unexpired
 * ad for each requested slot id; showing that ad plays it through to its close.
 */
public class RewardAdLoader {

    private final String[] slotIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] slotIds) {
        this.slotIds = slotIds;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int adType, boolean useTestAd) {
        Map<String, List<IRewardAd>> ads = new HashMap<>();
        for (String slotId : slotIds) {
            ads.put(slotId, Collections.<IRewardAd>singletonList(new RewardAd()));
        }
        if (listener != null) {
            listener.onAdsLoaded(ads);
        }
    }

    private static class RewardAd implements IRewardAd {

        private boolean mute;

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void setMute(boolean mute) {
            this.mute = mute;
        }

        @Override
        public void show(Activity activity, IRewardAdStatusListener listener) {
            listener.onAdShown();
            listener.onAdCompleted();
            listener.onRewarded();
            listener.onAdClosed();
        }
    }
}
