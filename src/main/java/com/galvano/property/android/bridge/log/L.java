/*
 * Forwards debug and verbose log calls unchanged to android.util.Log.
 */
package com.galvano.property.android.bridge.log;

import android.util.Log;

/**
 * 日志
 */
public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
