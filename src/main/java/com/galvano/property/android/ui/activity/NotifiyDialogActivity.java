/*
 * Shows a push notification as a dialog and acts on its confirm button. onCreate reads the alert,
 * title and JSON extra from the "Notifiy" bundle, parses the extra into jPushEntry, fills the
 * three text views and, for type "1", stores a logout flag and relabels the confirm button.
 * onClick reads the same jPushEntry, so it depends on onCreate having run: type "1" opens login,
 * other types open a web page when a url is present, and then other tracked activities are closed
 * and the dialog finishes. A handler reacts to message codes 155 and 156.
 */
package com.galvano.property.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.galvano.property.android.R;
import com.galvano.property.android.bridge.http.HandlerHelper;
import com.galvano.property.android.bridge.http.reponse.BaseStringBean;
import com.galvano.property.android.bridge.http.reponse.common.JPushEntry;
import com.galvano.property.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.property.android.bridge.utils.StringUtils;
import com.galvano.property.android.bridge.utils.T;
import com.galvano.property.android.sd.manager.SDActivityManager;
import com.galvano.property.android.ui.activity.login.LoginActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NotifiyDialogActivity extends FragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.tip)
    private TextView tip;

    @ViewInject(R.id.title)
    private TextView txtTitle;

    @ViewInject(R.id.content)
    private TextView txtContent;

    @ViewInject(R.id.tv_confirm)
    private TextView tvConfirm;

    @ViewInject(R.id.tv_cancel)
    private ImageView tvCancel;


    /**
     * Raw JSON extra from the push, kept for logging and parsing in onCreate.
     */
    private String jpushExtra = "";
    private Intent intent;

    /**
     * Holds the last result delivered with message code 155; starts as an empty bean.
     */
    private BaseStringBean dataInfo2 = new BaseStringBean();
    private JPushEntry jPushEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aertdialog_notifit);
        x.view().inject(this);
        // The launching intent must carry a bundle under "Notifiy"; without it b is null and the
        // next getString call throws.
        Bundle b = getIntent().getBundleExtra("Notifiy");
        // 首先获取得与极光推送服务器端约定的键
        String val = b.getString(JPushInterface.EXTRA_ALERT);
        String title = b.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        // The "{}" default applies only when the extra key is absent from the bundle.
        jpushExtra = b.getString(JPushInterface.EXTRA_EXTRA, "{}");
        Log.d("jpushtype", jpushExtra);
        // The extra field is a JSON string parsed into JPushEntry, whose type and url decide what
        // the confirm button does. A notification without one reads as "{}".
        jPushEntry = new Gson().fromJson(jpushExtra, JPushEntry.class);
        Log.d("jpushEntry", jPushEntry.toString());
        tip.setText(title);
        txtTitle.setText(val);
        txtContent.setText(jPushEntry.getRemark());
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // The relabelled text is compared again in onClick, so both strings must stay identical
        // for login to open.
        if ("1".equals(jPushEntry.getType())) {
            SharedPreferencesUtils.setParam(this, "sp_outlogin_type", "1");
            tvConfirm.setText("重新登录");
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                try {
                    if ("1".equals(jPushEntry.getType())) {
                        if (tvConfirm.getText().toString().equals("重新登录")) {
                            intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        if (!StringUtils.isEmpty(jPushEntry.getUrl())) {
                            intent = new Intent(getApplicationContext(), WebUrlActivity.class);
                            intent.putExtra("startType", "1");
                            intent.putExtra("startUrl", "https://property.example/" + jPushEntry.getUrl());
                            intent.putExtra("startTitle", "");
                            startActivity(intent);
                        }
                    }
                    // Runs after either branch, even when nothing was started; an exception from
                    // this or the lines above is only printed.
                    SDActivityManager.getInstance().finishAllActivityExcept(MainHomeActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on every confirm tap, so a non-"1" type with an empty url just closes
                // the dialog.
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }

    }

    /**
     * Logs the user out locally by overwriting the uid, phone, name and logout-flag preferences
     * with empty strings.
     */
    private void outLogin() {
        SharedPreferencesUtils.setParam(getApplicationContext(), "SP_UID", "");
        SharedPreferencesUtils.setParam(getApplicationContext(), "SP_PHONE", "");
        SharedPreferencesUtils.setParam(getApplicationContext(), "SP_NAME", "");
        SharedPreferencesUtils.setParam(getApplicationContext(), "sp_outlogin_type", "");
    }

    private void setEMOutLogin() {
    }


    private void doUserJpush(final String uid, final String port, final String jushid) {
    }

    /**
     * 处理，任务执行的结果
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {

                // A null obj is ignored; otherwise the result is stored and the welcome screen is
                // started.
                case 155:
                    if (msg.obj != null) {
                        dataInfo2 = (BaseStringBean) msg.obj;
                        intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 156:
                    // Calls toString on obj, so a 156 message must carry a non-null obj.
                    T.showShort(getApplicationContext(), msg.obj.toString());
                    break;
            }
        }
    };
}
