/*
 * Runs the sign-up screen in two steps: send a verification code to the typed phone, then register
 * with that phone, a password and the code. Both requests go out through xUtils, and their results
 * come back on one handler. Code 1 starts a 60-second countdown on the send button, and 2 shows an
 * error text. Code 5 stores the returned token, token time and user name, then opens the home
 * screen, and 6 shows an error. The field mobile links the steps, since each send-code tap sets it
 * and registration reuses it.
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

import cn.jpush.android.api.JPushInterface;

import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.bridge.http.HandlerHelper;
import com.galvano.property.android.bridge.http.callback.MyCallBack;
import com.galvano.property.android.bridge.http.reponse.BaseStringBean;
import com.galvano.property.android.bridge.http.reponse.member.RegBean;
import com.galvano.property.android.bridge.http.request.member.Reg;
import com.galvano.property.android.bridge.http.request.member.SendCode;
import com.galvano.property.android.bridge.log.L;
import com.galvano.property.android.bridge.utils.DeviceUtils;
import com.galvano.property.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.property.android.bridge.utils.T;
import com.galvano.property.android.sd.manager.SDActivityManager;
import org.xutils.common.util.LogUtil;
import com.galvano.property.android.sd.utils.SDToast;
import com.galvano.property.android.bridge.utils.StringUtils;
import com.galvano.property.android.sd.weight.dialogs.SDDialog;
import com.galvano.property.android.ui.activity.BaseActivity;
import com.galvano.property.android.ui.activity.MainHomeActivity;
import com.galvano.property.android.ui.activity.WebUrlActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @description: 注册
 */

@ContentView(R.layout.activity_reg)
public class RegisterActivity extends BaseActivity {

    /**
     * Bound by x.view().inject(this) in onCreate, and null before it.
     */
    @ViewInject(R.id.reg_et_phone)
    private EditText et_phone;
    @ViewInject(R.id.reg_et_code)
    private EditText et_code;
    @ViewInject(R.id.reg_et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.reg_btn_send_code)
    private Button btn_sendCode;

    /**
     * Created only after a successful send, so it stays null until then; onDestroy checks for
     * that.
     */
    private TimeCount time;

    private Intent intent;
    private String code = "";
    /**
     * The phone text captured at the last send-code tap, not trimmed. It stays empty until the
     * first tap, and doReg validates and sends this value.
     */
    private String mobile = "";

    /**
     * 注册返回的数据
     */
    private RegBean regInfo = new RegBean();
    /**
     * Passed to the send-code callback as its result holder.
     */
    private BaseStringBean baseEntry = new BaseStringBean();
    /**
     * handler分发
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        // Dispatches results by what: 1 and 2 for the send-code request, 5 and 6 for registration.
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {
                case 1:
                    SDToast.showToast("发送成功");
                    // 60000 ms total with 1000 ms ticks, so the button counts down roughly from 60
                    // to 1 seconds before onFinish re-enables it.
                    time = new TimeCount(60000, 1000);
                    time.start();//初始化方法
                    break;
                case 2:
                    SDToast.showToast(msg.obj.toString());
                    // This is a substring match, so any error text containing 未注册 also opens the
                    // dialog after the toast.
                    if (msg.obj.toString().contains("未注册")) {
                        showDialog();
                    }
                    break;
                case 5:
                    // A success message with no object is ignored.
                    if (msg.obj != null) {
                        regInfo = (RegBean) msg.obj;
                        T.showShort(getApplicationContext(), regInfo.getMsg());
                        //保存用户token信息和用户名
                        try {
                            // Any exception in these saves is only printed. Keys already saved
                            // stay saved, and goHome() is skipped.
                            SharedPreferencesUtils.setParam(getApplicationContext(), "SP_TOKEN", regInfo.getData().getToken());
                            SharedPreferencesUtils.setParam(getApplicationContext(), "SP_TOKEN_TIME", regInfo.getData().getToken_time());
                            SharedPreferencesUtils.setParam(getApplicationContext(), "SP_NAME", regInfo.getData().getUsername());
                            Constant.U_TOKEN = regInfo.getData().getToken();
                            // Reached only after all three keys and the global token are set.
                            goHome();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 6:
                    T.showShort(getApplicationContext(), msg.obj.toString());
                    break;
            }
        }
    };




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before et_phone is used below, since injection fills the field.
        x.view().inject(this); //注解绑定控件
        initToolbar(R.id.toolbar, R.id.toolbar_title, "注册");
        // 登录页的注册对话框带来的手机号
        et_phone.setText(getIntent().getStringExtra("mobile"));
    }

    /**
     * Shows a prompt only when Interest is 0 and the global token is empty.
     */
    private void setInterest() {
        LogUtil.d("interest=" + Constant.Interest);
        if (Constant.Interest == 0 && Constant.U_TOKEN.isEmpty()) {
            T.showShort(getApplicationContext(), "登录之后才能进行此操作");
        }
    }


    /**
     * Unlike the login screen, no navigation listener is set. Arrow taps go through the action bar
     * set up here, and onOptionsItemSelected closes on the home item.
     */
    public Toolbar initToolbar(int toolbarId, int toolbarTitleId, String title) {
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);
        TextView toolbarTitle = (TextView) findViewById(toolbarTitleId);
        toolbarTitle.setText(title);
        toolbarTitle.setTextColor(getResources().getColor(R.color.white));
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
        // Closes on the home item and still returns the super result.
        if (item.getItemId() == android.R.id.home) {
            RegisterActivity.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        L.v(getClass().getSimpleName(), "onBackPressed");
        super.onBackPressed();
    }

