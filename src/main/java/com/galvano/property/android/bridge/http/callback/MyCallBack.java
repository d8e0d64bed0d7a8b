/*
 * Turns an xUtils string response into a Handler message. On success it first copies the xUtils
 * cookies into the app object and the WebView cookie manager, then reads the JSON envelope. A
 * state of "SUCCESS" or "1" with non-null data is parsed by Gson and sent with code what. Any
 * other state, null data, parse exception or network error sends text with code what + 1, so the
 * Handler must react to both codes.
 */
package com.galvano.property.android.bridge.http.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.galvano.property.android.MyApp;

import java.net.HttpCookie;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.cookie.DbCookieStore;

/**
 * 网络请求的通用回调
 * 解析成功时把结果发给handler，失败时发送错误信息（what + 1）
 */
public class MyCallBack<T> implements org.xutils.common.Callback.CommonCallback<String> {

    /**
     * Template whose runtime class tells Gson what type to build; a successful parse replaces it
     * with the parsed result.
     */
    private Object object;
    private Handler handler;
    /**
     * Success code; every failure path uses what + 1, e.g. what = 10 gives 10 on success and 11 on
     * failure.
     */
    private int what;


    public MyCallBack(Object object, Handler handler, int what) {
        this.object = object;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onSuccess(String result) {
        Log.d("ress","---"+result);

        // Cookie syncing sits in its own try so that a failure here is only printed and the JSON
        // handling below still runs.
        try {
            LogUtil.d("NET_Login_Goods:" + result);
            DbCookieStore cookieStore = DbCookieStore.INSTANCE;
            List<HttpCookie> cookes = cookieStore.getCookies();
            MyApp app = MyApp.getApplication();
            app.setCookie(cookieStore);
            synCookies(MyApp.getApplication().getApplicationContext(), "https://api.example", cookes);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // The keys state, msg and data must all be present, or the get calls throw and the
            // catch block reports a failure.
            JSONObject source = new JSONObject(result);
            String state = source.getString("state");
            String msg = source.getString("msg");
            Object data = source.get("data");
            if ("SUCCESS".equals(state)||"1".equals(state)) {
                if(!JSONObject.NULL.equals(data)){
                    Gson gson = new Gson();
                    // The whole response, not just data, is mapped onto the class of object, so
                    // that class must mirror the full envelope.
                    object= gson.fromJson(result, object.getClass());
                    Message message = handler.obtainMessage();
                    message.obj = object;
                    message.what = what;
                    handler.sendMessage(message);
                }else{
                    Log.d("msg","msg -> "+msg);
                    Message message = handler.obtainMessage();
                    message.obj = msg;
                    message.what = what + 1;
                    handler.sendMessage(message);
                }

            } else {
                Log.d("msg","msg -> "+msg);
                Message message = handler.obtainMessage();
                message.obj = msg;
                message.what = what + 1;
                handler.sendMessage(message);
            }

        } catch (Exception e) {
            // A null exception message would make this line throw inside the catch, and then no
            // message is sent.
            e.printStackTrace();
            Log.d("msg","msg -> zzz"+result);
            Message message = handler.obtainMessage();
            message.obj = e.getMessage().toString();
            message.what = what + 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Any transport failure sends a fixed network-failure text on what + 1; cancellation and
     * finish send nothing.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Message message1 = handler.obtainMessage();
        message1.obj = "网络链接失败";
        message1.what = what + 1;
        handler.sendMessage(message1);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
    /**
     * Copies each cookie as a bare name=value pair onto one URL, so domain, path and expiry are
     * not carried over.
     */
    public static void synCookies(Context context, String url, List<HttpCookie> cookies) {
        //接收参数：url,cookies
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared before the loop so that only the freshly copied values stay
        // in the WebView.
        cookieManager.removeSessionCookie();//移除
        LogUtil.d("同步token=" + "estate__token");
        for (HttpCookie cookie : cookies) {
            String name = cookie.getName();
            String value = cookie.getValue();
            LogUtil.d("name=" + name);
            String cookieString = name + "=" + value;
            cookieManager.setCookie(url, cookieString);
        }
        // createInstance above must run first, or getInstance here has no instance to flush.
        CookieSyncManager.getInstance().sync();
    }
}
