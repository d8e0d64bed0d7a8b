/*
 * Mutable holder for share content. img can be set but has no getter, while name and url can be
 * both set and read.
 */
package com.galvano.property.android.bridge.http.reponse.common;

/**
 * 分享的内容：图标、标题、链接
 */
public class ShareBean {

    private String img;
    private String name;
    private String url;

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
