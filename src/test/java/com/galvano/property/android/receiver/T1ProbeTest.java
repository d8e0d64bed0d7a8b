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
        BackendStub.setStartup("T", "https://service.example/uploads/1.png", "u");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("PROBE receivers: " + shadowOf(app).getRegisteredReceivers().size());
        for (Object w : shadowOf(app).getRegisteredReceivers()) System.out.println("PROBE  " + ((org.robolectric.shadows.ShadowApplication.Wrapper) w).broadcastReceiver);
        List<ResolveInfo> r = app.getPackageManager().queryBroadcastReceivers(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), 0);
        System.out.println("PROBE query: " + r);
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ImageView img = a.findViewById(R.id.startup);
        System.out.println("PROBE up0 " + android.os.SystemClock.uptimeMillis());
        for (int i = 0; i < 200; i++) { shadowOf(Looper.getMainLooper()).idle(); System.out.println("PROBE i" + i + " up " + android.os.SystemClock.uptimeMillis() + " click " + img.isClickable() + " anim " + img.getAnimation() + " " + shadowOf(a).peekNextStartedActivity()); if (img.isClickable()) break; Thread.sleep(20); }
        System.out.println("PROBE anim " + img.getAnimation() + " clickable " + img.isClickable() + " " + shadowOf(a).peekNextStartedActivity() + " up " + android.os.SystemClock.uptimeMillis());
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("PROBE t" + i + " anim " + img.getAnimation() + " " + shadowOf(a).peekNextStartedActivity() + " fin " + a.isFinishing());
        }
        Intent x; while ((x = shadowOf(a).getNextStartedActivity()) != null) System.out.println("PROBE drained " + x);
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < 40; i++) { Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle(); if (shadowOf(a).peekNextStartedActivity() != null) break; }
        System.out.println("PROBE after timer: " + shadowOf(a).peekNextStartedActivity() + " ms " + (System.currentTimeMillis() - t0));
    }
}
