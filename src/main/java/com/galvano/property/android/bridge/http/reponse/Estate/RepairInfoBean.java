/*
 * Nested response model for repair defaults. The top-level data holds a user with name and mobile,
 * a list of address strings and a list of repair types, and each type exposes only its name.
 */
package com.galvano.property.android.bridge.http.reponse.Estate;

import java.util.List;

/**
 * 在线报修的默认信息：联系人、地址列表、维修类型
 */
public class RepairInfoBean {

    private String state;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Fields start null and have no setters, so an entry that was never filled in stays null and
     * callers must check it.
     */
    public static class DataBean {
        private UserBean user;
        private List<String> address;
        private List<TypeBean> type;

        public UserBean getUser() {
            return user;
        }

        public List<String> getAddress() {
            return address;
        }

        public List<TypeBean> getType() {
            return type;
        }
    }

    public static class UserBean {
        private String realname;
        private String mobile;

        public String getRealname() {
            return realname;
        }

        public String getMobile() {
            return mobile;
        }
    }

    /**
     * id is stored but has no getter, so callers can read only the name.
     */
    public static class TypeBean {
        private String id;
        private String name;

        public String getName() {
            return name;
        }
    }
}
