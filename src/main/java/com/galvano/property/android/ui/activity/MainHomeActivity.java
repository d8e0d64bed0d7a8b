/*
 * Hosts the app's main screen, a TabFragmentHost with five bottom tabs, each mapped to its own
 * fragment class and indicator layout through parallel arrays. On every resume it reloads the
 * saved login token and the current location into Constant, and asks the user to turn location on
 * when none is available. The back key uses a two-press exit: the first press shows a prompt, and
 * a second within two seconds sends the user to the home screen and ends the process. Helpers read
 * the last known location from LocationManager and offer a second, timestamp-window exit check.
 */
package com.galvano.property.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.property.android.bridge.utils.T;
import com.galvano.property.android.sd.manager.SDActivityManager;
import com.galvano.property.android.sd.utils.LocationUtil;
import com.galvano.property.android.ui.fragment.home.HomeFragment;
import com.galvano.property.android.ui.fragment.mine.MineFragment;
import com.galvano.property.android.ui.fragment.msg.MsgFragment;
import com.galvano.property.android.ui.fragment.second.VideoFragment;
import com.galvano.property.android.ui.fragment.third.ServiceFragment;
import com.galvano.property.android.ui.views.TabFragmentHost;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class MainHomeActivity extends FragmentActivity {

    private String TAG = MainHomeActivity.class.getName();
    public TabFragmentHost mTabHost;
    /**
     * The tag, indicator layout, fragment class and background arrays are read by the same index,
     * so they must keep the same length and order; tab i uses element i of each.
     */
    private String TabTag[] = {"tab1", "tab2", "tab3", "tab4", "tab5"};
    private Integer ImgTab[] = {R.layout.bottom_main_tab1, R.layout.bottom_main_tab2, R.layout.bottom_main_tab3, R.layout.bottom_main_tab4, R.layout.bottom_main_tab5};
    private Class ClassTab[] = {HomeFragment.class, VideoFragment.class, ServiceFragment.class, MsgFragment.class, MineFragment.class};
    private Integer StyleTab[] = {R.color.white, R.color.white, R.color.white, R.color.white, R.color.white};

    private Intent it;

    private LocationManager locationManager;
    private String locationProvider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        setupView();
        initValue();
        setLinstener();
        fillData();
    }

    private void setupView() {
        if (Build.VERSION.SDK_INT>=19) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.app_color),0);
        }
        mTabHost = (TabFragmentHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call, which is why setupView comes before initValue in
        // onCreate.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

    }

    private void initValue() {
        try {
            // A NullPointerException while building tabs, such as a missing layout_back view, is
            // printed and swallowed, leaving only the tabs added before it.
            InitTabView();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setLinstener() {

    }


    private void fillData() {

    }

    private void InitTabView() {
        Bundle b = new Bundle();
        int i;
        View indicator;
        for (i = 0; i < TabTag.length; i++) {
            indicator = getIndicatorView(i);
            // Every tab receives the same empty Bundle instance.
            mTabHost.addTab(mTabHost.newTabSpec(TabTag[i]).setIndicator(indicator), ClassTab[i], b);
        }
        mTabHost.getTabWidget().setDividerDrawable(R.color.white);
    }


    private View getIndicatorView(int i) {
        View v = getLayoutInflater().inflate(ImgTab[i], null);
        LinearLayout tv_lay = (LinearLayout) v.findViewById(R.id.layout_back);
        tv_lay.setBackgroundResource(StyleTab[i]);
        return v;
    }

    /**
     * Switches to the second tab by its tag.
     */
    public void oneclick() {
        Log.v(TAG, "点击第1个Fragment中的button跳转到第2个Fragment");
        mTabHost.setCurrentTabByTag("tab2");
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Read on every resume so a token saved by another screen is picked up on return; an
            // absent value becomes an empty string.
            Constant.U_TOKEN = SharedPreferencesUtils.getParam(getApplicationContext(), "SP_TOKEN", "").toString();
            // LocationUtil is asked twice; only the second result is stored, and the prompt
            // appears whenever the first result is null.
            if (LocationUtil.getInstance(getApplicationContext()).getLocation()!=null ) {
                Constant.location = LocationUtil.getInstance(getApplicationContext()).getLocation();
                LogUtil.d(Constant.location+"");
            }else {
                T.showShort(getApplicationContext(), "请打开定位功能");
            }

            LogUtil.d("当前登录状态：" + Constant.U_TOKEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLocation() {
        /**
         * 获取位置管理服务
         */
        locationManager = (LocationManager) this
                .getSystemService(LOCATION_SERVICE);

        List<String> list = locationManager.getProviders(true);

        // GPS is preferred over network when both providers are enabled; with neither, a toast is
        // shown and the method ends.
        if (list.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;// GPS定位
        } else if (list.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;// 网络定位
        } else {
            Toast.makeText(this, "请开启定位服务", Toast.LENGTH_SHORT).show();
            return;
        }

        // Either fine or coarse location permission is enough; with neither granted, nothing is
        // read and no message is shown.
        try {
            // 获取Location
            // 判断是否有权限获取位置
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                Location location = locationManager
                        .getLastKnownLocation(locationProvider);

                // getLastKnownLocation can return null when the provider has no cached fix, and
                // then nothing is logged.
                if (location != null) {
                    showLocation(location);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLocation(Location location) {
        // 纬度：location.getLatitude()
        // 经度：location.getLongitude()
        String currentPosition = "纬度：" + location.getLatitude() + "\n"
                + "经度：" + location.getLongitude();
        System.out.print("jingweidu" + currentPosition);
        Log.e("location", "location=" + currentPosition);

    }

    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mainExit();
            // Because super.onKeyDown is not called for the back key, the activity's default back
            // handling is bypassed and only mainExit runs.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the two most recent press times for exitApp, oldest first; both start at 0.
     */
    long[] mHits = new long[2];

    private void exitApp() {
        // Shifts the older entry out and appends the current uptime. For example, presses at 10000
        // and 11500 ms leave {10000, 11500}; since 10000 >= 11500 - 2000 = 9500, every registered
        // activity is finished. After a single press mHits[0] is still 0, which fails the check
        // once uptime passes 2000 ms.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - 2000)) {
            SDActivityManager.getInstance().finishAllActivity();
        } else {
            T.showShort(getApplicationContext(), "再按一次退出");
        }
    }

    private void mainExit() {
        // mExitTime starts at 0, so the first press always shows the prompt. For example, a press
        // at time t records t; a second press at t + 1500 reaches the else branch, while one at t
        // + 2500 shows the prompt again and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出！", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {

            // The home intent moves the app to the background. After a one-second pause the
            // activity finishes, and System.exit then ends the whole process.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            SystemClock.sleep(1000);
            finish();
            System.exit(0);
        }
    }
}
