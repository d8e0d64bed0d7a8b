/*
 * Holds process-wide mutable state in public static fields that any class can read or overwrite.
 * The strings start empty rather than null and location starts null. Nothing here saves the
 * values, so they hold only while the process lives.
 */
package com.galvano.property.android;

import android.location.Location;

/**
 * 全局变量
 */
public class Constant {
    /**
     * 登录后的token，未登录时为空字符串
     */
    public static String U_TOKEN = "";
    /**
     * 网页上传图片时带的token
     */
    public static String IMG_TOKEN = "";
    /**
     * 支付方式
     */
    public static int PayStyle = 0;
    /**
     * 当前位置，未定位时为null
     */
    public static Location location;
    /**
     * 启动页返回的首页标题
     */
    public static String homeTitle = "";
    /**
     * 极光推送的注册ID
     */
    public static String userJpushId = "";
    /**
     * 第一次打开的网页地址
     */
    public static String sFirstOpenUrl = "";
    /**
     * 为false时按第一次打开网页处理（巡更页面带上当前位置）
     */
    public static boolean isFirstOpenUrl = false;
    /**
     * 为"1"时登录成功后关闭登录页回到原来的页面
     */
    public static String GOTOLOGIN = "";
    public static int Interest = 0;
}
