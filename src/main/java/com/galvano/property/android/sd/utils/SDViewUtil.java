package com.galvano.property.android.sd.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a PopupWindow at the bottom of the window; with Gravity.BOTTOM, a positive y raises it by
 * that many pixels.
 */
public class SDViewUtil {

    /**
     * 在anchor所在窗口的底部显示PopupWindow
     */
    public static void showBottom(PopupWindow pop, View anchor, int x, int y) {
        pop.showAtLocation(anchor, Gravity.BOTTOM, x, y);
    }
}
