/*
 * Read-only holder for push extras, with getters for type, url and remark and a toString that
 * prints all three for logging.
 */
package com.galvano.property.android.bridge.http.reponse.common;

/**
 * 推送的附加字段：type为"1"时是下线通知，url为要打开的网页路径，remark为内容
 */
public class JPushEntry {

    private String type;
    private String url;
    private String remark;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * A null field prints as the text null, not as an empty string.
     */
    @Override
    public String toString() {
        return "JPushEntry{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
