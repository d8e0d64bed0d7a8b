/*
 * Application subclass that stores itself in a static field at creation and initialises xUtils
 * there, so getApplication() returns a usable context only after onCreate has run.
 */
package com.galvano.property.android;

import android.app.Application;

import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

/**
 * 应用入口：初始化xUtils，保存全局的Application和Cookie
 */
public class MyApp extends Application {

    /**
     * Null until onCreate runs; SDToast reads it through getApplication().
     */
    private static MyApp application;
    /**
     * 网络请求返回后保存的Cookie
     */
    private DbCookieStore cookieStore;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        //初始化xUtils
        x.Ext.init(this);
    }

    public static MyApp getApplication() {
        return application;
    }

    public void setCookie(DbCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }
}
