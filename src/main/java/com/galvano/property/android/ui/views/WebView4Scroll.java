/*
 * Platform WebView declarable in XML; ScrollSwipeRefreshLayout checks it through the generic
 * canScrollVertically branch.
 */
package com.galvano.property.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 系统 WebView，配合 ScrollSwipeRefreshLayout 判断是否滚动到顶部
 */
public class WebView4Scroll extends WebView {

    public WebView4Scroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
