/*
 * Builds a plain-text ACTION_SEND Intent with the bean's name as subject and "name url" as body,
 * and starts it through a system chooser; platform and silent are ignored.
 */
package com.galvano.property.android.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.galvano.property.android.bridge.http.reponse.common.ShareBean;

/**
 * 分享：调起系统分享面板，分享标题和链接
 */
public class ShareSDKUtils {

    /**
     * @param platform 指定平台，系统分享面板由用户自己选，不使用
     * @param silent   是否直接分享，系统分享面板总要用户选择，不使用
     */
    public static void showShare(Activity activity, String platform, boolean silent, ShareBean shareBean) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareBean.getName());
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.getName() + " " + shareBean.getUrl());
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
