/*
 * Builds a progress dialog with no title from the sd_dialog_progress layout, with optional message
 * text.
 */
package com.galvano.property.android.sd.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galvano.property.android.R;

/**
 * 进度对话框
 */
public class DialogUtil {

    /**
     * 转圈加一行文字的对话框；content为空时只显示转圈。返回时尚未show
     */
    public static Dialog createProgressDialog(Context context, String content) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sd_dialog_progress);
        // The back key can still cancel the dialog, since only touches outside it are ignored.
        dialog.setCanceledOnTouchOutside(false);
        TextView tvContent = (TextView) dialog.findViewById(R.id.dialog_tv_progress);
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(content);
        }
        return dialog;
    }
}
