/*
 * On every broadcast it receives, creates a WeChat API handle for the receiving context and
 * registers the app id with it, without reading the intent.
 */
package com.galvano.property.android.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 收到广播时向微信注册应用
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		String appId = "YOUR_WECHAT_APP_ID";
		msgApi.registerApp(appId);
	}
}
