/*
 * Keeps at most one progress dialog in the static mProgressDialog: showProgressDialog() first
 * closes and clears any previous one, then builds a new one with DialogUtil on the current
 * Activity from SDActivityManager.
 */
package com.galvano.property.android.sd.weight.dialogs;

import android.app.Activity;
import android.app.Dialog;

import com.galvano.property.android.sd.manager.SDActivityManager;
import com.galvano.property.android.sd.utils.DialogUtil;

/**
 * 全局唯一的进度对话框，显示在SDActivityManager当前的Activity上
 */
public class SDDialogManager {

    private static Dialog mProgressDialog;

    /**
     * 先关掉之前的进度对话框，保证只显示一个
     */
    public static void showProgressDialog(String msg) {
        dismissProgressDialog();
        Activity activity = SDActivityManager.getInstance().getLastActivity();
        // With no Activity, the old dialog has still been closed and the field stays null.
        if (activity == null) {
            return;
        }
        mProgressDialog = DialogUtil.createProgressDialog(activity, msg);
        mProgressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }
}
