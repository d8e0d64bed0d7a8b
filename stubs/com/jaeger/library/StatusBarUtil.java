// Stand-in for com.jaeger.library.StatusBarUtil (the StatusBarUtil library), which no package
// registry serves. Only setColor(Activity, int, int), the one method the app calls.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色工具的替身。
 */
public class StatusBarUtil {

    /**
     * 把状态栏设成 color，alpha(0~255) 越大颜色越接近黑色。
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(blendToBlack(color, alpha));
        }
    }

    /**
     * 按 alpha/255 的比例把颜色向黑色混合，结果不透明。
     */
    private static int blendToBlack(int color, int alpha) {
        float keep = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * keep + 0.5f);
        int green = (int) (Color.green(color) * keep + 0.5f);
        int blue = (int) (Color.blue(color) * keep + 0.5f);
        return Color.rgb(red, green, blue);
    }
}
