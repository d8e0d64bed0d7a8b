/*
 * Posts the Anno and Express common requests through xUtils to the running BackendStub and expects
 * state "1" with a non-empty data array in each reply.
 */
package com.galvano.property.android.bridge.http.request.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvano.property.android.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class CommonRequestsTest {

    @Test
    public void annoAndExpressAreSignedAndAnswered() throws Exception {
        TestSupport.backend();
        for (RequestParams params : new RequestParams[]{Anno.getHttpCommonAnno(), Express.getHttpCommonExpress()}) {
            final String[] answer = new String[1];
            x.http().post(params, new Callback.CommonCallback<String>() {
                public void onSuccess(String result) { answer[0] = result; }
                // Errors are stored as text too, so the wait below ends and the JSON parse or
                // assertion shows the error.
                public void onError(Throwable ex, boolean isOnCallback) { answer[0] = "error " + ex; }
                public void onCancelled(CancelledException cex) { }
                public void onFinished() { }
            });
            // Waits by idling the main looper, since xUtils delivers its callbacks there from
            // worker threads.
            TestSupport.idleUntil(() -> answer[0] != null);
            JSONObject json = new JSONObject(answer[0]);
            assertEquals(answer[0], "1", json.getString("state"));
            assertTrue(answer[0], json.getJSONArray("data").length() > 0);
        }
    }
}
