package com.dalvilix.wd.huawei;

import android.util.Log;

/**
 * Writes this package's log lines.
 */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
