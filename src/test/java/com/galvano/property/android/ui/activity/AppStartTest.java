/*
 * Follows the app's launch path against the backend stub. The launcher intent must name the
 * welcome screen. That screen waits for the startup title to arrive, and its button then opens the
 * main home screen with five tabs. print and texts walk each screen's view tree depth-first and
 * collect the text of every visible text view, so the output shows what a user would read.
 */
package com.galvano.property.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.backend.BackendStub;

/** Starts the app from its launcher, as the README's start command does, and prints each screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensWelcomeThenMainHomeWithFiveTabs() throws Exception {
        TestSupport.backend();
        // The stub's startup data supplies the title that the welcome screen stores in
        // Constant.homeTitle; the other two fields are empty.
        BackendStub.setStartup("首页标题", "", "");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        final ActivityController<WelcomeActivity> welcome =
                Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // Loading finishes asynchronously, so the looper is idled until the title is stored before
        // the screen is printed.
        TestSupport.idleUntil(() -> "首页标题".equals(Constant.homeTitle));
        print(welcome.get());

        welcome.get().findViewById(R.id.button).performClick();
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), next.getComponent().getClassName());

        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, next).setup().get();
        print(home);
        // The tab host must hold specs tagged tab1 through tab5.
        for (int i = 1; i <= 5; i++) {
            assertNotNull("tab" + i, shadowOf(home.mTabHost).getSpecByTag("tab" + i));
        }
    }

    private static void print(Activity activity) {
        StringBuilder out = new StringBuilder("\n== " + activity.getClass().getSimpleName() + "\n");
        texts(activity.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    private static void texts(View v, StringBuilder out) {
        // A view that is not visible is skipped along with its whole subtree, so text under a
        // hidden container is never printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are left out; buttons and edit texts are included, since they are
        // TextView subclasses.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(v.getClass().getSimpleName()).append(": ")
                    .append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
