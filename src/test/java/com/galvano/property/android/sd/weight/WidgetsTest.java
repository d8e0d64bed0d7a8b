package com.galvano.property.android.sd.weight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvano.property.android.R;
import com.galvano.property.android.TestSupport;
import com.galvano.property.android.sd.entity.PopText;
import com.galvano.property.android.sd.manager.SDActivityManager;
import com.galvano.property.android.sd.weight.dialogs.*;
import com.galvano.property.android.sd.weight.pop_pickerview.*;
import com.galvano.property.android.ui.activity.BaseActivity;
import com.galvano.property.android.ui.activity.login.*;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        SDActivityManager.getInstance().finishAllActivity();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static PopText pop(String name) {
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
        pop.setLvDate(Arrays.asList(pop("水电"), pop("门窗")));
        ListView lv = pop.getContentView().findViewById(R.id.lv_pop);
        lv.getAdapter().getView(1, null, lv).performClick();
        TextView selected = lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_address);
        TextView other = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_address);
        assertEquals("门窗", selected.getText().toString());
        assertEquals(activity.getColor(R.color.color_text2), selected.getCurrentTextColor());
        assertEquals(15f, selected.getTextSize(), 0.01f);
        assertEquals(13f, other.getTextSize(), 0.01f);
        pop.getContentView().findViewById(R.id.tv_left).performClick();
        pop.getContentView().findViewById(R.id.tv_right).performClick();
        assertEquals("item 门窗1 left right 门窗1", log.toString());
    }

    @Test
    public void pickerPopReportsThreeContents() {
        SDPickerViewPop pop = new SDPickerViewPop();
        pop.setPickerDate(1, 31, 15);
        pop.setPickerHour(8, 20, 9);
        pop.setPickerMin(0, 59, 30);
        assertEquals(31, pop.picker_date.getMaxValue());
        assertEquals(8, pop.picker_hour.getMinValue());
        assertEquals(59, pop.picker_min.getMaxValue());
        String[] hours = new String[13];
        Arrays.fill(hours, "");
        hours[1] = "九点";
        pop.picker_hour.setDisplayedValues(hours);
        pop.setmListener(new SDPickerViewPop.PicekerViewActionPopListener() {
            public void onClickLeft(View v) { }
            public void onClickRight(View v, String a, String b, String c) { log.append(a + b + c); }
        });
        pop.getContentView().findViewById(R.id.tv_right).performClick();
        assertEquals("15九点30", log.toString());
    }

    @Test
    public void dialogsCallListenerThenDismiss() {
        SDDialog.SDDialogListener listener = new SDDialog.SDDialogListener() {
            public void onDismiss(SDDialog d) { log.append("dismiss "); }
            public void onClickConfirm(View v, SDDialog d) { log.append("confirm "); }
            public void onClickCancel(View v, SDDialog d) { log.append("cancel "); }
        };
        SDDialog sd = new SDDialog().setTextTitle("提示").settextFirstContent("确定退出?").setmListener(listener);
        for (int id : new int[] {R.id.dialog_tv_confirm, R.id.dialog_tv_cancel}) {
            sd.show();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals("提示", text(d, R.id.dialog_tv_title));
            assertEquals("确定退出?", text(d, R.id.dialog_tv_content_first));
            assertEquals(View.GONE, d.findViewById(R.id.dialog_tv_content_second).getVisibility());
            d.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(d.isShowing());
        }
        assertEquals("confirm dismiss cancel dismiss ", log.toString());

        new SDDialogConfirm().setTextContent("拨打电话?").setTextTitle("电话").setTextConfirm("拨打")
                .setmListener(new SDDialogCustom.SDDialogCustomListener() {
                    public void onDismiss(SDDialogCustom d) { }
                    public void onClickConfirm(View v, SDDialogCustom d) { log.append("call"); }
                    public void onClickCancel(View v, SDDialogCustom d) { }
                }).show();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("电话", text(d, R.id.dialog_tv_title));
        assertEquals("拨打电话?", ((TextView) ((LinearLayout) d.findViewById(R.id.dialog_ll_content)).getChildAt(0)).getText().toString());
        assertEquals("拨打", text(d, R.id.dialog_tv_confirm));
        d.findViewById(R.id.dialog_tv_confirm).performClick();
        assertTrue(log.toString().endsWith("call"));
        assertFalse(d.isShowing());
    }

    @Test
    public void progressDialogsShowOneAtATime() throws Exception {
        SDDialogManager.showProgressDialog("上传中");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("上传中", text(first, R.id.dialog_tv_progress));
        SDDialogManager.showProgressDialog(null);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertEquals(View.GONE, second.findViewById(R.id.dialog_tv_progress).getVisibility());
        SDDialogManager.dismissProgressDialog();
        assertFalse(second.isShowing());

        Method show = BaseActivity.class.getDeclaredMethod("showProgressDialog", String.class);
        show.setAccessible(true);
        show.invoke(activity, "登录中");
        first = ShadowDialog.getLatestDialog();
        show.invoke(activity, "登录中");
        second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        controller.pause().stop().destroy();
        assertFalse(second.isShowing());
    }

    @Test
    public void activityManagerFinishesByClass() {
        SDActivityManager m = SDActivityManager.getInstance();
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        assertSame(find, m.getLastActivity());
        m.finishActivity(FindPwdActivity.class);
        assertTrue(find.isFinishing());
        assertSame(activity, m.getLastActivity());
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        LoginActivity login2 = Robolectric.buildActivity(LoginActivity.class).setup().get();
        m.finishAllActivityExcept(LoginActivity.class);
        assertTrue(reg.isFinishing());
        assertFalse(activity.isFinishing() || login2.isFinishing());
    }
}
