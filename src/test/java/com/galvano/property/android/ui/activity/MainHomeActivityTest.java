/*
 * Checks the main home screen's tab switching, its back-key handling and what it reads on resume.
 * setUp clears the location helper's singleton by reflection and resets the stored location, so
 * each test builds its location state afresh. shows drains the looper, then checks that the
 * current tab tag matches and that the fragment under that tag is of the expected type, attached
 * and not detached.
 */
package com.galvano.property.android.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.galvano.property.android.Constant;
import com.galvano.property.android.TestSupport;
import com.galvano.property.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.property.android.sd.utils.LocationUtil;
import com.galvano.property.android.ui.fragment.home.HomeFragment;
import com.galvano.property.android.ui.fragment.mine.MineFragment;
import com.galvano.property.android.ui.fragment.msg.MsgFragment;
import com.galvano.property.android.ui.fragment.second.VideoFragment;
import com.galvano.property.android.ui.fragment.third.ServiceFragment;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainHomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        Field f = LocationUtil.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        // Clearing the static instance forces a new helper to be created, so a permission or last
        // known location set in one test does not carry into another.
        f.set(null, null);
        Constant.location = null;
    }

    private static void shows(MainHomeActivity home, String tag, Class<?> type) {
        // Fragment changes from a tab switch run on the main looper, so it is drained before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        assertEquals(tag, home.mTabHost.getCurrentTabTag());
        assertTrue(type.isInstance(f) && f.isAdded() && !f.isDetached());
    }

    @Test
    public void eachTabOpensItsFragmentOneclickShowsTab2AndFirstBackOnlyWarns() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        Class<?>[] types = {HomeFragment.class, VideoFragment.class, ServiceFragment.class,
                MsgFragment.class, MineFragment.class};
        shows(home, "tab1", HomeFragment.class);
        // Walking from tab5 back to tab1 checks that each tab maps to its own fragment class.
        for (int i = 5; i >= 1; i--) {
            home.mTabHost.setCurrentTabByTag("tab" + i);
            shows(home, "tab" + i, types[i - 1]);
        }
        // oneclick switches to tab2, and the tab1 fragment is detached rather than removed, so it
        // can still be found by tag.
        home.oneclick();
        shows(home, "tab2", VideoFragment.class);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tab1").isDetached());

        // The first back press returns false and only shows the exit hint toast; the activity
        // keeps running.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void resumeReadsSavedTokenAndLocationAndToastsWithoutLocation() {
        SharedPreferencesUtils.setParam(app, "SP_TOKEN", "tok");
        // With the permission granted and a GPS fix set, resume copies the saved token into
        // Constant.U_TOKEN and the fix into Constant.location, with no toast.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(30.25);
        loc.setLongitude(120.16);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
        ActivityController<MainHomeActivity> c = Robolectric.buildActivity(MainHomeActivity.class).setup();
        assertEquals("tok", Constant.U_TOKEN);
        assertEquals(120.16, Constant.location.getLongitude(), 0);
        assertNull(ShadowToast.getTextOfLatestToast());

        // On the second resume the token is empty and the permission is denied. The empty token is
        // copied, and the location prompt toast appears.
        SharedPreferencesUtils.setParam(app, "SP_TOKEN", "");
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Pausing and resuming reruns the resume logic on the same activity.
        c.pause().resume();
        assertEquals("", Constant.U_TOKEN);
        assertEquals("请打开定位功能", ShadowToast.getTextOfLatestToast());
    }
}
