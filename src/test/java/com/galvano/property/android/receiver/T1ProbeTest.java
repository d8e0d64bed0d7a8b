package com.galvano.property.android.receiver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.TestSupport;
import com.galvano.property.android.ui.activity.WelcomeActivity;

import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class T1ProbeTest {
    @Test
    public void probe() throws Exception {
        TestSupport.backend();
        BackendStub.setStartup("T", "https://service.example/uploads/1.png", "");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("PROBE receivers: " + shadowOf(app).getRegisteredReceivers().size());
        for (Object w : shadowOf(app).getRegisteredReceivers()) System.out.println("PROBE  " + ((org.robolectric.shadows.ShadowApplication.Wrapper) w).broadcastReceiver);
        List<ResolveInfo> r = app.getPackageManager().queryBroadcastReceivers(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), 0);
        System.out.println("PROBE query: " + r);
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.idleUntil(() -> "T".equals(Constant.homeTitle));
        ImageView img = a.findViewById(R.id.startup);
        System.out.println("PROBE anim " + img.getAnimation() + " clickable " + img.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        System.out.println("PROBE after fade: " + shadowOf(a).peekNextStartedActivity() + " fin " + a.isFinishing());
        Intent m = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName());
        m.putExtra(JPushInterface.EXTRA_MESSAGE, "hi");
        app.sendBroadcast(m);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE log: " + ShadowLog.getLogsForTag("aaaiddddd"));
        Intent n = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
        n.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"2\",\"url\":\"a\"}");
        app.sendBroadcast(n);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE started: " + shadowOf(app).peekNextStartedActivity());
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) System.out.println("PROBE L " + l.tag + ": " + l.msg);
        for (int i = 0; i < 30; i++) { Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle(); if (a.isFinishing()) break; }
        System.out.println("PROBE after timer: " + shadowOf(a).peekNextStartedActivity() + " fin " + a.isFinishing());
    }
}
