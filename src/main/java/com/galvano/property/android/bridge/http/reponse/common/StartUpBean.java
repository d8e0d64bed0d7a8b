/*
 * Startup response model whose data holds a title, a screen image value and a link, read through
 * getters that keep the snake_case field names.
 */
package com.galvano.property.android.bridge.http.reponse.common;

/**
 * 启动页信息：首页标题、广告图、广告链接
 */
public class StartUpBean {

    private String state;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * data stays null until it is filled in, so callers should check getData() before reading
     * these fields.
     */
    public static class DataBean {
        private String start_title;
        private String start_screen;
        private String start_url;

        public String getStart_title() {
            return start_title;
        }

        public String getStart_screen() {
            return start_screen;
        }

        public String getStart_url() {
            return start_url;
        }
    }
}
