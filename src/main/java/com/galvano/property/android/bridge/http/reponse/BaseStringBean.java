/*
 * Plain response holder with state, msg and data strings, with getters only for msg and data.
 */
package com.galvano.property.android.bridge.http.reponse;

/**
 * data为字符串的通用返回
 */
public class BaseStringBean {

    private String state;
    private String msg;
    private String data;

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
