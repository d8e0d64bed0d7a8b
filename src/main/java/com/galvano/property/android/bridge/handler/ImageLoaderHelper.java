package com.galvano.property.android.bridge.handler;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class ImageLoaderHelper {

    /**
     * 用Glide把网络图片显示到ImageView
     */
    public static void displayImage2s(String url, ImageView imageView, Context context) {
        Glide.with(context).load(url).into(imageView);
    }
}
