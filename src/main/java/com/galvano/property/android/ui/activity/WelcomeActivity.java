/*
 * Runs the startup splash. onCreate starts push, wires the views and the push-message receiver,
 * then posts the saved token to the startup endpoint. The reply reaches the handler, which may
 * fade in a server-supplied image, makes it tappable when a link also comes back, and then starts
 * a thread that waits five seconds in run(). An image tap, the skip button, the end of the fade in
 * redirectTo() or that timer then opens the next screen. redirectTo() and run() start nothing once
 * firstGoMain is 1, and the skip button and image tap set it, so later exits only call finish().
 */
package com.galvano.property.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.bridge.handler.ImageLoaderHelper;
import com.galvano.property.android.bridge.http.HandlerHelper;
import com.galvano.property.android.bridge.http.callback.MyCallBack;
import com.galvano.property.android.bridge.http.reponse.common.StartUpBean;
import com.galvano.property.android.bridge.http.request.common.Startup;
import com.galvano.property.android.bridge.utils.JPushUtil;
import com.galvano.property.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.property.android.bridge.utils.T;
import com.galvano.property.android.bridge.utils.StringUtils;

import org.xutils.x;

/**
 * Implements Runnable so that a plain Thread can run the five-second fallback in run(). The
 * activity itself is the task, so each reply that reaches the handler starts a new thread on this
 * same instance.
 */
