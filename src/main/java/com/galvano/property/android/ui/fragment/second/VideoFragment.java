/*
 * Shows a listing web page in a com.tencent.smtt.sdk WebView under a title bar with a search
 * button. onViewCreated runs initView, which wires the retry and search buttons, and then
 * initData, which builds the page URL from the stored location, loads it and installs the WebView
 * client. The client sends every link to WebUrlActivity and switches between the error and content
 * views through isInErrorState. There is no swipe-to-refresh here, so the retry button is the only
 * way to reload.
 */
package com.galvano.property.android.ui.fragment.second;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.ui.activity.WebUrlActivity;
import com.galvano.property.android.ui.fragment.BaseFragment;
import com.galvano.property.android.ui.views.GlobalTitleLayout;
import com.galvano.property.android.ui.views.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frag_video)
public class VideoFragment extends BaseFragment {

    @ViewInject(R.id.web)
    private X5WebView web;

    @ViewInject(R.id.title)
    private GlobalTitleLayout title;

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

        initView();
       initData();
    }

    @SuppressLint("NewApi")
    private void initView() {
        btnErrorLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the flag before reloading lets the next onPageStarted bring back the
                // content view.
                isInErrorState = false;
                web.reload();
            }
        });

        // The title bar shows the search icon, and the handler given to
        // setOnBackButtonClickListener opens the search page instead of going back.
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
    }

    private void initData() {

        String sUrl = "";
        // The location is read only once, when the view is created. With longitude 120.15 and
        // latitude 30.28 the URL ends in &s=5&position=120.15,30.28, longitude first. With no
        // location the base URL is used, without the s and position parameters.
        if(Constant.location!=null){
            sUrl = "https://rental.example/index.php?m=mobile&c=fang&s=5&position="+Constant.location.getLongitude()+","+Constant.location.getLatitude();
        }else{
            sUrl = "https://rental.example/index.php?m=mobile&c=fang";
        }
        LogUtil.d(sUrl);

        web.loadUrl(sUrl);

        WebSettings wSet = web.getSettings();
        wSet.setJavaScriptEnabled(true);

        // Text zoom is fixed at 100 percent, so page text is sized by the page alone.
        wSet.setTextZoom(100);
        web.setWebChromeClient(new WebChromeClient() {
        });

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps this WebView on the listing page; each link opens in
                // WebUrlActivity with a fixed title.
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
                // A load error stops and clears the page and shows the error view; the flag stays
                // set until the retry button clears it.
                view.stopLoading();
                view.clearView();
                llErrorView.setVisibility(View.VISIBLE);
                llCorrectView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start applies the view choice from isInErrorState again, always
                // keeping exactly one of the two layouts visible.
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
