/*
 * Drives one reward-video ad slot from loading through display to automatic reloading, using state
 * shared with the base manager: the activity reference, slot id, listener, readiness and switch
 * flags. initialize must run first; it builds the loader with its result listener, creates the
 * playback status listener and starts the first load. Loaded ads pass through handleLoadedAds,
 * which stores the first one and marks it ready. show applies the switch and a stored show counter
 * before playing, and closing an ad starts the next load.
 */
package com.dalvilix.wd.huawei;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.List;
import java.util.Map;

public class RewardVideoManager extends BaseAdManager {

    private static final String TAG = "RewardVideoManager";

    /**
     * Created in initialize and cleared by release; show and loadAd treat null as not initialized.
     */
    private RewardAdLoader adLoader;
    /**
     * Replaced on every non-empty load, even when the new first ad turns out expired or invalid.
     */
    private IRewardAd rewardAd;
    /**
     * Playback callbacks passed to rewardAd.show; built once in initialize and reused for every
     * ad.
     */
    private IRewardAdStatusListener statusListener;

    /**
     * Copies the builder's values; builder fields that were never set arrive as null or 0.
     */
    public RewardVideoManager(Builder builder) {
        this(builder.activity, builder.slotId, builder.openId, builder.count, builder.timeout);
    }

    /**
     * Hands every value to the base init; nothing loads until initialize is called.
     */
    protected RewardVideoManager(Activity activity, @NonNull String slotId, String openId, int count, int timeout) {
        init(activity, slotId, openId, count, timeout);
    }

