/*
 * Response holder for a scan result whose data field is a single string.
 */
package com.galvano.property.android.bridge.http.reponse.admin;

/**
 * 扫一扫返回：要打开的网页地址
 */
public class ScanBean {

    private String state;
    private String msg;
    private String data;

    public String getData() {
        return data;
    }
}
