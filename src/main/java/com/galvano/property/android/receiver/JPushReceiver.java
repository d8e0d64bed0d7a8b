/*
 * Broadcast receiver that reacts to two push-service actions. For an opened notification, it
 * copies the alert, title and extras into a new Bundle and passes them under the key "Notifiy" to
 * NotifiyDialogActivity, started as a new task. A custom message is rebroadcast to WelcomeActivity
 * only while its isForeground flag is set, and is dropped otherwise.
 */
package com.galvano.property.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.galvano.property.android.ui.activity.NotifiyDialogActivity;
import com.galvano.property.android.ui.activity.WelcomeActivity;

import org.xutils.common.util.LogUtil;

/**
 * 接收推送服务的广播：打开通知时弹出NotifiyDialogActivity，自定义消息在启动页显示时转给它
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.d("JPushReceiver: " + intent.getAction());
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //用户点击打开了通知
            Bundle b = new Bundle();
            b.putString(JPushInterface.EXTRA_ALERT, bundle.getString(JPushInterface.EXTRA_ALERT));
            b.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            b.putString(JPushInterface.EXTRA_EXTRA, bundle.getString(JPushInterface.EXTRA_EXTRA));
            Intent it = new Intent(context, NotifiyDialogActivity.class);
            it.putExtra("Notifiy", b);
            // A receiver's context is not an Activity, so starting an Activity from it needs a new
            // task.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //自定义消息，启动页在前台时交给它
            if (WelcomeActivity.isForeground) {
                Intent msgIntent = new Intent(WelcomeActivity.MESSAGE_RECEIVED_ACTION);
                msgIntent.putExtra(WelcomeActivity.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
                msgIntent.putExtra(WelcomeActivity.KEY_EXTRAS, bundle.getString(JPushInterface.EXTRA_EXTRA));
                // A plain sendBroadcast reaches WelcomeActivity only if a receiver for
                // MESSAGE_RECEIVED_ACTION is registered at that moment.
                context.sendBroadcast(msgIntent);
            }
        }
    }
}
