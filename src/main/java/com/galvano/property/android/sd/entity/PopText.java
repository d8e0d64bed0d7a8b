/*
 * Mutable holder with a single field; name is null until setName is called.
 */
package com.galvano.property.android.sd.entity;

/**
 * 弹窗列表的一行文字
 */
public class PopText {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
