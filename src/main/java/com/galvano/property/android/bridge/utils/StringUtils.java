/*
 * String helpers: checks for empty strings and mobile numbers, extraction of image sources from
 * HTML, and a check for whether a package is installed.
 */
package com.galvano.property.android.bridge.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 手机号：1开头的11位数字
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * img标签的src属性
     */
    private static final Pattern IMG_SRC = Pattern.compile(
            "<img\\b[^>]*?\\ssrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
            Pattern.CASE_INSENSITIVE);

    /**
     * 为null或空字符串时返回true
     */
    public static boolean isEmpty(String str) {
        // Unlike JPushUtil.isEmpty, a string of only whitespace counts as not empty.
        return str == null || str.length() == 0;
    }

    /**
     * 是否为手机号
     */
    public static boolean isPhone(String phone) {
        // matches() must cover the whole string, so a 1 followed by ten digits passes, while a
        // leading + or a twelfth digit fails; null throws NullPointerException.
        return PHONE.matcher(phone).matches();
    }

    /**
     * 取出网页中所有图片的地址
     */
    public static String[] returnImageUrlsFromHtml(String html) {
        List<String> imageUrls = new ArrayList<>();
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            // Exactly one group is non-null in each match, checked in the order double-quoted,
            // single-quoted, unquoted.
            String url = matcher.group(1);
            if (url == null) {
                url = matcher.group(2);
            }
            if (url == null) {
                url = matcher.group(3);
            }
            // Only the &amp; entity is decoded; for example, a.jpg?w=1&amp;h=2 becomes
            // a.jpg?w=1&h=2, and other entities stay as they are.
            imageUrls.add(url.replace("&amp;", "&"));
        }
        // With no matches this gives an empty array, not null.
        return imageUrls.toArray(new String[0]);
    }

    /**
     * 手机上是否安装了某个应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flags 0 are enough because only existence matters; NameNotFoundException means the
            // package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
