/*
 * Builds a one-line label of the form "<maker> <model>, Android <release>" from Build constants.
 */
package com.galvano.property.android.bridge.utils;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 设备的简单描述：厂商 型号, Android 版本
     */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
