/*
 * Checks three helper classes against fixed inputs. The phone check must accept an 11-digit number
 * that starts with 1, and HTML image extraction must return src values. The preferences store must
 * round-trip one value of each supported type. The login request body must carry a double MD5 of
 * its sorted parameters plus a salt.
 */
package com.galvano.property.android.bridge.utils;

import static org.junit.Assert.*;

import android.content.Context;

import com.galvano.property.android.bridge.http.request.member.Login;

import java.io.ByteArrayOutputStream;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void phoneNumbersAndImageUrls() {
        assertTrue(StringUtils.isPhone("13812345678"));
        // Each bad input breaks one rule: a leading 2, ten digits, twelve digits, or a letter. The
        // input doubles as the assertion message, so a failure names it.
        for (String bad : new String[] {"23812345678", "1381234567", "138123456789", "1381234567a"}) {
            assertFalse(bad, StringUtils.isPhone(bad));
        }
        // Only src attributes count, matched regardless of case and quote style; the anchor's src
        // and the data-src are skipped, so three values come back in document order.
        assertArrayEquals(new String[] {"a.jpg", "http://x/b.png", "c.gif"}, StringUtils.returnImageUrlsFromHtml(
                "<p><img src=\"a.jpg\"><IMG class='x' SRC='http://x/b.png'/><a src=no></a><img data-src=d.jpg src=c.gif></p>"));
    }

    @Test
    public void preferencesAreTypedByTheirDefault() {
        Context c = RuntimeEnvironment.getApplication();
        // Each row is key, stored value and default; the default's type picks the getter, so 7
        // stored with default 0 reads back as an Integer.
        Object[][] cases = {{"s", "v", ""}, {"i", 7, 0}, {"b", true, false}, {"f", 1.5f, 0f}, {"l", 8L, 0L}};
        for (Object[] kv : cases) {
            SharedPreferencesUtils.setParam(c, (String) kv[0], kv[1]);
            assertEquals(kv[1], SharedPreferencesUtils.getParam(c, (String) kv[0], kv[2]));
        }
    }

    @Test
    public void loginSignatureIsDoubleMd5OfSortedParameters() throws Exception {
        // Known MD5 digest of "abc", confirming the helper returns lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5("abc"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Login.getHttpMemberLogin("13812345678", "secret", "jid9").getRequestBody().writeTo(body);
        // The parameters are joined in key order jid, mobile, password, the salt follows an @, and
        // the string is hashed twice; the body only needs to contain the result.
        String signature = MD5Util.md5(MD5Util.md5("jid=jid9&mobile=13812345678&password=secret@YOUR_SIGNATURE_SALT"));
        assertTrue(body.toString("UTF-8").contains(signature));
    }
}
