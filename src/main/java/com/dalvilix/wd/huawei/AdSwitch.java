package com.dalvilix.wd.huawei;

/**
 * Whether an ad may be shown, and how many times a day; a show limit of -1 means no cap.
 */
public class AdSwitch {

    private final boolean switchOff;
    private final int showLimit;

    public AdSwitch(boolean switchOff, int showLimit) {
        this.switchOff = switchOff;
        this.showLimit = showLimit;
    }

    public boolean isSwitchOff() {
        return switchOff;
    }

    public int getShowLimit() {
        return showLimit;
    }
}
