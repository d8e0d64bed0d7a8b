// Stand-in for the JPush Android SDK's cn.jpush.android.api.JPushInterface, which no package
// registry serves. It holds the intent actions and extra keys that the app and a push receiver
// use, and gives this device a registration id that stays the same. No network, no push service.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 极光推送接口的替身：没有网络连接，只在本机生成并保存注册 id。
 */
public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    /** 替身自己的私有配置文件及其中保存注册 id 的键 */
    private static final String PREFS_NAME = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /**
     * 初始化推送：本机还没有注册 id 时生成一个并保存。
     */
    public static void init(Context context) {
        getRegistrationID(context);
    }

    /**
     * 页面统计由推送服务完成，替身不记录。
     */
    public static void onResume(Context context) {
    }

    /**
     * 页面统计由推送服务完成，替身不记录。
     */
    public static void onPause(Context context) {
    }

    /**
     * 本机的注册 id：第一次调用时生成并保存在替身的私有配置文件中，之后一直返回同一个值。
     */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_REGISTRATION_ID, "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }
}
