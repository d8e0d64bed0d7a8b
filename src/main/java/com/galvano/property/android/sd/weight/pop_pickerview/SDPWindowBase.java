/*
 * PopupWindow whose constructor sets full width, content height, focus, dismissal on outside touch
 * and a transparent background, and whose setContentView(int) inflates a layout without the caller
 * passing a Context.
 */
package com.galvano.property.android.sd.weight.pop_pickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galvano.property.android.MyApp;
import com.galvano.property.android.sd.manager.SDActivityManager;

/**
 * 弹窗基类：宽度铺满、高度自适应、可获取焦点，点外面关闭。
 * setContentView(int)不需要Context，用SDActivityManager当前的Activity（没有时用Application）来inflate。
 */
public class SDPWindowBase extends PopupWindow {

    public SDPWindowBase() {
        super();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setContentView(int layoutId) {
        // Prefers the current Activity so its theme applies while inflating, and falls back to the
        // Application when no Activity is registered.
        Context context = SDActivityManager.getInstance().getLastActivity();
        if (context == null) {
            context = MyApp.getApplication();
        }
        // Inflating with a null root drops the root's layout params; the popup's size comes from
        // setWidth and setHeight instead.
        setContentView(LayoutInflater.from(context).inflate(layoutId, null));
    }
}
