/*
 * Checks that the manifest routes the messaging SDK's refresh broadcast to AppRegister alone, and
 * that delivering it makes the SDK log its "register app" step under its log tag.
 */
package com.galvano.property.android.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

    @Test
    public void refreshBroadcastReachesAppRegisterWhichRegistersWithWechat() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<ResolveInfo> r = app.getPackageManager().queryBroadcastReceivers(i, 0);
        // Exactly one receiver must match the action, and it must be AppRegister.
        assertEquals(1, r.size());
        assertEquals(AppRegister.class.getName(), r.get(0).activityInfo.name);
        app.sendBroadcast(i);
        // The broadcast is delivered on the main looper, so idling it runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        boolean registered = false;
        // Any message under this tag that starts with "register app" counts as registration.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            registered |= l.msg.startsWith("register app");
        }
        assertTrue(registered);
    }
}
