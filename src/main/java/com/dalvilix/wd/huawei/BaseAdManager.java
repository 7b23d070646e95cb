package com.dalvilix.wd.huawei;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * State shared by the ad managers of this package: the activity, slot, listener and ad switch,
 * and whether the switch has been handed in and an ad is ready.
 */
public abstract class BaseAdManager {

    protected WeakReference<Activity> activityRef;
    protected String slotId;
    protected String openId;
    protected int count;
    protected int timeout;
    protected String adPosition;
    protected AdListener listener;
    // On with no cap until the caller hands in its own switch.
    protected AdSwitch adSwitch = new AdSwitch(false, -1);
    protected boolean switchLoaded;
    protected boolean adReady;

    protected void init(Activity activity, String slotId, String openId, int count, int timeout) {
        this.activityRef = new WeakReference<>(activity);
        this.slotId = slotId;
        this.openId = openId;
        this.count = count;
        this.timeout = timeout;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdSwitch(AdSwitch adSwitch) {
        this.adSwitch = adSwitch;
        this.switchLoaded = true;
    }

    public abstract void initialize();

    public abstract void loadAd();

    public abstract boolean show();

    public abstract void release();
}
