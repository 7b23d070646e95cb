package com.dalvilix.wd.huawei;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helper for the per-day show counts.
 */
public class WdUtils {

    /**
     * @return today's date as yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
