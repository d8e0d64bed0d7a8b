/*
 * Tests the splash screen against BackendStub. start() makes the backend answer the startup call
 * with a title, an image URL and a link, then pumps the main looper until the response has set
 * Constant.homeTitle. Each test checks which screen the image tap, the skip button, the end of the
 * fade, the timer or a failed request opens, and that no second screen follows. The image tests
 * pause ShadowChoreographer so that the fade animation stays attached until the test lets it run.
 */
package com.galvano.property.android.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.TestSupport;
import com.galvano.property.android.bridge.http.callback.MyCallBack;
import com.galvano.property.android.bridge.http.request.common.UploadPic;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private static final String IMG = "https://service.example/uploads/1.png";
    private WelcomeActivity a;
    private ImageView img;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        BackendStub.reset();
        // homeTitle is cleared so that start() waits for this test's response rather than seeing a
        // value left by an earlier test.
        Constant.homeTitle = null;
    }

    /**
     * The response arrives off the main thread, so each round advances looper time by 20 ms and
     * also sleeps 20 ms of real time; after 500 rounds (about 10 s) the assertion below fails.
     */
    private void start(String screen, String url) throws Exception {
        BackendStub.setStartup("标题", screen, url);
        a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        img = a.findViewById(R.id.startup);
        for (int i = 0; Constant.homeTitle == null && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("标题", Constant.homeTitle);
    }

    /**
     * Pops the next started intent from the shadow queue, so a second call sees only later starts;
     * null means nothing was started.
     */
    private String next() {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName();
    }

    @Test
    public void tapOnStartImageOpensItsPageAndTheFadeEndThenOpensNothing() throws Exception {
        // While the choreographer is paused the fade cannot progress, so the animation is still
        // attached when it is checked.
        ShadowChoreographer.setPaused(true);
        start(IMG, "https://service.example/ad");
        assertTrue(img.isClickable());
        assertNotNull(img.getAnimation());
        img.performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(WebUrlActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("https://service.example/ad", it.getStringExtra("startUrl"));
        assertEquals("标题", it.getStringExtra("startTitle"));
        assertTrue(a.isFinishing());
        ShadowChoreographer.setPaused(false);
        // Four seconds of looper time let the fade end and detach; the tap already started the
        // only screen, so the fade end starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(img.getAnimation());
        assertNull(next());
    }

    @Test
    public void imageWithoutUrlIsNotClickableAndStaysForItsWholeFade() throws Throwable {
        File png = File.createTempFile("start", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // A small PNG is uploaded for a new user before startup, and the image view is later
        // expected to receive a drawable from IMG.
        x.http().postSync(UploadPic.getHttpMemberUploadPic(png, BackendStub.addUser("13800000009", "pw")), String.class);
        ShadowChoreographer.setPaused(true);
        start(IMG, "");
        // Taken before the drawable wait; the final check requires at least 3000 ms of uptime from
        // here to finishing, so the fade holds the screen for at least 3 s.
        long fadeStart = SystemClock.uptimeMillis();
        assertNotNull(img.getAnimation());
        assertFalse(img.isClickable());
        // The image loads on another thread, hence the real sleeps; the choreographer is still
        // paused, so the activity must not have finished yet.
        for (int i = 0; img.getDrawable() == null && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(20);
        }
        assertNotNull(img.getDrawable());
        assertFalse(a.isFinishing());
        ShadowChoreographer.setPaused(false);
        // Up to 500 rounds of 10 ms gives the released fade up to 5 s of looper time to finish the
        // activity.
        for (int i = 0; !a.isFinishing() && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(SystemClock.uptimeMillis() - fadeStart >= 3000);
        assertEquals(".ui.activity.MainHomeActivity", next());
    }

    @Test
    public void withoutImageTheTimerOpensHomeAfterFiveSeconds() throws Exception {
        start("", "");
        assertNull(img.getAnimation());
        assertFalse(img.isClickable());
        // Measured on the wall clock, since idleUntil's wait is in real time; more than 4000 ms
        // must pass before home opens.
        long t0 = System.currentTimeMillis();
        TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(System.currentTimeMillis() - t0 > 4000);
        assertEquals(".ui.activity.MainHomeActivity", next());
        assertTrue(a.isFinishing());
    }

    @Test
    public void startUpFailureToastsAndTheFadeEndOpensHome() throws Exception {
        start("", "");
        // The activity's private handler is read through reflection so that a MyCallBack built on
        // it with what 5 can report an error as if the startup request had failed.
        Field f = WelcomeActivity.class.getDeclaredField("handler");
        f.setAccessible(true);
        new MyCallBack<>(null, (Handler) f.get(a), 5).onError(new Exception(), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络链接失败", ShadowToast.getTextOfLatestToast());
        assertEquals(".ui.activity.MainHomeActivity", next());
        assertTrue(a.isFinishing());
        timerOpensNothingMore();
    }

    @Test
    public void skipOpensHomeAndTheTimerThenOpensNothing() throws Exception {
        start("", "");
        a.findViewById(R.id.button).performClick();
        assertEquals(".ui.activity.MainHomeActivity", next());
        timerOpensNothingMore();
    }

    /**
     * Sleeps 5.5 s of real time, past the five-second timer, then drains the looper; an empty
     * start queue shows the timer started no second screen.
     */
    private void timerOpensNothingMore() throws Exception {
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next());
    }
}
