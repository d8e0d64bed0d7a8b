/*
 * Shows a web page from the URL in the launching Intent inside an X5 WebView, exposes a JavaScript
 * bridge named "wv", and carries out native actions for the page: picking an image for an avatar
 * or admin upload, and scanning a code. onCreate injects the views, then initData reads the Intent
 * extras, configures the WebView, loads the page and installs MyWebViewClient. goModifyHeader,
 * goUploadPic and goScan start the picker or scanner, and onActivityResult sends the result to
 * doUpFace, doUpload or doScan according to picFlag and the result code. Each HTTP callback posts
 * a message code to the handler, which dismisses the progress dialog and then reloads the page,
 * opens a new WebUrlActivity, or calls showPic in the page. The go* methods must set picFlag,
 * admin_token and admin_tag before a result arrives, and the WebViewClient keeps urlBack and
 * isInErrorState, which the back key and the error view read.
 */
package com.galvano.property.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.bridge.http.HandlerHelper;
import com.galvano.property.android.bridge.http.callback.MyCallBack;
import com.galvano.property.android.bridge.http.reponse.BaseStringBean;
import com.galvano.property.android.bridge.http.reponse.admin.ScanBean;
import com.galvano.property.android.bridge.http.request.admin.AdminScan;
import com.galvano.property.android.bridge.http.request.admin.AdminUpload;
import com.galvano.property.android.bridge.http.request.common.UploadPic;
import com.galvano.property.android.bridge.http.request.member.Avater;
import com.galvano.property.android.bridge.js.JavaScriptinterface;
import com.galvano.property.android.bridge.log.L;
import com.galvano.property.android.bridge.utils.StringUtils;
import com.galvano.property.android.bridge.utils.T;
import com.galvano.property.android.sd.manager.SDActivityManager;
import com.galvano.property.android.sd.utils.SDToast;
import com.galvano.property.android.sd.weight.dialogs.SDDialogManager;
import com.galvano.property.android.ui.views.GlobalTitleLayout;
import com.galvano.property.android.ui.views.X5WebView;
import com.galvano.property.android.zxing.activity.CaptureActivity;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_weburl)
public class WebUrlActivity extends BaseActivity {
    /**
     * Assigned in onCreate to the newest instance, so other code can reach the current page
     * statically.
     */
    public static WebUrlActivity activity;
    public static String[] imageUrls;
    @ViewInject(R.id.title)
    public GlobalTitleLayout title;
    @ViewInject(R.id.web)
    private X5WebView web;
    @ViewInject(R.id.web_pro)
    private ProgressBar webPar;
    /**
     * Reused for several launches (scanner, repair page, home page) and reassigned each time.
     */
    private Intent it;
    private Intent intent;
    /**
     * A value of "1" makes the toolbar home action just finish; any other value returns to
     * MainHomeActivity.
     */
    private String startType;
    private String TAG = getClass().getSimpleName();
    private String errorHtml = "";
    //错误页面
    @ViewInject(R.id.empty_view_root)
    private LinearLayout llErrorView;

