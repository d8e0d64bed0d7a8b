/*
 * Runs the phone-and-password sign-in screen. A login tap checks the two fields, makes sure a push
 * registration id is stored, and posts a login request through xUtils. The handler reads what 5 as
 * the parsed LoginBean and what 6 as an error text. On success it stores the token, token time and
 * user name in shared preferences and in Constant.U_TOKEN. Depending on Constant.GOTOLOGIN it then
 * either just closes this screen or opens the home screen and closes the others.
 */
package com.galvano.property.android.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.bridge.http.HandlerHelper;
import com.galvano.property.android.bridge.http.callback.MyCallBack;
import com.galvano.property.android.bridge.http.reponse.member.LoginBean;
import com.galvano.property.android.bridge.http.request.member.Login;
import com.galvano.property.android.bridge.log.L;
import com.galvano.property.android.bridge.utils.DeviceUtils;
import com.galvano.property.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.property.android.bridge.utils.T;
import com.galvano.property.android.sd.manager.SDActivityManager;
import org.xutils.common.util.LogUtil;
import com.galvano.property.android.sd.utils.SDToast;
import com.galvano.property.android.sd.weight.dialogs.SDDialog;
import com.galvano.property.android.ui.activity.BaseActivity;
import com.galvano.property.android.ui.activity.MainHomeActivity;
import com.galvano.property.android.ui.views.GlobalTitleLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the ContentView annotation. The ViewInject fields and the Event method are
 * bound only by x.view().inject(this) in onCreate, so the fields are null before that call.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.login_et_phone)
    EditText actUserEt;
    @ViewInject(R.id.login_et_pwd)
    EditText actPswEt;
    @ViewInject(R.id.title)
    public GlobalTitleLayout title;

    /**
     * Shared by goForget, goReg and goHome, and holds the last intent any of them started.
     */
    private Intent intent;
    private String username;
    private String psw;
    /**
     * 登陆返回的信息
     */
    private LoginBean loginInfo = new LoginBean();
    /**
     * 消息处理
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        // Runs for results posted to this handler. Only what 5 and what 6 are acted on; any other
        // code is ignored.
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {
                case 5:
                    // A success message with no object does nothing, not even a toast.
                    if (msg.obj != null) {
                        loginInfo = (LoginBean) msg.obj;
                        T.showShort(getApplicationContext(), loginInfo.getMsg());
                        //保存用户登录数据
                        try {
                            // If getData() or any save throws, the exception is only printed. Keys
                            // saved before it stay saved, and neither finish() nor goHome() runs.
                            SharedPreferencesUtils.setParam(getApplicationContext(), "SP_TOKEN", loginInfo.getData().getToken());
                            SharedPreferencesUtils.setParam(getApplicationContext(), "SP_TOKEN_TIME", loginInfo.getData().getToken_time());
                            SharedPreferencesUtils.setParam(getApplicationContext(), "SP_NAME", loginInfo.getData().getUsername());
                            //保存全局的token
                            Constant.U_TOKEN = loginInfo.getData().getToken();
                            //是否去登录的
                            if (Constant.GOTOLOGIN.equals("1")) {
                                // When GOTOLOGIN is exactly "1", the screen only closes, returning
                                // to the activity beneath it in the back stack.
                                finish();
                                // setInterest only shows a prompt when Interest is 0 and U_TOKEN
                                // is empty. Since U_TOKEN was just set, the prompt appears here
                                // only if the response held an empty token.
                                if (Constant.Interest == 0) {
                                    setInterest();
                                }
                            } else {
                                // goHome itself closes this screen through the activity manager,
                                // so no finish() is needed on this path.
                                goHome();
                                if (Constant.Interest == 0) {
                                    setInterest();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 6:
                    // This is an exact text match, so a server message worded any other way falls
                    // to the plain toast instead of the register dialog.
                    if (msg.obj.toString().equals("用户不存在或被禁用!")) {
                        showRegisterDialog();
                    } else {
                        T.showShort(getApplicationContext(), msg.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * Gives the WebView cookie store one estate__token cookie for url, carrying the current global
     * token. If U_TOKEN is null, the cookie value becomes the text null.
     */
    public static void synCookies(Context context, String url) {
        // createInstance must run before CookieSyncManager.getInstance() below. sync() then writes
        // the change to storage.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears every session cookie, not only those for url, before the token cookie is set.
        cookieManager.removeSessionCookie();// 移除
        cookieManager.setCookie(url, "estate__token=" + Constant.U_TOKEN);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields and click handler. initToolbar below looks up views in the
        // layout set by this point.
        x.view().inject(this); //注解绑定控件
        initToolbar(R.id.toolbar, R.id.toolbar_title, "登录");
    }

    private void setInterest() {
        // Only logs and may show a prompt. With a non-empty token, the call has no visible effect.
        LogUtil.d("interest=" + Constant.Interest);
        if (Constant.Interest == 0 && Constant.U_TOKEN.isEmpty()) {
            T.showShort(getApplicationContext(), "登录之后才能进行此操作");
        }
    }


    /**
     * Shows the title in a custom white TextView and hides the action bar's own title. The Toolbar
     * is returned so callers can adjust it further.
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
        // If Constant.sFirstOpenUrl exactly equals one of the ten listed addresses, isFirstOpenUrl
        // is cleared before closing. For any other value, including null, only finish() runs,
        // because equals is called on the literals.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("https://property.example/index.php?m=mobile&c=qrcode".equals(Constant.sFirstOpenUrl) ||
                        "https://property.example/index.php?m=mobile&c=contract".equals(Constant.sFirstOpenUrl) ||
                        "https://property.example/index.php?m=mobile&c=fav".equals(Constant.sFirstOpenUrl) ||
                        "https://property.example/index.php?m=mobile&c=repair".equals(Constant.sFirstOpenUrl) ||
                        "https://property.example/index.php?m=mobile&c=help".equals(Constant.sFirstOpenUrl) ||
                        "https://property.example/index.php?m=mobile&c=we".equals(Constant.sFirstOpenUrl) ||
                        "https://property.example/index.php?m=mobile&c=message&a=lists&tid=1".equals(Constant.sFirstOpenUrl) ||
                        "https://property.example/index.php?m=mobile&c=message&a=lists&tid=2".equals(Constant.sFirstOpenUrl) ||
                        "https://property.example/index.php?m=mobile&c=message&a=lists&tid=3".equals(Constant.sFirstOpenUrl) ||
                        "https://property.example/index.php?m=mobile&c=message&a=lists&tid=4".equals(Constant.sFirstOpenUrl)
                        ) {
                    LogUtil.d("特殊网页关闭");
                    Constant.isFirstOpenUrl = false;
                }
                LoginActivity.this.finish();
            }
        });
        toolbar.setNavigationIcon(R.mipmap.ic_back_white);
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen, and the super call still runs; its result is returned.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only logs, then keeps the default back behaviour of closing this screen.
        L.v(getClass().getSimpleName(), "onBackPressed");
        super.onBackPressed();
    }

    /**
     * xUtils routes clicks on these three views here by id. The switch picks the action.
     */
    @Event(value = {R.id.login_btn_login, R.id.login_txt_reg, R.id.login_txt_forget})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.login_btn_login:
                //登录
                doLogin();
                break;
            case R.id.login_txt_reg:
                //注册
                goReg();
                break;
            case R.id.login_txt_forget:
                //忘记密码
                goForget();
                break;
        }
    }

    /**
     * 进入忘记密码界面
     */
    private void goForget() {
        intent = new Intent(getApplicationContext(), FindPwdActivity.class);
        startActivity(intent);
    }

    /**
     * 进入注册界面
     */
    private void goReg() {
        intent = new Intent(getApplicationContext(), RegisterActivity.class);
        startActivity(intent);
    }


    /**
     * 执行登陆
     */

    private void doLogin() {
        // If no push id is stored yet, the registration id is saved first and sent with the same
        // request.
        if (isValidParams()) {
            // Reads the stored push id with an empty-string default, so a missing key and an empty
            // value are treated alike.
            String jid = SharedPreferencesUtils.getParam(getApplicationContext(), "SP_JPUSHID", "").toString();
            if (jid.isEmpty()) {
                // Whatever getRegistrationID returns is stored. If that is empty, the next tap
                // tries again, because the check above sees an empty value again.
                SharedPreferencesUtils.setParam(getApplicationContext(), "SP_JPUSHID", JPushInterface.getRegistrationID(getApplicationContext()));
            }
            LogUtil.d("jpushid" + SharedPreferencesUtils.getParam(getApplicationContext(), "SP_JPUSHID", "").toString());
            // Device details are read here and passed to doMemberLogin next to the push id.
            String device = DeviceUtils.getDeviceInfo(getApplicationContext());
            //调用接口
            doMemberLogin(username, psw,
                    SharedPreferencesUtils.getParam(getApplicationContext(), "SP_JPUSHID", "").toString(), device);
        }
    }

    /**
     * 手机登录
     *
     * @param mobile   手机号码
     * @param password 密码
     * @param jid      极光推送注册ID
     */
    public void doMemberLogin(String mobile, String password, String jid, String device) {
        // Builds the request from phone, password and push id. The callback gets loginInfo, this
        // handler and code 5, the same code the handler reads as a successful login.
        x.http().post(Login.getHttpMemberLogin(mobile, password, jid), new MyCallBack<LoginBean>(loginInfo, handler, 5));
    }

    /**
     * 是否已填所需参数
     * 用户名（手机号码）、密码不能为空
     *
     * @return 所需参数是否填完
     */
    public boolean isValidParams() {
        // Both values are trimmed and kept in fields for doLogin. Checks stop at the first empty
        // one, so an empty phone is reported even when the password is empty too.
        username = actUserEt.getText().toString().trim();
        if (username.isEmpty()) {
            SDToast.showToast("请输入手机号");
            return false;
        }
        psw = actPswEt.getText().toString().trim();
        if (psw.isEmpty()) {
            SDToast.showToast("请输入密码");
            return false;
        }
        return true;
    }


    /**
     * dialog对话框
     */
    private void showRegisterDialog() {
        // The dialog's cancel and dismiss do nothing. Only confirm acts, by opening registration.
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
                        // Passes the raw, untrimmed field text, which RegisterActivity puts into
                        // its phone field.
                        intent.putExtra("mobile",actUserEt.getText().toString());
                        startActivity(intent);
                    }

                    @Override
                    public void onClickCancel(View v, SDDialog dialog) {
                    }
                })
                .show();
    }


    /**
     * 进入首页
     */
    private void goHome() {
        // Starts the home screen, then asks SDActivityManager to finish every other tracked
        // activity, this one included.
        intent = new Intent(getApplicationContext(), MainHomeActivity.class);
        startActivity(intent);
        SDActivityManager.getInstance().finishAllActivityExcept(MainHomeActivity.class);
    }

}
