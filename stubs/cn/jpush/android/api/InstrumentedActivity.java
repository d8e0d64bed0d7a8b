// Stand-in for the JPush Android SDK's cn.jpush.android.api.InstrumentedActivity, which no
// package registry serves. It is a plain android.app.Activity, the base that WelcomeActivity extends.
package cn.jpush.android.api;

import android.app.Activity;

/**
 * 极光推送 SDK 中 InstrumentedActivity 的替身：一个普通的 Activity。
 */
public class InstrumentedActivity extends Activity {
}
