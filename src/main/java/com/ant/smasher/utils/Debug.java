/*
 * Forwards a tag and message unchanged to Android's error-level log.
 */
package com.ant.smasher.utils;

import android.util.Log;

public class Debug {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
