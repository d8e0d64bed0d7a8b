/*
 * Tests the five web tabs of MainHomeActivity. tab() selects a tab by its "tab<n>" tag and returns
 * the fragment's view, from which web() pulls the platform WebView. The first test walks tabs 1 to
 * 5 and checks for each the loaded URL, link takeover, the search button (tabs 1 and 2),
 * pull-to-refresh (all but tab 2) and the error and reload views. The second test checks the title
 * shown for several values of Constant.homeTitle and the list URL when no location is known.
 */
package com.galvano.property.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.TestSupport;
import com.galvano.property.android.ui.activity.MainHomeActivity;
import com.galvano.property.android.ui.activity.WebUrlActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {
    /**
     * Base URL of tab 2, which is expected to gain "&s=5&position=lng,lat" only when
     * Constant.location is set.
     */
    private static final String LIST = "https://rental.example/index.php?m=mobile&c=fang";

    @Before
    public void setUp() throws Exception {
        TestSupport.bindXutils();
        Constant.homeTitle = "";
        Constant.location = null;
    }

    private static MainHomeActivity home() {
        return Robolectric.buildActivity(MainHomeActivity.class).setup().get();
    }

    private static View tab(MainHomeActivity home, int i) {
        // Idling the main looper lets the fragment transaction commit, so the tagged fragment has
        // a view.
        home.mTabHost.setCurrentTabByTag("tab" + i);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag("tab" + i).getView();
    }

    private static WebView web(View root) {
        View w = root.findViewById(R.id.web);
        // A tab's R.id.web can be either the platform WebView or the SDK wrapper, whose getView()
        // returns the platform view.
        return (WebView) (w instanceof WebView ? w : ((com.tencent.smtt.sdk.WebView) w).getView());
    }

    /**
     * Pops the next started intent, checks that it targets WebUrlActivity and returns its
     * startUrl.
     */
    private static String opened(MainHomeActivity home) {
        android.content.Intent it = shadowOf(home).getNextStartedActivity();
        assertEquals(WebUrlActivity.class.getName(), it.getComponent().getClassName());
        return it.getStringExtra("startUrl");
    }

    @Test
    public void eachTabLoadsOpensLinksSearchesRefreshesAndRecoversFromErrors() throws Exception {
        Location here = new Location("gps");
        here.setLongitude(120.15);
        here.setLatitude(30.28);
        Constant.location = here;
        // URLs expected for tabs 1 to 5, in order; only tab 2 carries the position, here
        // 120.15,30.28.
        String[] urls = {"https://rental.example/index.php?m=mobile&c=index", LIST + "&s=5&position=120.15,30.28",
                "https://app.example/index.php?m=mobile&c=article", "https://rental.example/index.php?m=mobile&c=message",
                "https://portal.example/index.php?m=mobile&c=member"};
        // SwipeRefreshLayout keeps its refresh listener in a private field, so it is read through
        // reflection and onRefresh is called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        MainHomeActivity home = home();
        for (int i = 1; i <= 5; i++) {
            View root = tab(home, i);
            WebView web = web(root);
            ShadowWebView sw = shadowOf(web);
            WebViewClient client = sw.getWebViewClient();
            assertEquals(urls[i - 1], sw.getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
            // Every tab takes over any link and opens it in WebUrlActivity instead of loading it
            // in place.
            assertTrue(client.shouldOverrideUrlLoading(web, "https://x.example/" + i));
            assertEquals("https://x.example/" + i, opened(home));
            if (i <= 2) {
                root.findViewById(R.id.global_title_back).performClick();
                assertEquals("https://rental.example/index.php?m=mobile&c=search", opened(home));
            }
            // Counted before the optional refresh, so the pre-increment below expects one more
            // reload than this count.
            int reloads = sw.getReloadInvocations();
            if (i != 2) {
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(root.findViewById(R.id.srl))).onRefresh();
                assertEquals(++reloads, sw.getReloadInvocations());
            }
            View error = root.findViewById(R.id.empty_view_root), page = root.findViewById(R.id.web_notempty_view);
            // A page start after an error keeps the error view; only after the reload button is
            // tapped does the next page start show the page again.
            client.onReceivedError(web, -2, "offline", urls[i - 1]);
            client.onPageStarted(web, urls[i - 1], null);
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(View.GONE, page.getVisibility());
            root.findViewById(R.id.web_new_load).performClick();
            assertEquals(reloads + 1, sw.getReloadInvocations());
            client.onPageStarted(web, urls[i - 1], null);
            assertEquals(View.GONE, error.getVisibility());
            assertEquals(View.VISIBLE, page.getVisibility());
        }
    }

    @Test
    public void homeTitleFollowsTheStartTitleAndTheListSkipsAnUnknownLocation() {
        // Each pair is the homeTitle value and the title expected on screen; an empty value shows
        // the default home title.
        String[][] titles = {{"武林快租", "这有房"}, {"阳光物业", "阳光物业"}, {"", "首页"}};
        for (String[] t : titles) {
            Constant.homeTitle = t[0];
            assertEquals(t[1], ((TextView) home().findViewById(R.id.global_title_text)).getText().toString());
        }
        // With no location, tab 2 loads LIST exactly, without the "&s=5" and position parameters.
        assertEquals(LIST, shadowOf(web(tab(home(), 2))).getLastLoadedUrl());
    }
}
