/*
 * Exposes a single page-callable method, showLogin, which starts LoginActivity from the hosting
 * FragmentActivity. The constructor casts the given Context to FragmentActivity, so any other kind
 * of context makes construction throw ClassCastException.
 */
package com.galvano.property.android.bridge.js;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

import com.galvano.property.android.ui.activity.login.LoginActivity;

import org.xutils.common.util.LogUtil;

public class JavaScriptFActivityInterface {
    private Context mContext;
    FragmentActivity activity;
    private Intent it;

    public JavaScriptFActivityInterface(Context c) {
        mContext = c;
        activity = (FragmentActivity) c;
    }

    @JavascriptInterface
    public void showLogin() {
        LogUtil.d("showLogin");
        it = new Intent(activity, LoginActivity.class);
        activity.startActivity(it);
    }

}
