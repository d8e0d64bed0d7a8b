/*
 * Lets the user recover a password with phone, verification code and new password. The send-code
 * button checks the phone and posts a "find" code request. A reply with what 1 starts a 60-second
 * countdown that locks the button, and what 2 toasts the text and offers registration when it
 * reports the number as unregistered. The confirm button checks the fields in order and posts the
 * recovery request. A reply with what 5 toasts the server message and closes the screen, and what
 * 6 only toasts.
 */
package com.galvano.property.android.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvano.property.android.R;
import com.galvano.property.android.bridge.http.HandlerHelper;
import com.galvano.property.android.bridge.http.callback.MyCallBack;
import com.galvano.property.android.bridge.http.reponse.BaseStringBean;
import com.galvano.property.android.bridge.http.request.member.Find;
import com.galvano.property.android.bridge.http.request.member.SendCode;
import com.galvano.property.android.bridge.log.L;
import com.galvano.property.android.bridge.utils.T;
import com.galvano.property.android.sd.manager.SDActivityManager;
import com.galvano.property.android.sd.utils.SDToast;
import com.galvano.property.android.bridge.utils.StringUtils;
import com.galvano.property.android.sd.weight.dialogs.SDDialog;
import com.galvano.property.android.sd.weight.dialogs.SDDialogManager;
import com.galvano.property.android.ui.activity.BaseActivity;
import com.galvano.property.android.ui.activity.MainHomeActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_find_pwd)
public class FindPwdActivity extends BaseActivity {
    @ViewInject(R.id.reg_et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.reg_et_phone)
    private EditText et_phone;
    @ViewInject(R.id.reg_et_code)
    private EditText et_code;
    @ViewInject(R.id.reg_btn_send_code)
    private Button btn_sendCode;
    @ViewInject(R.id.reg_btn_reg)
    private Button btnReg;
    private Intent intent;
    private String code = "";
    /**
     * The code request and the recovery request each get their own parse target bean.
     */
    private BaseStringBean findInfo = new BaseStringBean();
    private BaseStringBean baseEntry = new BaseStringBean();
    /**
     * Null until the first code is sent. onDestroy cancels it so ticks stop touching the button
     * after the screen closes.
     */
    private TimeCount time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills btnReg and the other injected views, so the setText below depends on this call.
        x.view().inject(this);
        initToolbar(R.id.toolbar, R.id.toolbar_title, "找回密码");
        btnReg.setText("确定");
    }

    /**
     * Hides the action bar's built-in title so only the TextView shows the title, and sets a back
     * arrow. Taps on that arrow arrive in onOptionsItemSelected as android.R.id.home.
     */
    public Toolbar initToolbar(int tooBarResId, int titileResId, String title) {
        Toolbar toolbar = (Toolbar) findViewById(tooBarResId);
        TextView tvTitle = (TextView) findViewById(titileResId);
        tvTitle.setText(title);
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.mipmap.ic_back_white);
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes the screen, then still passes the item on to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        L.v(getClass().getSimpleName(), "onBackPressed");
        super.onBackPressed();
    }

    /**
     * R.id.reg_tv_lgname is bound as well but has no case, so a tap on it does nothing here.
     */
    @Event({R.id.reg_btn_send_code, R.id.reg_btn_reg, R.id.reg_tv_lgname})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.reg_btn_send_code:
                doSendCode();
                break;
            case R.id.reg_btn_reg:
                doFind();
                break;
        }
    }

    /**
     * Shown when a send-code reply with what 2 contains the unregistered text. Confirm opens
     * RegisterActivity while this screen stays underneath, and the cancel callback is empty.
     */
    private void showDialog() {
        SDDialog myDialog = new SDDialog().setTextTitle("提示")
                .setImageViewResId(R.mipmap.icon_alert)
                .settextFirstContent("您还未注册，请先注册")
                .settextSecondContent("").setTextCancel("取消")
                .setTextConfirm("确定").setmListener(new SDDialog.SDDialogListener() {
                    @Override
                    public void onClickCancel(View v, SDDialog dialog) {
                    }

                    @Override
                    public void onClickConfirm(View v, SDDialog dialog) {
                        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                        startActivity(intent);

                    }

                    @Override
                    public void onDismiss(SDDialog dialog) {
                    }
                });
        myDialog.show();
    }

    //带验证码的找回密码
    private void doFind() {

        // Checks run in order: phone present, phone format, code, password. The first failure
        // shows a toast and nothing is sent.
        String sInputPsw = et_pwd.getText().toString();
        String sInputCode = et_code.getText().toString();
        if (et_phone.getText().toString().isEmpty()) {
            SDToast.showToast("请输入手机号码");
        } else if (!StringUtils.isPhone(et_phone.getText().toString())) {
            SDToast.showToast("请输入正确的手机号码");
        } else if (sInputCode.isEmpty()) {
            SDToast.showToast("请输入验证码");
        } else if (sInputPsw.isEmpty()) {
            SDToast.showToast("请输入密码");
        } else {
            doMemberFind(et_phone.getText().toString(), sInputCode, sInputPsw);
        }

    }

    private void doSendCode() {
        // The phone is trimmed before the checks, so spaces alone count as empty. Each rejected
        // input also dismisses the progress dialog. The fixed type string "find" goes to the
        // request builder.
        String mobile = et_phone.getText().toString().trim();
        if (mobile.isEmpty() || "".equals(mobile.trim())) {
            SDToast.showToast("请先输入手机号");
            SDDialogManager.dismissProgressDialog();

        } else if (!StringUtils.isPhone(mobile)) {
            SDToast.showToast("请输入正确的手机号码");
            SDDialogManager.dismissProgressDialog();
        } else {

            doMemberSendCode(mobile, "find");
        }
    }

    private void initSDSendValidateButton() {
    }

    public void doMemberSendCode(String mobile, String type) {

        // The reply reaches handler as what 1 or 2.
        x.http().post(SendCode.getHttpMemberSendCode(mobile, type), new MyCallBack(baseEntry, handler, 1));
    }

    public void doMemberFind(String mobile, String code, String password) {

        // The reply reaches handler as what 5 or 6.
        x.http().post(Find.getHttpMemberFind(mobile, code, password), new MyCallBack(findInfo, handler, 5));
    }

    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {
                case 1:
                    SDToast.showToast("发送成功");
                    // 60000 ms total with 1000 ms ticks. Each tick shows millisUntilFinished /
                    // 1000 whole seconds, for example 42500 ms shows 42, until onFinish makes the
                    // button tappable again.
                    time = new TimeCount(60000, 1000);
                    time.start();
                    SDDialogManager.dismissProgressDialog();
                    break;
                case 2:
                    SDToast.showToast(msg.obj.toString());
                    // A reply containing the unregistered text also opens the registration prompt.
                    if (msg.obj.toString().contains("未注册")) {

                        showDialog();

                    }
                    SDDialogManager.dismissProgressDialog();

                    break;
                case 5:
                    // A null object leaves the screen open. Otherwise the server message is
                    // toasted and the screen closes.
                    if (msg.obj != null) {

                        findInfo = (BaseStringBean) msg.obj;
                        T.showShort(getApplicationContext(), findInfo.getMsg());
                        finish();
                    }
                    break;
                case 6:
                    T.showShort(getApplicationContext(), msg.obj.toString());
                    if (msg.obj.toString().contains("用户不存在")) {

                    }
                    break;
            }
        }
    };

    /**
     * Drives btn_sendCode of the enclosing activity. onTick locks the button and rewrites its
     * label on each tick, and onFinish restores the label and unlocks it.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_sendCode.setText("获取验证码");
            btn_sendCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btn_sendCode.setClickable(false);
            btn_sendCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }

    @Override
    public void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private void goHome() {
        // Opens MainHomeActivity, then asks SDActivityManager to finish all the activities it
        // holds.
        intent = new Intent(getApplicationContext(), MainHomeActivity.class);
        startActivity(intent);
        SDActivityManager.getInstance().finishAllActivity();
    }
}
