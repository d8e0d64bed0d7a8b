/*
 * Response model for a list of repair types with id and name, declared without any getters or
 * setters.
 */
package com.galvano.property.android.bridge.http.reponse.Estate;

import java.util.List;

/**
 * 维修类型列表
 */
public class RepairTypeBean {

    private String state;
    private String msg;
    private List<DataBean> data;

    public static class DataBean {
        private String id;
        private String name;
    }
}