public class WelcomeActivity extends InstrumentedActivity implements Runnable {
    private final static String TAG = "aaa";
    /**
     * Stays 0 until a screen is opened (ad tap, skip, fade end or timer), then becomes 1, so the
     * later exits only call finish() and start nothing.
     */
    private int firstGoMain = 0;
    /**
     * Boxed flag read from preferences with a default of false. It is unboxed when tested in
     * redirectTo and run.
     */
    private Boolean isFirstOpen;
    private boolean isFirstLogin;
    private TextView btnNext;
    private ImageView imgStartup;
    private AlphaAnimation start_anima;
    /**
     * Pre-built bean handed to MyCallBack as the parse target. It is replaced by msg.obj when a
     * reply arrives, and the image-tap listener later reads the link and title from it.
     */
    private StartUpBean startUpGson = new StartUpBean();
    /**
     * Holds the intent built by the last image tap.
     */
    private Intent it;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        initJPush();
        //初始化控件
        initView();
        //注册广播
        registerMessageReceiver();
        // Runs last because the reply's handler uses imgStartup and start_anima, and initView must
        // have created both first.
        initData();
    }

    private void statBaiduModad() {
    }

    private void initData() {
        Log.d("test", "loadding");
        // The only request parameter is the token saved under SP_TOKEN, or an empty string when
        // none is saved.
        doGetStartUp(
                SharedPreferencesUtils.getParam(getApplicationContext(),
                        "SP_TOKEN", "").toString());


    }

    private void initView() {
        try {
            btnNext = (TextView) findViewById(R.id.button);
            // The skip button goes straight to MainHomeActivity without the token checks that
            // redirectTo and run perform. Setting firstGoMain first keeps those paths from opening
            // a second screen afterwards.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstGoMain = 1;
                    Intent intent = new Intent(WelcomeActivity.this, MainHomeActivity.class);
                    WelcomeActivity.this.startActivity(intent);
                    WelcomeActivity.this.finish();

                }
            });
            imgStartup = (ImageView) findViewById(R.id.startup);
            imgStartup.setOnClickListener(new MyClickListener());
            imgStartup.setClickable(false);//默认设启动页图片不可点击

            // The IMEI and the app key are only logged. A null app key is replaced with a fixed
            // marker string so the log line still prints.
            String udid = JPushUtil.getImei(getApplicationContext(), "");
            if (udid != null) {
                Log.d(TAG, "IMEI: " + udid);
            }


            String appKey = JPushUtil.getAppKey(getApplicationContext());
            if (appKey == null) {
                appKey = "AppKey异常";
            }
            Log.d(TAG, "AppKey: " + appKey);
            // Fades from 30% to full opacity over 3000 ms and is started only from the handler.
            // Its 3-second run ends before the 5-second thread wakes, so once started, redirectTo
            // normally opens the next screen.
            start_anima = new AlphaAnimation(0.3f, 1.0f);
            start_anima.setDuration(3000);
            // 图片透明度渐变效果
            start_anima.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation
                                                     animation) {

                }

                @Override
                public void onAnimationRepeat(Animation
                                                      animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    redirectTo();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Worked case: isFirstOpen is false and SP_TOKEN is "abc", so MainHomeActivity opens with a
     * fade and isFirstOpen is saved as true. With an empty token it opens MainHomeActivity without
     * saving anything. The isFirstOpen true branch does the same, so only a non-empty token writes
     * the flag.
     */
    private void redirectTo() {
        try {
            isFirstLogin = (boolean) SharedPreferencesUtils.getParam
                    (this.getApplicationContext(),
                            "isFirstLogin", true);
            isFirstOpen = (boolean) SharedPreferencesUtils.getParam
                    (this.getApplicationContext(), "isFirstOpen", false);
            // A push ID saved under SP_JPUSHID takes precedence. Only when it is empty is the ID
            // fetched from JPushInterface, and either way it ends up in the shared
            // Constant.userJpushId.
            if (StringUtils.isEmpty(SharedPreferencesUtils.getParam(getApplicationContext(),
                    "SP_JPUSHID", "").toString())) {

                Constant.userJpushId = JPushInterface.getRegistrationID(this);
            } else {

                Constant.userJpushId = SharedPreferencesUtils.getParam(getApplicationContext(),
                        "SP_JPUSHID", "").toString();
            }
            System.out.println("jpush=" + Constant.userJpushId);

            // Skipped once a screen is open, so MainHomeActivity is not opened twice or over
            // WebUrlActivity.
            if (firstGoMain == 0) {
                firstGoMain = 1;
                //设置activity的动画效果
                if (!isFirstOpen) {
                    if (!SharedPreferencesUtils.getParam(WelcomeActivity.this.getApplicationContext(),
                            "SP_TOKEN", "").toString().isEmpty()) {
                        Intent i = new Intent(WelcomeActivity
                                .this, MainHomeActivity.class);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                        SharedPreferencesUtils.setParam
                                (this.getApplicationContext(),
                                        "isFirstOpen", true);
                    } else {

                        Intent i = new Intent(WelcomeActivity
                                .this, MainHomeActivity.class);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                } else {
                    if (!SharedPreferencesUtils.getParam(getApplicationContext(),
                            "SP_TOKEN", "").toString().isEmpty()) {
                        Intent i = new Intent(WelcomeActivity
                                .this, MainHomeActivity.class);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                        SharedPreferencesUtils.setParam(getApplicationContext(),
                                "isFirstOpen", true);
                    } else {

                        Intent i = new Intent(WelcomeActivity
                                .this, MainHomeActivity.class);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                }
            }
            // finish() runs even when firstGoMain was already 1, so a late animation end only
            // closes the splash.
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * Receives the startup reply. msg.what 5 carries the parsed StartUpBean, and 6 carries text
     * that is toasted. Both branches start the five-second thread, so each reply starts one
     * fallback timer.
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {

                case 5:
                    // A null object skips the image setup but still starts the timer below.
                    if (msg.obj != null) {
                        startUpGson = (StartUpBean) msg.obj;
                        // The title is stored before the image check, so Constant.homeTitle is set
                        // even when no image is configured.
                        Constant.homeTitle = startUpGson.getData().getStart_title();
                        // An empty start_screen means no fade is started and the image stays
                        // untappable. That leaves the thread and the skip button as the only
                        // exits.
                        if (!startUpGson.getData().getStart_screen().equals("")) {
                            imgStartup.startAnimation(start_anima);
                            ImageLoaderHelper.displayImage2s(startUpGson.getData().getStart_screen(),
                                    imgStartup, WelcomeActivity.this);
                            // The image becomes tappable only when both an image and a link are
                            // present; MyClickListener then opens that link.
                            if (!startUpGson.getData().getStart_url().equals("")) {
                                imgStartup.setClickable(true);
                            } else {
                                imgStartup.setClickable(false);
                            }
                        } else {
                            imgStartup.setClickable(false);
                        }
                    }
                    new Thread(WelcomeActivity.this).start();
                    break;
                case 6:
                    // On this path the fade still runs over the current image, so redirectTo fires
                    // after about 3 seconds. The text in msg.obj is shown as a toast.
                    imgStartup.startAnimation(start_anima);
                    T.showShort(getApplicationContext(), msg.obj.toString());
                    new Thread(WelcomeActivity.this).start();
                    break;
            }
        }
    };

    private void doGetStartUp(String token) {

        // The reply is delivered to handler, whose switch handles what values 5 and 6.
        x.http().post(Startup.getHttpCommonStartup(token),
                new MyCallBack(startUpGson, handler, 5));
    }


    /**
     * 点击启动页广告图时触发
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the startup image uses this listener. It hands the server link and title to
            // WebUrlActivity with startType "1".
            switch (v.getId()) {
                case R.id.startup:
                    // Set before leaving, so a later animation end or timer only calls finish()
                    // instead of opening MainHomeActivity over the web page.
                    firstGoMain = 1;
                    it = new Intent(getApplicationContext(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", startUpGson.getData().getStart_url());
                    it.putExtra("startTitle", startUpGson.getData().getStart_title());
                    startActivity(it);
                    WelcomeActivity.this.finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            }
        }
    }


    /**
     * Runs on the thread that the handler starts. After a 5000 ms sleep it repeats redirectTo's
     * steps line for line. If a screen was already opened, firstGoMain is 1 and it only finishes.
     * An interrupted sleep skips both navigation and finish.
     */
    @Override
    public void run() {
        try {
            Thread.sleep(5000);//设置暂停的时间 5 秒
            isFirstLogin = (boolean) SharedPreferencesUtils.getParam
                    (this.getApplicationContext(),
                            "isFirstLogin", true);
            isFirstOpen = (boolean) SharedPreferencesUtils.getParam
                    (this.getApplicationContext(), "isFirstOpen", false);
            if (StringUtils.isEmpty(SharedPreferencesUtils.getParam(getApplicationContext(),
                    "SP_JPUSHID", "").toString())) {

                Constant.userJpushId = JPushInterface.getRegistrationID(this);
            } else {

                Constant.userJpushId = SharedPreferencesUtils.getParam(getApplicationContext(),
                        "SP_JPUSHID", "").toString();
            }
            System.out.println("jpush=" + Constant.userJpushId);


            if (firstGoMain == 0) {
                firstGoMain = 1;
                //设置activity的动画效果
                if (!isFirstOpen) {
                    if (!SharedPreferencesUtils.getParam(WelcomeActivity.this.getApplicationContext(),
                            "SP_TOKEN", "").toString().isEmpty()) {
                        Intent i = new Intent(WelcomeActivity
                                .this, MainHomeActivity.class);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                        SharedPreferencesUtils.setParam
                                (this.getApplicationContext(),
                                        "isFirstOpen", true);
                    } else {

                        Intent i = new Intent(WelcomeActivity
                                .this, MainHomeActivity.class);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                } else {
                    if (!SharedPreferencesUtils.getParam(getApplicationContext(),
                            "SP_TOKEN", "").toString().isEmpty()) {
                        Intent i = new Intent(WelcomeActivity
                                .this, MainHomeActivity.class);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                        SharedPreferencesUtils.setParam(getApplicationContext(),
                                "isFirstOpen", true);
                    } else {

                        Intent i = new Intent(WelcomeActivity
                                .this, MainHomeActivity.class);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                }
            }
            finish();
        } catch (InterruptedException ex) {
        }
    }

    // for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "com.galvano.property.android.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Static flag that is true between onResume and onPause and false otherwise.
     */
    public static boolean isForeground = false;

//for jpush
    private void initJPush() {
        JPushInterface.init(this);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerMessageReceiver in onCreate. The receiver stays registered for the
        // activity's whole lifetime and is removed only here.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // SYSTEM_HIGH_PRIORITY puts this receiver among the first to get an ordered broadcast of
        // MESSAGE_RECEIVED_ACTION.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);//设置广播的优先级别
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    private void setCostomMsg(String msg) {
        Log.d("aaaiddddd", msg);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds "message : <text>", adds an extras line when extras are non-empty, and only
            // logs the result through setCostomMsg; nothing is shown on screen.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!JPushUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
                setCostomMsg(showMsg.toString());
            }
        }
    }
}
