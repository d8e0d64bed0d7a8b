/*
 * Holds a shared comparator that orders parameter names by String.compareTo, which compares UTF-16
 * code units, so "Z" sorts before "a".
 */
package com.galvano.property.android.bridge.http;

import java.util.Comparator;

/**
 * 网络请求参数的基类
 */
public class HttpParameters {

    /**
     * 签名时参数名按升序排列
     */
    public static Comparator<String> cmp = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            return s1.compareTo(s2);
        }
    };
}
