/*
 * Tests the login screen against BackendStub with one account, 13800000001 with password pw1.
 * login() fills the two fields and taps the button without waiting, and each test then waits
 * through TestSupport.idleUntil for the asynchronous reply. Constant.U_TOKEN and
 * Constant.GOTOLOGIN are static and decide the outcome, so setUp clears both and closes open
 * activities before building a fresh LoginActivity.
 */
package com.galvano.property.android.ui.activity.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galvano.property.android.*;
import com.galvano.property.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.property.android.sd.manager.SDActivityManager;
import com.galvano.property.android.ui.activity.MainHomeActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        BackendStub.reset();
        BackendStub.addUser("13800000001", "pw1");
        Constant.U_TOKEN = "";
        Constant.GOTOLOGIN = "";
        SDActivityManager.getInstance().finishAllActivity();
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The "" default makes a missing key compare equal to "".
     */
    private Object sp(String key) {
        return SharedPreferencesUtils.getParam(a, key, "");
    }

    private void login(String phone, String pwd) throws Exception {
        ((EditText) a.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.login_et_pwd)).setText(pwd);
        TestSupport.allowNextClick();
        a.findViewById(R.id.login_btn_login).performClick();
    }

    @Test
    public void firstTapSavesPushIdLogsInSavesTokenAndGoesHome() throws Exception {
        login("13800000001", "pw1");
        // The first tap stores the JPush registration id in SP_JPUSHID before the login request
        // succeeds.
        assertEquals(JPushInterface.getRegistrationID(a), sp("SP_JPUSHID"));
        // The token is set when the reply is handled; after that the toast, stored token, token
        // time and name are all in place.
        TestSupport.idleUntil(() -> !Constant.U_TOKEN.isEmpty());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Constant.U_TOKEN, sp("SP_TOKEN"));
        assertNotEquals("", sp("SP_TOKEN_TIME"));
        assertNotEquals("", sp("SP_NAME"));
        assertEquals(MainHomeActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void checksFieldsAndAnswersFailures() throws Exception {
        // A single space counts as an empty phone number, and likewise for the password below.
        login(" ", "pw1");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login("13800000001", " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Validation fails before the push id is saved, so nothing has been stored yet.
        assertEquals("", sp("SP_JPUSHID"));

        SharedPreferencesUtils.setParam(a, "SP_JPUSHID", "jid");
        login("13800000001", "bad");
        TestSupport.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password only shows a toast and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // An unknown number opens a dialog whose confirm button starts RegisterActivity with the
        // number in the "mobile" extra, and no token is set.
        login("13900000009", "pw1");
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_confirm).performClick();
        Intent reg = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());
        assertEquals("13900000009", reg.getStringExtra("mobile"));
        assertEquals("", Constant.U_TOKEN);
    }

    @Test
    public void gotoLoginOnlyClosesAndLinksOpenScreens() throws Exception {
        TestSupport.allowNextClick();
        a.findViewById(R.id.login_txt_reg).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        TestSupport.allowNextClick();
        a.findViewById(R.id.login_txt_forget).performClick();
        assertEquals(FindPwdActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // With GOTOLOGIN "1", a successful login saves the token and only finishes the activity,
        // starting no screen.
        Constant.GOTOLOGIN = "1";
        SharedPreferencesUtils.setParam(a, "SP_JPUSHID", "jid");
        login("13800000001", "pw1");
        TestSupport.idleUntil(a::isFinishing);
        assertNotEquals("", sp("SP_TOKEN"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
