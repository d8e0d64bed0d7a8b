/*
 * Drives MyCallBack<BaseStringBean>, built with a main-looper Handler and base code 10, through
 * onSuccess and onError, and checks the single Message each one sends. answer() clears the
 * captured list, feeds in one response, idles the main looper and requires exactly one message.
 * Success states put the parsed bean under what 10; any other state, a missing msg, unparsable
 * text or a network error give what 11 with a string. A second test checks that cookies in xUtils'
 * DbCookieStore reach the web CookieManager after a success.
 */
package com.galvano.property.android.bridge.http.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;

import com.galvano.property.android.TestSupport;
import com.galvano.property.android.bridge.http.reponse.BaseStringBean;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.cookie.DbCookieStore;

@RunWith(RobolectricTestRunner.class)
public class MyCallBackTest {
    private static final String OK = "{\"state\":\"1\",\"msg\":\"好\",\"data\":\"42\"}";
    private final List<Message> got = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            // Message.obtain copies the message because the Handler's own instance is recycled
            // once handleMessage returns.
            got.add(Message.obtain(m));
        }
    };
    private final MyCallBack<BaseStringBean> callBack = new MyCallBack<>(new BaseStringBean(), handler, 10);

    @Before
    public void setUp() throws Exception {
        TestSupport.bindXutils();
    }

    private Message answer(String json) {
        got.clear();
        callBack.onSuccess(json);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void successStatesBecomeTheBeanEverythingElseWhatPlusOne() {
        // Both "1" and "SUCCESS" count as success states.
        for (String json : new String[]{OK, OK.replace("\"1\"", "\"SUCCESS\"")}) {
            Message m = answer(json);
            assertEquals(10, m.what);
            assertEquals("42", ((BaseStringBean) m.obj).getData());
            assertEquals("好", ((BaseStringBean) m.obj).getMsg());
        }
        Message m = answer(OK.replace("\"1\"", "\"0\"").replace("好", "出错了"));
        assertEquals(11, m.what);
        assertEquals("出错了", m.obj);
        // A success state without msg is still a failure, and the error text names the missing
        // field.
        m = answer("{\"state\":\"1\",\"data\":\"42\"}");
        assertEquals(11, m.what);
        assertTrue(m.obj.toString(), m.obj.toString().contains("msg"));
        m = answer("oops");
        assertEquals(11, m.what);
        assertTrue(m.obj.toString(), m.obj.toString().contains("oops"));

        got.clear();
        callBack.onError(new IOException("down"), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, got.get(0).what);
        assertEquals("网络链接失败", got.get(0).obj);
    }

    @Test
    public void cookiesAreCopiedIntoTheWebCookieManager() {
        DbCookieStore.INSTANCE.add(URI.create("https://api.example/"), new HttpCookie("sid", "abc"));
        answer(OK);
        assertEquals("sid=abc", CookieManager.getInstance().getCookie("https://api.example"));
    }
}
