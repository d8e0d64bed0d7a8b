package com.galvano.property.android.bridge.http.reponse.member;

/**
 * 注册返回：与登录相同的token及用户名
 */
public class RegBean extends LoginBean {
}