    // 正确页面
    @ViewInject(R.id.web_notempty_view)
    private LinearLayout llCorrectView;
    @ViewInject(R.id.web_new_load)
    private Button btnErrorLoad;
    // 用于标记，已经遇到错误
    boolean isInErrorState = false;
    /**
     * Handed to MyCallBack as the bean for the response, then replaced by the handler with
     * msg.obj.
     */
    private BaseStringBean uploadInfo = new BaseStringBean();
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();
    /**
     * Receives the callback results on the activity; msg.what matches the code given to MyCallBack
     * in doUpFace (1), doUpPic (11), doScan (23) and doUpload (25).
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            // The even or following codes 2, 12, 24 and 26 each toast msg.obj as text after
            // closing the progress dialog.
            switch (msg.what) {
                case 1:
                    SDDialogManager.dismissProgressDialog();
                    SDToast.showToast("上传成功");
                    uploadInfo = (BaseStringBean) msg.obj;
                    // Reloads the page so it fetches its content again after the avatar upload
                    // succeeds.
                    web.reload();
                    break;
                case 2:
                    SDDialogManager.dismissProgressDialog();
                    SDToast.showToast(msg.obj.toString());
                    break;
                case 11:
                    SDDialogManager.dismissProgressDialog();
                    uploadInfo = (BaseStringBean) msg.obj;
                    uploadInfo.getData().toString();
                    SDDialogManager.showProgressDialog("正在上传图片");
                    break;
                case 12:
                    SDDialogManager.dismissProgressDialog();
                    SDToast.showToast(msg.obj.toString());
                    break;
                case 23:
                    SDDialogManager.dismissProgressDialog();
                    // The scan response's data is used as the URL of a new page, and startType "1"
                    // makes that page's home action simply finish.
                    scanInfo = (ScanBean) msg.obj;
                    intent = new Intent(getApplicationContext(), WebUrlActivity.class);
                    intent.putExtra("startType", "1");
                    intent.putExtra("startUrl", scanInfo.getData());
                    intent.putExtra("startTitle", "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case 24:
                    SDDialogManager.dismissProgressDialog();
                    SDToast.showToast(msg.obj.toString());
                    break;
                case 25:
                    SDDialogManager.dismissProgressDialog();
                    SDToast.showToast("上传成功");
                    uploadInfo = (BaseStringBean) msg.obj;
                    // Builds a javascript: URL that calls the page's showPic with the tag saved by
                    // goUploadPic and the returned data; e.g. tag "a1" and data "p.jpg" give
                    // javascript:showPic('a1','p.jpg').
                    String urlc = "javascript:showPic('" + admin_tag + "','" + uploadInfo.getData() + "')";
                    LogUtil.d(urlc);
                    web.loadUrl(urlc);
                    break;
                case 26:
                    SDDialogManager.dismissProgressDialog();
                    SDToast.showToast(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the title (not the URL) of the last finished page, set in onPageFinished and read by
     * onKeyDown.
     */
    private String urlBack;
    /**
     * Set by goUploadPic or goScan and used when the matching activity result returns.
     */
    private String admin_token = "";
    private ScanBean scanInfo = new ScanBean();
    /**
     * 1 sends the picked image to the avatar upload, 2 to the admin upload; the go* methods set it
     * before opening the picker.
     */
    private int picFlag = 1;
    /**
     * Tag from goUploadPic, echoed back to the page in the showPic call after a successful upload.
     */
    private String admin_tag = "";
    private String startURL = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Injection has to come first because initView and initData use the injected views; any
        // exception is printed and the activity stays open.
        try {
            x.view().inject(this);
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        // Sends a simulated hardware back key, so the title button goes through onKeyDown and
        // steps back in WebView history before it leaves the activity.
        title.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionKey(KeyEvent.KEYCODE_BACK);
            }
        });
        // Clears the error flag before reloading, so onPageStarted shows the page layout again
        // instead of the error layout.
        btnErrorLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInErrorState = false;
                web.reload();
            }
        });
    }


    @SuppressLint("JavascriptInterface")
    private void initData() {
        //显示错误页面的HTML
        errorHtml = "<html><body><h1>Page not find</h1></body></html>";
        it = getIntent();
        startType = it.getStringExtra("startType");
        startURL = it.getStringExtra("startUrl");
        String startTitle = it.getStringExtra("startTitle");
        WebSettings wSet = web.getSettings();
        // JavaScript and DOM storage are needed by the bridge calls and by the scripts injected in
        // addImageClickListener.
        wSet.setJavaScriptEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setTextZoom(100);
        wSet.setSavePassword(false);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        // The name "wv" must match window.wv in the scripts injected by addImageClickListener.
        web.addJavascriptInterface(new JavaScriptinterface(this), "wv");//实现Java和Javascript的对象交互，实现Js调用Android代码
        // Saves startURL in Constant.sFirstOpenUrl when it equals one of ten fixed portal pages,
        // and an empty string otherwise.
        if ("https://portal.example/index.php?m=mobile&c=qrcode".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=contract".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=fav".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=repair".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=help".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=we".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=message&a=lists&tid=1".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=message&a=lists&tid=2".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=message&a=lists&tid=3".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=message&a=lists&tid=4".equals(startURL)) {
            Constant.sFirstOpenUrl = startURL;
        } else {
            Constant.sFirstOpenUrl = "";
        }
        // When Constant.isFirstOpenUrl is set, getUrlValue decides: true finishes the activity and
        // clears the flag, false loads startURL.
        if (Constant.isFirstOpenUrl) {
            if (getUrlValue(startURL)) {
                //如果是需要登录的网页，且手机未登录，则关闭当前网页
                Log.e(TAG, "第二次打开特殊网页");
                finish();
                Constant.isFirstOpenUrl = false;
            } else {
                Log.e(TAG, "第二次打开不是特殊网页");
                web.loadUrl(startURL);
            }
        } else {
            Log.e(TAG, "第一次打开");
            // For the patrol-add page the current position is appended when a location is known;
            // e.g. longitude 113.2 and latitude 23.1 append "&position=113.2,23.1", and without a
            // location the URL loads unchanged.
            if (startURL.contains("https://portal.example/index.php?m=mobile&c=admin_patrol&a=add&userid")) {
                String sUrl = startURL;
                if (Constant.location != null) {
                    sUrl = startURL + "&position=" + Constant.location.getLongitude() + "," + Constant.location.getLatitude();
                }
                Log.e(TAG, sUrl);
                web.loadUrl(sUrl);

            } else {
                web.loadUrl(startURL);
            }
        }

        Log.e(TAG, "startu=" + startURL);
        web.setWebViewClient(new MyWebViewClient());
    }

    /**
     * 记录是否为需要登录的特殊网页及登录状态，始终返回 false
     *
     * @param startURL
     * @return
     */
    private boolean getUrlValue(String startURL) {
        // Compares the URL with the same ten pages as initData and logs whether a user token is
        // present, judged by Constant.U_TOKEN being empty.
        if ("https://portal.example/index.php?m=mobile&c=qrcode".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=contract".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=fav".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=repair".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=help".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=we".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=message&a=lists&tid=1".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=message&a=lists&tid=2".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=message&a=lists&tid=3".equals(startURL)
                || "https://portal.example/index.php?m=mobile&c=message&a=lists&tid=4".equals(startURL)) {
            if (StringUtils.isEmpty(Constant.U_TOKEN)) {
                LogUtil.d("特殊网页未登录");
            } else {
                LogUtil.d("特殊网页登录");
            }
        } else {
            LogUtil.d("不是特殊网页");
        }
        return false;
    }


    /**
     * Runs after each page finishes: the first script passes the body markup to the bridge's
     * showSource, and the second hooks every image to openImage.
     */
    private void addImageClickListener(WebView webView) {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        webView.loadUrl("javascript:window.wv.showSource('<body>'+document.getElementsByTagName('body')[0].innerHTML+'</body>');");
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++) " +
                " {    objs[i].onclick=function() " +
                "     {          window.wv.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    @Override
    protected void onDestroy() {
        // Glide's disk cache has to be cleared off the main thread, hence the background thread;
        // clearMemory below must run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(WebUrlActivity.this).clearDiskCache();    //这里是清除本地缓存的
            }
        }).start();
        Glide.get(this).clearMemory();          //这里是清除Glide内存缓存的
        super.onDestroy();
    }

    /**
     * Makes the toolbar the action bar, hides the built-in title in favour of the given TextView,
     * and sets the back icon; both ids must exist in the current layout.
     */
    public Toolbar initToolbar(int id, int titleId, String titleString) {
        Toolbar toolbar = (Toolbar) findViewById(id);
        TextView textView = (TextView) findViewById(titleId);
        textView.setText(titleString);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.mipmap.ic_back_black);
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //相应Toolbar按钮点击事件
        if (item.getItemId() == android.R.id.home) {
            // Only the home item is handled; any other startType starts MainHomeActivity, finishes
            // this page and fades between them.
            if (startType.equals("1")) {
                finish();
            } else {
                it = new Intent(getApplicationContext(), MainHomeActivity.class);
                startActivity(it);
                finish();
                WebUrlActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
        //结束toolbar点击事件
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        L.v(getClass().getSimpleName(), "onBackPressed");
        super.onBackPressed();
    }

    /**
     * Opens the picker for a single image (multi mode limited to one) with request code 22;
     * picFlag 1 sends the result to the avatar upload.
     */
    public void goModifyHeader() {
        ImagePicker.getInstance().setMultiMode(true);
        ImagePicker.getInstance().setSelectLimit(1);
        picFlag = 1;
        intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, 22);
    }

    /**
     * Saves tag and token for the upload and the later showPic call; picFlag 2 sends the picked
     * image to doUpload.
     */
    public void goUploadPic(String id, String tag, String token) {
        admin_tag = tag;
        admin_token = token;
        ImagePicker.getInstance().setMultiMode(true);
        ImagePicker.getInstance().setSelectLimit(1);
        picFlag = 2;
        intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, 22);
    }

    /**
     * Saves the token that doScan will use and opens the scanner with request code 222.
     */
    public void goScan(String token) {
        admin_token = token;
        it = new Intent(getApplicationContext(), CaptureActivity.class);
        startActivityForResult(it, 222);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Picker results need request code 22 and non-null data; an empty selection does
            // nothing, and null data shows a short toast.
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                LogUtil.d("tupian " + data);
                if (data != null && requestCode == 22) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images.size() != 0) {
                        LogUtil.d(images.get(0).toString());
                        File fileOrg = new File(images.get(0).path);
                        if (picFlag == 1) {
                            doUpFace(fileOrg, Constant.IMG_TOKEN);
                        } else if (picFlag == 2) {
                            doUpload(fileOrg, admin_token);
                        }
                    }
                } else {
                    T.showShort(getApplicationContext(), "没有数据");
                }
            }
            // The scanner is recognised by its result code alone; the scanned text is read from
            // the "goods_ship_code" extra and sent with the saved admin token.
            if (resultCode == CaptureActivity.RESULT_CODE_SCAN) {
                Bundle b = data.getExtras();
                String result = b.getString("goods_ship_code");
                LogUtil.d(b.toString() + ",结果=" + result);
                doScan(result, admin_token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void requestUpload(File fileCompressed) {
        if (fileCompressed == null || fileCompressed.exists()) {

        }
    }

    /**
     * Posts the file with handler code 11, whose case stores the response in uploadInfo.
     */
    private void doUpPic(File fileCompressed, String token) {
        x.http().post(UploadPic.getHttpMemberUploadPic(fileCompressed, token), new MyCallBack(uploadInfo, handler, 11));
    }

    /**
     * Shows a progress dialog that the handler closes in case 1 or 2.
     */
    private void doUpFace(File avater, String token) {
        SDDialogManager.showProgressDialog("上传头像中");
        x.http().post(Avater.getHttpMemberAvatar(avater, token), new MyCallBack(uploadInfo, handler, 1));
    }

    /**
     * The handler closes this dialog in case 23 or 24 and, on success, opens the returned URL.
     */
    private void doScan(String data, String token) {
        SDDialogManager.showProgressDialog("获取扫描结果");
        x.http().post(AdminScan.getHttpAdminScan(data, token), new MyCallBack(scanInfo, handler, 23));
    }

    /**
     * The handler closes this dialog in case 25 or 26, and case 25 passes the result to the page.
     */
    private void doUpload(File image, String token) {
        SDDialogManager.showProgressDialog("上传图片中");
        x.http().post(AdminUpload.getHttpAdminUpload(image, token), new MyCallBack(uploadInfo, handler, 25));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back steps back one page, except that a last title
        // containing "员工首页" finishes this activity through SDActivityManager; with no history the
        // default back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (web.canGoBack()) {
                LogUtil.d("canGoBack11");
                if (urlBack.contains("员工首页")) {
                    SDActivityManager.getInstance().finishActivity(WebUrlActivity.class);
                } else {
                    web.goBack(); //goBack()表示返回WebView的上一页面

                }
                return true;
            }
            LogUtil.d("notcanGoBack12");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Instrumentation.sendKeyDownUpSync may not be called on the main thread, so the key is sent
     * from a new thread; it reaches the focused window and so calls onKeyDown.
     */
    public void actionKey(final int keyCode) {
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    public class MyWebViewClient extends WebViewClient {

        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler,
                                       SslError error) {
            // 证书错误时不继续加载
            handler.cancel();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url;
            // On Lollipop and later the URL comes from the request object.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.getUrl().toString();
            } else {
                url = request.toString();
            }
            Log.i(TAG, "-MyWebViewClient1->shouldOverrideUrlLoading()--" + url);
            // Returning true means the WebView never loads the URL on its own; tel links are only
            // logged, and every other URL is loaded explicitly by view.loadUrl.
            if (url.startsWith("tel")) {
                //处理呼叫电话问题
                Log.d("js", "js tel");
            } else if (url.contains("https://portal.example/index.php?m=mobile&c=admin_patrol&a=add&")) {
                // 巡更页面附带当前位置，无位置时不加载
                String sUrl;
                if (Constant.location != null) {
                    // Adds the same position parameter as initData; e.g. longitude 113.2 and
                    // latitude 23.1 give "&position=113.2,23.1".
                    sUrl = url + "&position=" + Constant.location.getLongitude() + "," + Constant.location.getLatitude();
                    view.loadUrl(sUrl);
                } else {
                    sUrl = url;
                }
                Log.e(TAG, sUrl);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        // 监听页面加载完成的状态
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "-MyWebViewClient1->onPageFinished()--" + url + ",title=" + view.getTitle());
            // Saved so the back key can tell when the current page is the one that ends the
            // activity.
            urlBack = view.getTitle();
            CookieManager cookieManager = CookieManager.getInstance();
            String CookieStr = cookieManager.getCookie(url);
            Log.e("WebCookies", "Cookies = " + CookieStr);
            // Titles that contain "www" are not copied to the header; the "物业报修" title gets a
            // right button that opens MyOnlineRepairActivity, and any other title clears that
            // button.
            if (!isInErrorState) {
                LogUtil.d("显示网页页面");
                if (!view.getTitle().contains("www")) {
                    title.setTitle(view.getTitle(), getResources().getColor(R.color.white));

                    if (view.getTitle().equals("物业报修")) {
                        title.setRightButton("上报", getResources().getColor(R.color.white), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                it = new Intent(getApplicationContext(), MyOnlineRepairActivity.class);
                                startActivity(it);
                                WebUrlActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        });
                    } else {
                        title.setRightButton(" ");
                    }
                }
            } else {
                LogUtil.d("显示错误页面");

            }
            // JavaScript is enabled again before the image scripts below are injected.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // Injected after every finished load, so each newly loaded page gets its image click
            // handlers.
            addImageClickListener(view);//增加图片点击事件
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // The flag stays set until the retry button clears it, so onPageStarted keeps showing
            // the error layout on later loads.
            isInErrorState = true;
            webView.stopLoading();
            webView.clearView();
            llErrorView.setVisibility(View.VISIBLE);
            llCorrectView.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Chooses the page or error layout from isInErrorState at the start of each load.
            if (!isInErrorState) {
                LogUtil.d("显示网页页面");
                llErrorView.setVisibility(View.GONE);
                llCorrectView.setVisibility(View.VISIBLE);
            } else {
                LogUtil.d("显示错误页面");
                llErrorView.setVisibility(View.VISIBLE);
                llCorrectView.setVisibility(View.GONE);
            }
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }
    }
}
