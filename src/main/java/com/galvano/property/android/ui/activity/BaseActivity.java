/*
 * Common base for activities. It registers each instance with SDActivityManager, logs lifecycle
 * steps under one tag and tints the status bar on newer SDK levels. It also keeps at most one
 * progress dialog and a lazily built SDFragmentManager. Subclasses call showProgressDialog and
 * hideProgressDialog around long work, and onDestroy dismisses any dialog still showing.
 */
package com.galvano.property.android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.galvano.property.android.R;
import com.galvano.property.android.bridge.log.L;
import com.galvano.property.android.sd.manager.SDActivityManager;
import com.galvano.property.android.sd.manager.SDFragmentManager;
import com.galvano.property.android.sd.utils.DialogUtil;

public class BaseActivity extends AppCompatActivity {
    private Dialog progressDialog;
    private SDFragmentManager mFragmentManager;
    private Intent intent;

    public static int baseFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SDActivityManager.getInstance().onCreate(this);
        L.d("beautyshop--activity", "onCreate -> " + getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        // The tint is applied only when SDK_INT is above 19, so level 19 and below keep the
        // theme's own status bar.
        if (Build.VERSION.SDK_INT>19) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.app_color),0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        L.d("beautyshop--activity", "onResume -> " + getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.d("beautyshop--activity", "onPause -> " + getClass().getSimpleName());

    }


    @Override
    protected void onStop() {
        super.onStop();
        L.d("beautyshop--activity", "onStop -> " + getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog a subclass left open, so it does not outlive the activity's window.
        hideProgressDialog();
        L.d("beautyshop--activity", "onDestroy -> " + getClass().getSimpleName());
    }

    protected void showProgressDialog() {
        // Passes null content, which leaves the dialog text to however DialogUtil handles null.
        showProgressDialog(null);
    }

    protected void showProgressDialog(String content) {
        // Hides any dialog still showing before the reference is replaced, because only the newest
        // dialog is kept and an older one could no longer be dismissed.
        hideProgressDialog();
        progressDialog = DialogUtil.createProgressDialog(this, content);
        progressDialog.show();
    }

    protected void hideProgressDialog() {
        // Does nothing when no dialog was created or it is already dismissed; the reference is
        // kept either way.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Built on the first call around the support fragment manager and reused on later calls.
     */
    public SDFragmentManager getSDFragmentManager() {
        if (mFragmentManager == null) {
            mFragmentManager = new SDFragmentManager(getSupportFragmentManager());
        }
        return mFragmentManager;
    }
}
