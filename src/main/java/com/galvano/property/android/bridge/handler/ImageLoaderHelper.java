/*
 * Thin wrapper that loads a URL into an ImageView through Glide.
 */
package com.galvano.property.android.bridge.handler;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class ImageLoaderHelper {

    /**
     * 用Glide把网络图片显示到ImageView，不用Glide自带的淡入，以免打断ImageView上正在运行的动画
     */
    public static void displayImage2s(String url, ImageView imageView, Context context) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }
}
