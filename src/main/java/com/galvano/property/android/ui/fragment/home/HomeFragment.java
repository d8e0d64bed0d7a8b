/*
 * Shows the home web page in a WebView inside a swipe-to-refresh container, under a title bar
 * whose button opens search. onCreateView inflates the layout and injects the view fields.
 * onViewCreated then runs initView, which wires the title, refresh and retry controls, and
 * initData, which loads the page and installs the WebView client. That client sends every link to
 * WebUrlActivity and switches between the error view and the content view through the
 * isInErrorState flag, which it shares with the retry button.
 */
package com.galvano.property.android.ui.fragment.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.bridge.utils.StringUtils;
import com.galvano.property.android.ui.activity.WebUrlActivity;
import com.galvano.property.android.ui.fragment.BaseFragment;
import com.galvano.property.android.ui.views.GlobalTitleLayout;
import com.galvano.property.android.ui.views.ScrollSwipeRefreshLayout;
import com.galvano.property.android.ui.views.WebView4Scroll;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frag_home)
public class HomeFragment extends BaseFragment {

    @ViewInject(R.id.web)
    private WebView4Scroll web;

    @ViewInject(R.id.srl)
    private ScrollSwipeRefreshLayout srl;

    @ViewInject(R.id.title)
    private GlobalTitleLayout title;

    @ViewInject(R.id.web_pro)
    private ProgressBar webPar; //加载进度

    /**
     * Holds the last Intent built by the search button or by a link redirect; each click
     * overwrites it, and it is only used to start the activity right away.
     */
    private Intent it;

    @ViewInject(R.id.empty_view_root)
    private LinearLayout llErrorView; //错误页面

    @ViewInject(R.id.web_notempty_view)
    private LinearLayout llCorrectView; //正确页面

    @ViewInject(R.id.web_new_load)
    private Button btnErrorLoad; //错误重新加载

    //判断当前页面是否处于错误状态
    boolean isInErrorState = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and assigns each @ViewInject field from it; the
        // fields stay null until this returns, which is why all setup waits for onViewCreated.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
        initData();
    }

    private void initView() {
        System.out.print("biaotia=" + Constant.homeTitle);
        // A null or empty Constant.homeTitle leaves the layout's own title in place; one
        // particular fixed value is swapped for another fixed title, and any other value is shown
        // as is, always in white.
        if (!StringUtils.isEmpty(Constant.homeTitle)) {
            if (Constant.homeTitle.equals("武林快租")) {
                title.setTitle("这有房", getResources().getColor(R.color.white));
                System.out.print("biaoti1a=" + Constant.homeTitle);
            } else {
                System.out.print("biaotia2=" + Constant.homeTitle);
                title.setTitle(Constant.homeTitle, getResources().getColor(R.color.white));

            }

        }
        // The title bar gets the search icon, and the click registered through
        // setOnBackButtonClickListener opens the search page rather than going back.
        title.setLeftImageButton(R.mipmap.ic_home_search);
        title.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                it = new Intent(getActivity(), WebUrlActivity.class);
                it.putExtra("startType","1");
                it.putExtra("startUrl","https://rental.example/index.php?m=mobile&c=search");
                it.putExtra("startTitle","搜索");
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        //监听滚动
        srl.setViewGroup(web);
        //刷新
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.d("home shuaxin");
                // Refreshing reloads the current page but leaves isInErrorState as it is, so after
                // an error the reload still starts with the error view shown; only the retry
                // button clears the flag.
                web.reload();
                // The spinner is hidden at once, not when the page finishes loading.
                srl.setRefreshing(false);
            }
        });
        btnErrorLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before reloading lets the next onPageStarted switch back to
                // the content view.
                isInErrorState = false;
                web.reload();
            }
        });
    }

    private void initData() {

        web.loadUrl("https://rental.example/index.php?m=mobile&c=index");
        WebSettings wSet = web.getSettings();
        wSet.setJavaScriptEnabled(true);

        // Text zoom is pinned at 100 percent, so text size comes from the page alone.
        wSet.setTextZoom(100);
        web.setWebChromeClient(new WebChromeClient() {
        });
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps this WebView on the home page: every URL the page navigates
                // to opens in WebUrlActivity with a fixed title instead.
                Log.i("url", "shouldOverrideUrlLoading..." + url);
                it = new Intent(getActivity(), WebUrlActivity.class);
                it.putExtra("startType","1");
                it.putExtra("startUrl",url);
                it.putExtra("startTitle","标题");
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //获取cookies
                CookieManager cookieManager = CookieManager.getInstance();
                // Only whether cookies exist for the finished URL is logged, never their content.
                String CookieStr = cookieManager.getCookie(url);
                Log.e("webcookie", "Cookies present = " + (CookieStr != null));
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                //这里进行无网络或错误处理，具体可以根据errorCode的值进行判断
                isInErrorState = true;
                // After a load error, loading stops, the page is cleared and the error view
                // replaces the content; the flag then stays true until the retry button resets it.
                view.stopLoading();
                view.clearView();
                llErrorView.setVisibility(View.VISIBLE);
                llCorrectView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start applies the view choice from isInErrorState again, so the two
                // layouts always switch as a pair with exactly one visible.
                if (!isInErrorState) {
                    LogUtil.d("显示网页页面");
                    llErrorView.setVisibility(View.GONE);
                    llCorrectView.setVisibility(View.VISIBLE);
                } else {
                    LogUtil.d("显示错误页面");
                    llErrorView.setVisibility(View.VISIBLE);
                    llCorrectView.setVisibility(View.GONE);
                }
                super.onPageStarted(view, url, favicon);
            }
        });
    }
}
