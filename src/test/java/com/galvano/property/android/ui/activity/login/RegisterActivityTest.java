/*
 * Tests the registration screen, which is opened with the "mobile" extra that pre-fills the phone
 * field. The tests cover sending a code and its 60-second countdown, the order in which
 * registration checks its fields, rejection of an already registered number, and the agreement
 * link. Replies come from BackendStub, so code waits use TestSupport.idleUntil, while field checks
 * are read right after the tap.
 */
package com.galvano.property.android.ui.activity.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.*;

import com.galvano.property.android.*;
import com.galvano.property.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.property.android.sd.manager.SDActivityManager;
import com.galvano.property.android.ui.activity.*;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private static final String M = "13700000002";
    private RegisterActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        BackendStub.reset();
        Constant.U_TOKEN = "";
        SDActivityManager.getInstance().finishAllActivity();
        a = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("mobile", M)).setup().get();
    }

    private void type(int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Returns the newest toast right after the click, which only holds for checks made on the main
     * thread without a server round trip.
     */
    private String tap(int id) throws Exception {
        TestSupport.allowNextClick();
        a.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private void sendCode() throws Exception {
        tap(R.id.reg_btn_send_code);
        TestSupport.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendsCodeCountsDownRegistersAndGoesHome() throws Exception {
        assertEquals(M, ((EditText) a.findViewById(R.id.reg_et_phone)).getText().toString());
        Button send = a.findViewById(R.id.reg_btn_send_code);
        sendCode();
        // One second into the countdown the button shows 59 seconds left and cannot be clicked;
        // after 60 more seconds its label and clickability are restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", send.getText().toString());
        assertFalse(send.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());

        // The code must be the one BackendStub issued to M for kind "reg".
        type(R.id.reg_et_code, BackendStub.smsCode(M, "reg"));
        type(R.id.reg_et_pwd, "pw2");
        tap(R.id.reg_btn_reg);
        TestSupport.idleUntil(() -> !Constant.U_TOKEN.isEmpty());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Constant.U_TOKEN, SharedPreferencesUtils.getParam(a, "SP_TOKEN", ""));
        assertEquals(MainHomeActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checksPasswordThenSentPhoneThenCode() throws Exception {
        // Registration checks the password first, then whether a code was sent for the phone, then
        // the code itself.
        assertEquals("请输入密码", tap(R.id.reg_btn_reg));
        type(R.id.reg_et_pwd, "pw2");
        assertEquals("请输入正确的手机号码", tap(R.id.reg_btn_reg));
        sendCode();
        assertEquals("请输入验证码", tap(R.id.reg_btn_reg));

        // An already registered number only shows a toast, with no dialog, unlike the
        // unknown-number case at login.
        BackendStub.addUser("13700000003", "pw");
        type(R.id.reg_et_phone, "13700000003");
        tap(R.id.reg_btn_send_code);
        TestSupport.idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreementOpensItsPage() throws Exception {
        tap(R.id.reg_txt_agreement);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebUrlActivity.class.getName(), web.getComponent().getClassName());
        // The agreement link opens a fixed article URL in WebUrlActivity.
        assertEquals("https://property.example/article/h5/show?id=1", web.getStringExtra("startUrl"));
    }
}
