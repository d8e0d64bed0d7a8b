/*
 * Tests the password reset screen against BackendStub; setUp registers M with password "old" and
 * closes every activity SDActivityManager tracks. The first test enters the code the backend
 * issued for kind "find" and a new password, then logs in with that password in a fresh
 * LoginActivity. The second test checks that an unregistered number gets the server's message plus
 * a dialog offering registration, and that reset then fails without closing the screen.
 */
package com.galvano.property.android.ui.activity.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.galvano.property.android.*;
import com.galvano.property.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.property.android.sd.manager.SDActivityManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {
    private static final String M = "13600000004";
    private FindPwdActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        BackendStub.reset();
        BackendStub.addUser(M, "old");
        Constant.U_TOKEN = "";
        SDActivityManager.getInstance().finishAllActivity();
        a = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
    }

    /**
     * Every click in these tests goes through TestSupport.allowNextClick() first.
     */
    private static void tap(Activity on, int id) throws Exception {
        TestSupport.allowNextClick();
        on.findViewById(id).performClick();
    }

    private static void type(Activity on, int id, String s) {
        ((EditText) on.findViewById(id)).setText(s);
    }

    /**
     * Blocks until the newest toast equals s, since the replies arrive asynchronously.
     */
    private static void toast(String s) throws Exception {
        TestSupport.idleUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetsPasswordClosesAndNewPasswordLogsIn() throws Exception {
        type(a, R.id.reg_et_phone, M);
        tap(a, R.id.reg_btn_send_code);
        toast("发送成功");
        // The code must be the one BackendStub issued to M for kind "find".
        type(a, R.id.reg_et_code, BackendStub.smsCode(M, "find"));
        type(a, R.id.reg_et_pwd, "new");
        tap(a, R.id.reg_btn_reg);
        toast("密码修改成功");
        assertTrue(a.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A stored push id is set before login, as in LoginActivityTest, where the login request
        // follows once SP_JPUSHID is present.
        SharedPreferencesUtils.setParam(login, "SP_JPUSHID", "jid");
        type(login, R.id.login_et_phone, M);
        type(login, R.id.login_et_pwd, "new");
        tap(login, R.id.login_btn_login);
        toast("登录成功");
    }

    @Test
    public void unknownMobileGetsServerMessageAndRegisterOffer() throws Exception {
        type(a, R.id.reg_et_phone, "13600000005");
        tap(a, R.id.reg_btn_send_code);
        toast("该手机号未注册");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_confirm).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        type(a, R.id.reg_et_code, "123456");
        type(a, R.id.reg_et_pwd, "new");
        // Cleared so that the wait below cannot be satisfied by the earlier toast with the same
        // text.
        ShadowToast.reset();
        tap(a, R.id.reg_btn_reg);
        toast("该手机号未注册");
        assertFalse(a.isFinishing());
    }
}
