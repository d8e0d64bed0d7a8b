/*
 * Shows the message web page in a swipe-to-refresh WebView built on the com.tencent.smtt.sdk
 * classes, and exposes a JavaScript bridge to that page. onViewCreated only wires the refresh and
 * retry controls. The page is loaded by initData, called from onResume, so it loads again from
 * getUrl each time the fragment resumes. Link redirects and the switch between error and content
 * views depend on isInErrorState, which the WebView client and the retry button share.
 */
package com.galvano.property.android.ui.fragment.msg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galvano.property.android.R;
import com.galvano.property.android.bridge.js.JavaScriptFActivityInterface;
import com.galvano.property.android.ui.activity.WebUrlActivity;
import com.galvano.property.android.ui.fragment.BaseFragment;
import com.galvano.property.android.ui.views.ScrollSwipeRefreshLayout;
import com.galvano.property.android.ui.views.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frag_msg)
public class MsgFragment extends BaseFragment {

    @ViewInject(R.id.web)
    private X5WebView web;

    @ViewInject(R.id.srl)
    private ScrollSwipeRefreshLayout srl;

    @ViewInject(R.id.web_pro)
    private ProgressBar webPar; //加载进度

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
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No page load happens here; onResume follows view creation, so the injected views are
        // ready when initData runs.
        initView();
    }

    private void initView() {
        //监听滚动
        srl.setViewGroup(web);
        //刷新
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.d("msg shuaxin");
                // The reload keeps isInErrorState, and the spinner is hidden immediately rather
                // than after loading.
                web.reload();
                srl.setRefreshing(false);
            }
        });

        btnErrorLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag first lets the next onPageStarted show the content view again.
                isInErrorState = false;
                web.reload();
            }
        });

    }

    @SuppressLint("JavascriptInterface")
    private void initData() {
        // Each resume starts clean: the flag is cleared and the page is loaded again, so an old
        // error view gives way at the next onPageStarted.
        isInErrorState = false;
        web.loadUrl(getUrl());
        WebSettings wSet = web.getSettings();
        wSet.setJavaScriptEnabled(true);

        // Page JavaScript can reach JavaScriptFActivityInterface under the name wv; since initData
        // runs on every resume, the bridge and both clients are installed again each time.
        web.addJavascriptInterface(new JavaScriptFActivityInterface(getActivity()), "wv");

        web.setWebChromeClient(new WebChromeClient() {
        });

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops this WebView from following links; every target URL opens
                // in WebUrlActivity with a fixed title.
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
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                //这里进行无网络或错误处理，具体可以根据errorCode的值进行判断
                isInErrorState = true;
                // On an error, loading stops, the page is cleared and the error view is shown
                // until a retry or the next resume clears the flag.
                view.stopLoading();
                view.clearView();
                llErrorView.setVisibility(View.VISIBLE);
                llCorrectView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The two layouts are switched as a pair, so exactly one of them is visible after
                // each page start.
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

    /**
     * 本页地址，我的页面（MineFragment）换成会员中心
     */
    protected String getUrl() {
        // Protected so that a subclass can load another page through the same bridge, link and
        // error handling.
        return "https://rental.example/index.php?m=mobile&c=message";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception thrown while setting up the WebView is printed and swallowed, so the
        // resume still completes even if the page was not loaded.
        try{
            initData();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
