/*
 * SwipeRefreshLayout that decides whether a pull may start a refresh from the view set by
 * setViewGroup, falling back to the default check when none is set.
 */
package com.galvano.property.android.ui.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

/**
 * 下拉刷新布局：只有指定的子控件滚动到顶部时，下拉才会刷新
 */
public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {

    private View mViewGroup; //决定能否下拉刷新的子控件

    public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewGroup(View viewGroup) {
        this.mViewGroup = viewGroup;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mViewGroup instanceof WebView) {
            // X5 的 WebView 包着真正滚动的控件，滚动位置要用 getWebScrollY 取
            return ((WebView) mViewGroup).getWebScrollY() > 0;
        }
        if (mViewGroup != null) {
            // Returns true, which blocks refresh, while the view can still scroll up or has any
            // scroll offset.
            return mViewGroup.canScrollVertically(-1) || mViewGroup.getScrollY() > 0;
        }
        return super.canChildScrollUp();
    }
}