    /**
     * xUtils routes clicks on these three views here by id.
     */
    @Event(value = {R.id.reg_btn_send_code, R.id.reg_btn_reg, R.id.reg_txt_agreement})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.reg_btn_send_code:
                //发送验证码
                doSendCode();
                break;
            case R.id.reg_btn_reg:
                //注册
                doReg();
                break;
            case R.id.reg_txt_agreement:
                goAgreement();
                break;
        }
    }

    /**
     * Confirm opens another registration screen with no mobile extra, so its phone field starts
     * empty. Cancel and dismiss do nothing.
     */
    private void showDialog() {
        new SDDialog().setTextTitle("提示")
                .setImageViewResId(R.mipmap.icon_alert)
                .settextFirstContent("您还未注册，请先注册")
                .settextSecondContent("")
                .setTextCancel("取消")
                .setTextConfirm("确定")
                .setmListener(new SDDialog.SDDialogListener() {
                    @Override
                    public void onDismiss(SDDialog dialog) {
                    }

                    @Override
                    public void onClickConfirm(View v, SDDialog dialog) {
                        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onClickCancel(View v, SDDialog dialog) {
                    }
                })
                .show();
    }

    /**
     * 进入协议界面
     */
    private void goAgreement() {
        // WebUrlActivity receives a start type of "1", a page address and a title, all as string
        // extras.
        intent = new Intent(getApplicationContext(), WebUrlActivity.class);
        intent.putExtra("startType", "1");
        intent.putExtra("startUrl", "https://property.example/article/h5/show?id=1");
        intent.putExtra("startTitle", "注册协议");
        startActivity(intent);
    }

    /**
     * 执行注册
     */
    private void doReg() {
        // The phone checked and sent is the one captured at the last send-code tap, so later
        // edits to the phone field are not used.
        String sInputPsw = et_pwd.getText().toString().trim();
        // Password and code are trimmed. Checks run in the order password, stored phone, code, and
        // only the first failure is shown.
        String sInputCode = et_code.getText().toString().trim();
        if (sInputPsw.isEmpty()) {
            SDToast.showToast("请输入密码");
        } else if (!StringUtils.isPhone(mobile)) {
            SDToast.showToast("请输入正确的手机号码");
        } else if (sInputCode.isEmpty()) {
            SDToast.showToast("请输入验证码");
        } else {
            // Same as login: with no stored push id, it is saved first and sent with the same
            // request.
            String jid = SharedPreferencesUtils.getParam(getApplicationContext(), "SP_JPUSHID","").toString();
            if(jid.isEmpty()){
                SharedPreferencesUtils.setParam(getApplicationContext(), "SP_JPUSHID", JPushInterface.getRegistrationID(getApplicationContext()));
            }
            LogUtil.d("jpushid"+SharedPreferencesUtils.getParam(getApplicationContext(),"SP_JPUSHID","").toString());
            String device = DeviceUtils.getDeviceInfo(getApplicationContext());
            doMemberReg(mobile, sInputPsw, sInputCode,
                    SharedPreferencesUtils.getParam(getApplicationContext(), "SP_JPUSHID", "").toString(),device);
        }
    }

    /**
     * 执行发送验证码
     */
    private void doSendCode() {
        // Captured before validation, so even a rejected value replaces the phone doReg will later
        // use.
        mobile = et_phone.getText().toString();
        if (mobile.isEmpty() || "".equals(mobile)) {
            SDToast.showToast("请先输入手机号");
        } else if (!StringUtils.isPhone(mobile)) {
            SDToast.showToast("请输入正确的手机号码");
        } else {
            // The second argument "reg" is passed to the send-code request as its type.
            doMemberSendCode(mobile, "reg");
        }
    }

    private void initSDSendValidateButton() {

    }


    /**
     * 发送验证码
     *
     * @param mobile 手机号码
     * @param sid    类型
     */
    public void doMemberSendCode(String mobile, String sid) {
        // Code 1 is what the handler reads as a successful send, starting the countdown.
        x.http().post(SendCode.getHttpMemberSendCode(mobile, sid), new MyCallBack<BaseStringBean>(baseEntry, handler, 1));
    }

    /**
     * 手机注册
     *
     * @param mobile   手机号码
     * @param password 密码
     * @param code    验证码
     */
    public void doMemberReg(String mobile, String password, String code, String jid,String device) {
        // Code 5 is what the handler reads as a successful registration.
        x.http().post(Reg.getHttpMemberReg(mobile, password, code,jid), new MyCallBack<RegBean>(regInfo, handler, 5));
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its callbacks do not touch the button after the screen is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * 进入首页
     */
    private void goHome() {
        // Starts home, then asks SDActivityManager to finish every other tracked activity,
        // including this one.
        intent = new Intent(getApplicationContext(), MainHomeActivity.class);
        startActivity(intent);
        SDActivityManager.getInstance().finishAllActivityExcept(MainHomeActivity.class);
    }


    /**
     * An inner, non-static class, so its callbacks can reach btn_sendCode. Its first tick fires
     * right after start().
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the label and lets the button be tapped again.
            btn_sendCode.setText("获取验证码");
            btn_sendCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Keeps the button disabled through the whole countdown and shows the whole seconds
            // left, e.g. 59000 ms shows 59.
            btn_sendCode.setClickable(false);
            btn_sendCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }





}
