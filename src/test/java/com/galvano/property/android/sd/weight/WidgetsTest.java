/*
 * Exercises the app's custom popups, dialogs and activity manager on top of a running login
 * activity. setUp empties the activity manager first, so each test starts with only that login
 * activity tracked. Listener callbacks append to one shared log, so the order of clicks and
 * dismissals is checked by comparing the whole string. The dialog tests fetch what was shown last
 * through the shadow dialog registry.
 */
package com.galvano.property.android.sd.weight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.galvano.property.android.*;
import com.galvano.property.android.sd.entity.PopText;
import com.galvano.property.android.sd.manager.SDActivityManager;
import com.galvano.property.android.sd.weight.dialogs.*;
import com.galvano.property.android.sd.weight.pop_pickerview.*;
import com.galvano.property.android.ui.activity.BaseActivity;
import com.galvano.property.android.ui.activity.login.*;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;
    private final StringBuilder log = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        TestSupport.bindXutils();
        // Earlier tests can leave activities in the manager; finishing them keeps the
        // last-activity checks in the final test predictable.
        SDActivityManager.getInstance().finishAllActivity();
        activity = (controller = Robolectric.buildActivity(LoginActivity.class).setup()).get();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Builds a list row with only its name set, which is the only field these checks read.
     */
    private static PopText row(String name) {
        PopText p = new PopText();
        p.setName(name);
        return p;
    }

    @Test
    public void textPopSelectsRowAndReportsIt() {
        SDPTextPop pop = new SDPTextPop(activity);
        pop.setmListener(new SDPTextPop.PicekerViewActionPopListener() {
            public void onClickLeft(View v) { log.append("left "); }
            public void onClickRight(View v, String s, int n) { log.append("right ").append(s).append(n); }
            public void setItem(String s, int n) { log.append("item ").append(s).append(n).append(' '); }
        });
        pop.setLvDate(Arrays.asList(row("a"), row("b")));
        ListView lv = pop.getContentView().findViewById(R.id.lv_pop);
        // Clicking row 1 selects it and reports it through setItem at once. The rows are fetched
        // again afterward because the adapter applies the selection style when it builds a view.
        lv.getAdapter().getView(1, null, lv).performClick();
        TextView selected = lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_address);
        TextView other = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_address);
        assertEquals("b", selected.getText().toString());
        // The selected row is drawn in color_text2 at size 15, while other rows stay at 13.
        assertEquals(activity.getColor(R.color.color_text2), selected.getCurrentTextColor());
        assertEquals(15f, selected.getTextSize(), 0.01f);
        assertEquals(13f, other.getTextSize(), 0.01f);
        pop.getContentView().findViewById(R.id.tv_left).performClick();
        pop.getContentView().findViewById(R.id.tv_right).performClick();
        // The right button reports the same selection as setItem, name b and index 1, after the
        // left button's callback has run.
        assertEquals("item b1 left right b1", log.toString());
    }

    @Test
    public void pickerPopReportsThreeContents() {
        SDPickerViewPop pop = new SDPickerViewPop();
        // Each setter takes min, max and current value, so the date picker spans 1 to 31 and
        // starts at 15.
        pop.setPickerDate(1, 31, 15);
        pop.setPickerHour(8, 20, 9);
        pop.setPickerMin(0, 59, 30);
        assertEquals(31, pop.picker_date.getMaxValue());
        assertEquals(8, pop.picker_hour.getMinValue());
        String[] hours = new String[13];
        Arrays.fill(hours, "");
        hours[1] = "9h";
        // Hours 8 to 20 make thirteen slots. With 9 current, index 1 is the selected slot, so only
        // its label is set and the rest stay blank.
        pop.picker_hour.setDisplayedValues(hours);
        pop.setmListener(new SDPickerViewPop.PicekerViewActionPopListener() {
            public void onClickLeft(View v) { }
            public void onClickRight(View v, String a, String b, String c) { log.append(a + b + c); }
        });
        pop.getContentView().findViewById(R.id.tv_right).performClick();
        // The right button passes the date and minute as numbers and the hour as its displayed
        // label, joined here as 15, 9h and 30.
        assertEquals("159h30", log.toString());
    }

    @Test
    public void dialogsCallListenerThenDismiss() {
        SDDialog.SDDialogListener listener = new SDDialog.SDDialogListener() {
            public void onDismiss(SDDialog d) { log.append("dismiss "); }
            public void onClickConfirm(View v, SDDialog d) { log.append("confirm "); }
            public void onClickCancel(View v, SDDialog d) { log.append("cancel "); }
        };
        SDDialog sd = new SDDialog().setTextTitle("T").settextFirstContent("C").setmListener(listener);
        // The same dialog is shown once per button, to check that confirm and cancel each notify
        // and then dismiss.
        for (int id : new int[] {R.id.dialog_tv_confirm, R.id.dialog_tv_cancel}) {
            sd.show();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals("T", text(d, R.id.dialog_tv_title));
            assertEquals("C", text(d, R.id.dialog_tv_content_first));
            // No second content line was set, so that view is hidden.
            assertEquals(View.GONE, d.findViewById(R.id.dialog_tv_content_second).getVisibility());
            d.findViewById(id).performClick();
            // Dismissal settles only after the main looper is drained, and the isShowing check
            // runs after that.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(d.isShowing());
        }
        // Each button fires its own callback before the dismiss callback.
        assertEquals("confirm dismiss cancel dismiss ", log.toString());

        new SDDialogConfirm().setTextContent("call?").setTextTitle("Tel").setTextConfirm("OK")
                .setmListener(new SDDialogCustom.SDDialogCustomListener() {
                    public void onDismiss(SDDialogCustom d) { }
                    public void onClickConfirm(View v, SDDialogCustom d) { log.append("call"); }
                    public void onClickCancel(View v, SDDialogCustom d) { }
                }).show();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Tel", text(d, R.id.dialog_tv_title));
        // The confirm dialog puts its content as the first child of the content container rather
        // than in a fixed text view.
        assertEquals("call?", ((TextView) ((ViewGroup) d.findViewById(R.id.dialog_ll_content)).getChildAt(0)).getText().toString());
        assertEquals("OK", text(d, R.id.dialog_tv_confirm));
        d.findViewById(R.id.dialog_tv_confirm).performClick();
        assertTrue(log.toString().endsWith("call"));
        assertFalse(d.isShowing());
    }

    @Test
    public void progressDialogsShowOneAtATime() throws Exception {
        SDDialogManager.showProgressDialog("up");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("up", text(first, R.id.dialog_tv_progress));
        // A null message hides the text line, and showing a new progress dialog closes the one
        // already open.
        SDDialogManager.showProgressDialog(null);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertEquals(View.GONE, second.findViewById(R.id.dialog_tv_progress).getVisibility());
        SDDialogManager.dismissProgressDialog();
        assertFalse(second.isShowing());

        // showProgressDialog is not public on the base activity, so it is reached by reflection.
        Method show = BaseActivity.class.getDeclaredMethod("showProgressDialog", String.class);
        show.setAccessible(true);
        show.invoke(activity, "in");
        first = ShadowDialog.getLatestDialog();
        // A second call with the same text still replaces the first dialog with a new one.
        show.invoke(activity, "in");
        second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        // Destroying the activity also closes the dialog it opened.
        controller.pause().stop().destroy();
        assertFalse(second.isShowing());
    }

    @Test
    public void activityManagerFinishesByClass() {
        SDActivityManager m = SDActivityManager.getInstance();
        FindPwdActivity find = Robolectric.setupActivity(FindPwdActivity.class);
        // The manager tracks activities in creation order, so the newest is last.
        assertSame(find, m.getLastActivity());
        // Finishing by class removes that screen, leaving the login activity from setUp as the
        // last one.
        m.finishActivity(FindPwdActivity.class);
        assertSame(activity, m.getLastActivity());
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        LoginActivity other = Robolectric.setupActivity(LoginActivity.class);
        // Every tracked activity of another class is finished, so the find-password and register
        // screens close while both login screens stay open.
        m.finishAllActivityExcept(LoginActivity.class);
        assertTrue(find.isFinishing() && reg.isFinishing());
        assertFalse(activity.isFinishing() || other.isFinishing());
    }
}
