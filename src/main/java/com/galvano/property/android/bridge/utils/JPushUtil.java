/*
 * Helpers for the push setup: a blank-string check, reading the push app key from manifest
 * meta-data, and reading the device id with a fallback supplied by the caller. Failures are logged
 * and turned into a null or fallback return instead of being thrown to the caller.
 */
package com.galvano.property.android.bridge.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 极光推送用到的工具
 */
public class JPushUtil {

    /**
     * Manifest meta-data name that getAppKey looks up.
     */
    private static final String KEY_APP_KEY = "JPUSH_APPKEY";

    /**
     * 字符串为null或只有空白时返回true
     */
    public static boolean isEmpty(String s) {
        // Trims first, so "   " counts as empty here, unlike StringUtils.isEmpty.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 取manifest里application的meta-data JPUSH_APPKEY，没有或为空时返回null
     */
    public static String getAppKey(Context context) {
        String appKey = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            // The application has no meta-data block at all, so the key stays null.
            if (metaData != null) {
                appKey = metaData.getString(KEY_APP_KEY);
                // A present but blank value becomes null, so callers only need to test for null.
                if (isEmpty(appKey)) {
                    appKey = null;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(JPushUtil.class.getSimpleName(), "getAppKey", e);
        }
        return appKey;
    }

    /**
     * 取设备号，取不到（无权限等）时返回传入的imei
     */
    public static String getImei(Context context, String imei) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this throws SecurityException, and it can also
            // return null; in both cases the caller's imei is returned.
            String deviceId = telephonyManager.getDeviceId();
            if (deviceId != null) {
                imei = deviceId;
            }
        } catch (Exception e) {
            Log.e(JPushUtil.class.getSimpleName(), "getImei: " + e.getMessage());
        }
        return imei;
    }
}
