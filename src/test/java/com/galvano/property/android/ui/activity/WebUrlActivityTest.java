/*
 * Drives WebUrlActivity under Robolectric. Each test builds the activity from an intent that
 * carries a start URL and reaches the platform WebView inside the layout's SDK wrapper. It then
 * fires page events on the ShadowWebView's client to check the loaded URL, the title bar, the back
 * key and the error view. Constant.location and Constant.isFirstOpenUrl are static and read while
 * the activity builds its URL, so setUp resets them before every test.
 */
package com.galvano.property.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.TestSupport;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebUrlActivityTest {
    /**
     * Patrol page URL: when Constant.location is set, the tests expect "&position=lng,lat"
     * appended to it, and they swap "=7" for "=8" to get a second patrol link.
     */
    private static final String PATROL = "https://portal.example/index.php?m=mobile&c=admin_patrol&a=add&userid=7";
    private WebUrlActivity activity;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        // xUtils is bound before any activity is built; with location cleared, open() loads its
        // URL unchanged unless a test sets a location first.
        TestSupport.bindXutils();
        Constant.location = null;
        Constant.isFirstOpenUrl = false;
    }

    /**
     * Must run before finished() and text(), since it fills the activity and web fields; setup()
     * takes the activity through onCreate/onResume, so the start URL is already loaded when this
     * returns.
     */
    private ShadowWebView open(String url) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WebUrlActivity.class)
                .putExtra("startType", "1").putExtra("startUrl", url).putExtra("startTitle", "标题");
        activity = Robolectric.buildActivity(WebUrlActivity.class, it).setup().get();
        // R.id.web is an SDK WebView wrapper whose getView() yields the platform WebView that
        // Robolectric can shadow.
        web = (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.web)).getView();
        return shadowOf(web);
    }

    /** ShadowWebView answers getTitle() with its current history entry. */
    private void finished(ShadowWebView sw, String title) {
        // The entry is pushed before the callback so that the client already sees the new title
        // when onPageFinished reads getTitle().
        sw.pushEntryToHistory(title);
        sw.getWebViewClient().onPageFinished(web, title);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Dynamic proxy that answers getUrl with the parsed URL, any boolean method with false and
     * everything else with null, which is all the request-based shouldOverrideUrlLoading overload
     * needs here.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl")
                        ? Uri.parse(url) : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    @Test
    public void loadsTheStartUrlTitlesItselfReportsRepairsGoesBackAndShowsErrors() {
        String url = "https://portal.example/index.php?m=mobile&c=repair";
        ShadowWebView sw = open(url);
        assertEquals(url, sw.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // With this entry plus the one added by finished(), the history holds two pages, and the
        // back key is then expected to call goBack rather than finish.
        sw.pushEntryToHistory(url);
        finished(sw, "物业报修");
        assertEquals("物业报修", text(R.id.global_title_text));
        // The right-hand button offers reporting on this page title, and tapping it starts
        // MyOnlineRepairActivity.
        assertEquals("上报", text(R.id.global_title_button));
        activity.findViewById(R.id.global_title_button).performClick();
        assertEquals(MyOnlineRepairActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, sw.getGoBackInvocations());
        assertTrue(!activity.isFinishing());

        // Error code -2 is expected to swap the page view for the empty view; the reload button
        // there calls reload exactly once.
        sw.getWebViewClient().onReceivedError(web, -2, "offline", url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view_root).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.web_notempty_view).getVisibility());
        activity.findViewById(R.id.web_new_load).performClick();
        assertEquals(1, sw.getReloadInvocations());
    }

    @Test
    public void patrolLinksGetThePositionAndTheTitleFollowsThePage() {
        // With no location set, the patrol URL is loaded unchanged.
        assertEquals(PATROL, open(PATROL).getLastLoadedUrl());
        Location here = new Location("gps");
        here.setLongitude(120.15);
        here.setLatitude(30.28);
        Constant.location = here;
        ShadowWebView sw = open(PATROL);
        // Position is longitude then latitude, joined by a comma: 120.15 and 30.28 give
        // "&position=120.15,30.28".
        assertEquals(PATROL + "&position=120.15,30.28", sw.getLastLoadedUrl());
        WebViewClient client = sw.getWebViewClient();
        String patrol8 = PATROL.replace("=7", "=8"), other = "https://portal.example/index.php?m=mobile&c=we";
        // A patrol link is taken over and reloaded with the position appended, while a non-patrol
        // link is loaded as it is.
        assertTrue(client.shouldOverrideUrlLoading(web, request(patrol8)));
        assertEquals(patrol8 + "&position=120.15,30.28", sw.getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, request(other));
        assertEquals(other, sw.getLastLoadedUrl());
        // Neither the tel: link nor a patrol link followed after location is cleared changes the
        // last loaded URL, which stays at other.
        client.shouldOverrideUrlLoading(web, request("tel:10086"));
        Constant.location = null;
        client.shouldOverrideUrlLoading(web, request(PATROL));
        assertEquals(other, sw.getLastLoadedUrl());

        finished(sw, "物业报修");
        // A title with no report button leaves the right-hand button text as a single space.
        finished(sw, "通知");
        assertEquals("通知", text(R.id.global_title_text));
        assertEquals(" ", text(R.id.global_title_button));
        // A title that is itself a URL is ignored, so the previous title stays.
        finished(sw, "https://www.x.example/");
        assertEquals("通知", text(R.id.global_title_text));
        finished(sw, "员工首页");
        // After the staff home page title, back finishes the activity even though the history has
        // earlier entries.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
