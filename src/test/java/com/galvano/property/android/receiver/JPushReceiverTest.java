/*
 * Drives the push receiver by sending broadcasts to the app's own package and checking what it
 * starts. send posts an intent and drains the main looper, so the receiver has run before any
 * assertion. opened sends a notification-opened event, checks that the dialog activity was started
 * and builds that activity from the same intent. The tests then read the dialog's title, content
 * and button label, click the button and inspect the next started activity. The last test checks
 * that a custom message is logged only while the welcome screen is resumed.
 */
package com.galvano.property.android.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galvano.property.android.R;
import com.galvano.property.android.TestSupport;
import com.galvano.property.android.ui.activity.NotifiyDialogActivity;
import com.galvano.property.android.ui.activity.WebUrlActivity;
import com.galvano.property.android.ui.activity.WelcomeActivity;
import com.galvano.property.android.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void send(String action, String key, String text, String extra) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(key, text).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Broadcasts are delivered on the main looper; without idling, the receiver would not yet
        // have run when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotifiyDialogActivity opened(String extra) {
        send(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "账号已在别处登录", extra);
        Intent it = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifiyDialogActivity.class.getName(), it.getComponent().getClassName());
        // The started intent is only recorded, not launched, so the dialog is built from it to
        // exercise the extras it carries.
        return Robolectric.buildActivity(NotifiyDialogActivity.class, it).setup().get();
    }

    private static String text(NotifiyDialogActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void openedNotificationShowsDialogAndType1ConfirmOpensLogin() {
        // Type 1 shows the remark as content, gives the confirm button a relogin label, and its
        // click opens the login screen and finishes the dialog.
        NotifiyDialogActivity d = opened("{\"type\":\"1\",\"url\":\"\",\"remark\":\"请重新登录\"}");
        assertEquals("账号已在别处登录", text(d, R.id.title));
        assertEquals("请重新登录", text(d, R.id.content));
        assertEquals("重新登录", text(d, R.id.tv_confirm));
        d.findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(d.isFinishing());
    }

    @Test
    public void otherTypeConfirmOpensItsPage() {
        // Any other type keeps the default confirm label and opens the web page, with the url
        // appended to the app's base address as the startUrl extra.
        NotifiyDialogActivity d = opened("{\"type\":\"2\",\"url\":\"notice/7\",\"remark\":\"\"}");
        assertEquals("确定", text(d, R.id.tv_confirm));
        d.findViewById(R.id.tv_confirm).performClick();
        Intent it = shadowOf(app).getNextStartedActivity();
        assertEquals(WebUrlActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("https://property.example/notice/7", it.getStringExtra("startUrl"));
    }

    @Test
    public void notificationWithoutExtraShowsItsTextAndConfirmCloses() {
        // A null extra leaves only the alert text; confirm then finishes the dialog without
        // starting anything.
        NotifiyDialogActivity d = opened(null);
        assertEquals("账号已在别处登录", text(d, R.id.title));
        d.findViewById(R.id.tv_confirm).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(d.isFinishing());
    }

    @Test
    public void customMessageReachesWelcomeOnlyWhileItIsInFront() throws Exception {
        TestSupport.backend();
        BackendStub.reset();
        // The welcome screen is resumed here, so the receiver hands the message to it, and it is
        // logged with its extras under the aaaiddddd tag.
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        send(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "hi", "{\"k\":1}");
        assertEquals("message : hi\nextras : {\"k\":1}\n", ShadowLog.getLogsForTag("aaaiddddd").get(0).msg);
        // After pause, the second message must not be logged, so the tag still holds exactly one
        // entry.
        c.pause();
        send(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "bye", "");
        assertEquals(1, ShadowLog.getLogsForTag("aaaiddddd").size());
    }
}
