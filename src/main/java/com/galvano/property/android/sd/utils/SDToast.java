/*
 * Shows a short Toast through the Application context, so it works before any Activity exists but
 * only after MyApp.onCreate has run.
 */
package com.galvano.property.android.sd.utils;

import android.widget.Toast;

import com.galvano.property.android.MyApp;

/**
 * 用Application弹出短Toast，不需要传Context
 */
public class SDToast {

    public static void showToast(String text) {
        Toast.makeText(MyApp.getApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