    @Override
    public void initialize() {
        // Without an activity nothing is built, so adLoader stays null and later show calls fail
        // at the loader check.
        if (activityRef.get() == null) {
            Logger.e(TAG, "activity\u5bf9\u8c61\u4e3a\u7a7a\uff0c'\u6fc0\u52b1\u89c6\u9891'\u521d\u59cb\u5316\u5931\u8d25");
            return;
        }
        // The loader is bound to exactly one slot id, which is why onAdsLoaded looks up only that
        // key in the returned map.
        adLoader = new RewardAdLoader(activityRef.get(), new String[]{slotId});
        adLoader.setListener(new RewardAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<IRewardAd>> ad) {
                Logger.e(TAG, "onAdsLoaded");
                // A null or empty map is reported as a failure; the log prints null for the size
                // when the map itself is null.
                if (ad == null || ad.isEmpty()) {
                    Logger.e(TAG, "RewardAdListener.onAdsLoaded, ad.size:" + (ad == null ? null : ad.size()));
                    if (listener != null) {
                        listener.onAdFailed(adPosition, "9999992,\u5e7f\u544aMap \u4e3a\u7a7a\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25");
                    }
                    return;
                }
                // A map without this slot's key yields null here, which handleLoadedAds reports as
                // an empty list.
                handleLoadedAds(ad.get(slotId));
            }

            @Override
            public void onAdFailed(int errorCode) {
                Logger.e(TAG, "onAdFailed, code:" + errorCode);
                // The SDK supplies only a code, so the trailing comma keeps the reason in the same
                // code-comma-detail shape as the other failure strings.
                if (listener != null) listener.onAdFailed(adPosition, errorCode + ",");
            }
        });
        // Built before the first load so it exists by the time show passes it to rewardAd.show.
        statusListener = new IRewardAdStatusListener() {

            @Override
            public void onAdError(int errorCode, int extra) {
                Logger.e(TAG, "onAdError, code:" + errorCode + ", extra:" + extra);
                // Clearing readiness stops show from replaying an ad that failed; the next show
                // reports not-ready and starts a new load.
                adReady = false;
                if (listener != null) {
                    listener.onAdFailed(adPosition, errorCode + "," + extra);
                }
            }

            @Override
            public void onAdCompleted() {
                Logger.e(TAG, "onAdCompleted");
            }

            @Override
            public void onAdShown() {
                Logger.e(TAG, "onAdShown");
                // Each ad plays once: readiness drops as soon as it is on screen, so a second show
                // before the next load fails and triggers a reload.
                adReady = false;
                if (listener != null) {
                    listener.onAdShown(adPosition);
                }
            }

            @Override
            public void onAdClicked() {
                Logger.e(TAG, "onAdClicked");
                if (listener != null) listener.onAdClicked(adPosition);
            }

            @Override
            public void onAdClosed() {
                Logger.e(TAG, "onLandingPageClose");
                if (listener != null) listener.onAdClosed(adPosition);

                // Closing starts the next load, so a fresh ad can be ready for the following show.
                loadAd();
            }

            @Override
            public void onRewarded() {
                Logger.e(TAG, "onRewarded");
                if (listener != null) listener.onRewarded(adPosition);
            }
        };

        // Starts the first load; results come back through the loader listener set above.
        loadAd();
    }

    @Override
    public void loadAd() {
        // User info is enabled on every load attempt, before the loader null check.
        HiAd.getInstance(activityRef.get()).enableUserInfo(true);
        if (adLoader != null) {
            Logger.e(TAG, "'\u6fc0\u52b1\u89c6\u9891'\u5f00\u59cb\u52a0\u8f7d");
            // Loading is asynchronous; results land in onAdsLoaded or onAdFailed of the listener
            // set in initialize.
            adLoader.loadAds(4, false);
        } else {
            Logger.e(TAG, "'\u6fc0\u52b1\u89c6\u9891'\u52a0\u8f7d\u5931\u8d25\uff0cRewardVideoAd \u4e3a\u7a7a");
        }
    }

    @Override
    public boolean show() {
        String currentDate = WdUtils.getCurrentDate();
        // The key joins the current date string and the ad position, so each position keeps its
        // own counter, and a new date string starts from the default of 0.
        String key = currentDate + "_reward_video_" + adPosition;
        int showNumber = PrefHelper.get(activityRef.get(), "wd_share", key, 0);
        int limit = adSwitch.getShowLimit();
        Logger.e(TAG, "showAd---openId:" + openId + ", limit:" + limit);
        // Checks run in a fixed order and the first failure wins: switch off, limit reached, no
        // activity, no loader, switch data not loaded, ad not ready. Each one reports a reason and
        // returns false.
        if (adSwitch.isSwitchOff()) {
            Logger.e(TAG, "\u5e7f\u544a\u5f00\u5173\u672a\u6253\u5f00\u6216\u4f7f\u7528\u4e86\u9519\u8bef\u7684\u5e7f\u544a\u5f00\u5173");
            if (listener != null) {
                listener.onAdFailed(adPosition, "9999992,\u5e7f\u544a\u5f00\u5173\u672a\u6253\u5f00\u6216\u4f7f\u7528\u4e86\u9519\u8bef\u7684\u5e7f\u544a\u5f00\u5173");
            }
            return false;
        }
        // A limit of -1 means no cap. Example: with limit 3 and a stored count of 3 the show is
        // refused; with a count of 2 it passes and 3 is stored.
        if (showNumber >= limit && limit != -1) {
            Logger.e(TAG, "\u5c55\u793a\u6b21\u6570\u5df2\u8fbe\u4e0a\u9650\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25---\u5df2\u5c55\u793a\u6b21\u6570:" + showNumber);
            if (listener != null) {
                listener.onAdFailed(adPosition, "9999993,\u5c55\u793a\u6b21\u6570\u5df2\u8fbe\u4e0a\u9650\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25");
            }
            return false;
        }
        if (activityRef.get() == null) {
            Logger.e(TAG, "activity\u5bf9\u8c61\u4e3a\u7a7a\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25");
            if (listener != null) {
                listener.onAdFailed(adPosition, "9999992,activity\u5bf9\u8c61\u4e3a\u7a7a\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25");
            }
            return false;
        }
        if (adLoader == null) {
            Logger.e(TAG, "RewardAdLoader \u5bf9\u8c61\u4e3a\u7a7a\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25");
            if (listener != null) {
                listener.onAdFailed(adPosition, "9999992,RewardAdLoader \u5bf9\u8c61\u4e3a\u7a7a\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25");
            }
            return false;
        }
        // Even with an ad ready, nothing plays until the switch data has arrived.
        if (!switchLoaded) {
            Logger.e(TAG, "\u5e7f\u544a\u5f00\u5173\u6570\u636e\u8fd8\u672a\u8bf7\u6c42\u5230\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25");
            if (listener != null) {
                listener.onAdFailed(adPosition, "9999992,\u5e7f\u544a\u5f00\u5173\u6570\u636e\u8fd8\u672a\u8bf7\u6c42\u5230\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25");
            }
            return false;
        }
        if (adReady) {
            // The count is stored before playback starts, so a show that later hits onAdError
            // still counts toward the limit.
            PrefHelper.put(activityRef.get(), "wd_share", key, ++showNumber);
            Logger.e(TAG, "showAd\u65b9\u6cd5\u8c03\u7528\u6210\u529f");
            // The playback outcome arrives through statusListener; true only means playback was
            // requested.
            rewardAd.show(activityRef.get(), statusListener);
            return true;
        } else {
            Logger.e(TAG, "\u5e7f\u544a\u672a\u51c6\u5907\u597d\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25---\u5df2\u5c55\u793a\u6b21\u6570:" + showNumber);
            if (listener != null) {
                listener.onAdFailed(adPosition, "9999992,\u5e7f\u544a\u672a\u51c6\u5907\u597d\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25");
            }
            // A not-ready ad triggers a reload so that a later show call can succeed.
            loadAd();
            return false;
        }
    }

    @Override
    public void release() {
        // Only the loader reference is dropped; afterwards show fails at the loader check and
        // loadAd only logs until initialize runs again.
        if (adLoader != null) {
            adLoader = null;
        }
    }

    private void handleLoadedAds(List<IRewardAd> ads) {

        // Covers both a slot key missing from the map and an empty list.
        if (ads == null || ads.isEmpty()) {
            Logger.e(TAG, "\u5e7f\u544aList \u4e3a\u7a7a\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25");
            if (listener != null) {
                listener.onAdFailed(adPosition, "9999992,\u5e7f\u544aList \u4e3a\u7a7a\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25");
            }
            return;
        }

        // Only the first ad is used; any further entries in the list are ignored.
        rewardAd = ads.get(0);
        if (rewardAd != null) {
            // Readiness and onAdLoaded happen only for an unexpired, valid ad, and the ad is muted
            // after the listener has been told.
            if (!rewardAd.isExpired() && rewardAd.isValid()) {
                Logger.e(TAG, "addRewardAdView");
                adReady = true;
                if (listener != null) listener.onAdLoaded(adPosition);
                rewardAd.setMute(true);
            } else {
                Logger.e(TAG, "\u5e7f\u544a\u5df2\u8fc7\u671f\u6216\u5931\u6548\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25");
                if (listener != null) {
                    listener.onAdFailed(adPosition, "9999992,\u5e7f\u544a\u5df2\u8fc7\u671f\u6216\u5931\u6548\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25");
                }
            }
        } else {
            Logger.e(TAG, "IRewardAd \u5bf9\u8c61\u4e3a\u7a7a\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25");
            if (listener != null) {
                listener.onAdFailed(adPosition, "9999992,IRewardAd \u5bf9\u8c61\u4e3a\u7a7a\uff0c'\u6fc0\u52b1\u89c6\u9891'\u5c55\u793a\u5931\u8d25");
            }
        }
    }

    /**
     * Collects constructor arguments through chained setters; build passes them on without checks,
     * so a slot id that was never set reaches init as null.
     */
    public static class Builder {
        private Activity activity;
        private String openId;
        private String slotId;
        private int timeout;
        private int count;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public RewardVideoManager build() {
            return new RewardVideoManager(this);
        }
    }
}
