/*
 * Hosts a web page inside a swipe-to-refresh layout and switches between the page layout and an
 * error layout depending on load failures. xUtils injects the views in onCreateView, onViewCreated
 * wires the refresh gesture and the retry button, and each onResume loads the start URL and
 * installs the web clients. Links followed from the page are never loaded here; each one opens a
 * separate activity instead. The isInErrorState flag is shared by the retry button, initData and
 * the client callbacks, and it decides which of the two layouts is visible.
 */
package com.galvano.property.android.ui.fragment.third;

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

/**
 * 服务界面
 */
@ContentView(R.layout.frag_service)
public class ServiceFragment extends BaseFragment {

    @ViewInject(R.id.srl)
    private ScrollSwipeRefreshLayout srl;
    @ViewInject(R.id.web)
    private X5WebView web;
    @ViewInject(R.id.web_pro)
    private ProgressBar webPar;

    //错误布局
    @ViewInject(R.id.empty_view_root)
    private LinearLayout llErrorView;
    //未出错 页面布局
    @ViewInject(R.id.web_notempty_view)
    private LinearLayout llCorrectView;
    //错误布局 按钮
    @ViewInject(R.id.web_new_load)
    private Button btnErrorLoad;

    /**
     * Set by onReceivedError and cleared by the retry button and by initData; onPageStarted reads
     * it to choose the layout to show.
     */
    boolean isInErrorState = false;

    /**
     * Overwritten with a new intent for every intercepted link.
     */
    private Intent intent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout named in @ContentView and fills every @ViewInject field, so the
        // views are in place before onViewCreated calls initView.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        srl.setViewGroup(web);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.d("service shuaxin");
                web.reload();
                // The spinner is stopped as soon as the reload is requested, not when the page
                // finishes loading.
                srl.setRefreshing(false);
            }
        });

        //错误布局按钮 重新加载
        btnErrorLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the reload so that the following page start shows the page layout
                // instead of the error layout again.
                isInErrorState = false;
                web.reload();
            }
        });
    }

    private void initData() {
        isInErrorState = false;
        // Runs on every onResume, so returning to this fragment reloads the start page and drops
        // any in-page navigation.
        web.loadUrl("https://app.example/index.php?m=mobile&c=article");//设置访问内容
        WebSettings wSet = web.getSettings();
        wSet.setJavaScriptEnabled(true);//开启JS支持
        wSet.setTextZoom(100);//文字缩放固定为100%

        web.setWebChromeClient(new WebChromeClient(){
        });
        web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//跳转监听
                Log.i("url","shouldOverrideUrlLoading..." + url);
                intent = new Intent(getActivity(), WebUrlActivity.class);
                intent.putExtra("startType", "1");
                intent.putExtra("startUrl", url);
                intent.putExtra("startTitle", "标题");
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                // Returning true stops this web view from loading the URL itself; every link opens
                // in WebUrlActivity with a fade transition instead.
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                isInErrorState = true; //标志状态位：出现错误
                // Stops the failed load and blanks the view so no partial page stays behind the
                // error layout.
                webView.stopLoading();
                webView.clearView();
                llErrorView.setVisibility(View.VISIBLE);
                llCorrectView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only the retry button and a resume clear isInErrorState. While it is set, every
                // page start keeps the error layout showing and the page layout hidden.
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


    @Override
    public void onResume() {
        super.onResume();
        // Any exception from loading or configuring the web view is printed and then ignored,
        // which leaves the fragment in whatever state it had reached.
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
