package com.dalvilix.wd.huawei;

import android.content.Context;

/**
 * Reads and writes int values in a named SharedPreferences file.
 */
public class PrefHelper {

    /**
     * @return the stored value, or defaultValue when it is unset or there is no context
     */
    public static int get(Context context, String file, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void put(Context context, String file, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
