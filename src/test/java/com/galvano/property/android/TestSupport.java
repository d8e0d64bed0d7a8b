package com.galvano.property.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import stub.backend.BackendStub;

/** Shared test helpers: xUtils' static state, the main looper and the backend stand-in. */
public final class TestSupport {
    private TestSupport() {}

    /** x.Ext.init keeps the first Application of the JVM; points xUtils at this test's one. */
    public static void bindXutils() throws Exception {
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
    }

    /** xUtils drops an @Event click that comes less than 300 ms (real time) after the last one. */
    public static void allowNextClick() throws Exception {
        Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                .getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Starts the backend stand-in (once per JVM) and binds xUtils to this test's application. */
    public static void backend() throws Exception {
        BackendStub.start();
        bindXutils();
    }

    /** Idles the main looper, with short real sleeps for xUtils' worker threads, until done. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting on the main looper");
    }
}
