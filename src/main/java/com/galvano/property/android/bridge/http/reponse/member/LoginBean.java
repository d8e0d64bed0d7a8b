/*
 * Login response model with a message and a data block holding token, token_time and username.
 * RegBean extends it, so registration responses are read the same way.
 */
package com.galvano.property.android.bridge.http.reponse.member;

/**
 * 登录返回：token及用户名
 */
public class LoginBean {

    private String state;
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * token_time is kept as a plain string, and no parsing into a time happens here.
         */
        private String token;
        private String token_time;
        private String username;

        public String getToken() {
            return token;
        }

        public String getToken_time() {
            return token_time;
        }

        public String getUsername() {
            return username;
        }
    }
}
