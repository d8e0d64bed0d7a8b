/*
 * Bridges web page JavaScript to native features of a BaseActivity host. Methods marked
 * JavascriptInterface take string arguments from the page and open login, dialing, sharing, map
 * navigation, scanning, uploads, the photo browser and payment. Several go through the static
 * WebUrlActivity.activity instance and the static WebUrlActivity.imageUrls array, which showSource
 * fills and openImage reads. Results come back through the handler field: logout posts with code 5
 * to MyCallBack, the Alipay thread sends 2, and the handler also reacts to 6.
 */
package com.galvano.property.android.bridge.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.bridge.handler.PayResult;
import com.galvano.property.android.bridge.http.HandlerHelper;
import com.galvano.property.android.bridge.http.callback.MyCallBack;
import com.galvano.property.android.bridge.http.reponse.BaseStringBean;
import com.galvano.property.android.bridge.http.reponse.common.ShareBean;
import com.galvano.property.android.bridge.http.request.member.LogOut;
import com.galvano.property.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.property.android.bridge.utils.StringUtils;
import com.galvano.property.android.bridge.utils.T;
import com.galvano.property.android.sd.utils.SDActivityUtil;
import com.galvano.property.android.sd.utils.SDIntentUtil;
import com.galvano.property.android.sd.weight.dialogs.SDDialog;
import com.galvano.property.android.sd.weight.dialogs.SDDialogConfirm;
import com.galvano.property.android.sd.weight.dialogs.SDDialogCustom;
import com.galvano.property.android.ui.activity.BaseActivity;
import com.galvano.property.android.ui.activity.PhotoBrowserActivity;
import com.galvano.property.android.ui.activity.WebUrlActivity;
import com.galvano.property.android.ui.activity.login.LoginActivity;
import com.galvano.property.android.ui.utils.ShareSDKUtils;

import java.net.URISyntaxException;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class JavaScriptinterface {

    private Context mContext;
    BaseActivity activity;
    private Intent it;
    /**
     * Shared by admin and startBaiduMap, so it always holds whichever intent was built last.
     */
    private Intent intent;
    /**
     * Handed to MyCallBack for the logout call, then replaced by the response object in the
     * handler's case 5.
     */
    private BaseStringBean baseEntry = new BaseStringBean();

    /**
     * mContext and activity refer to the same object. A Context that is not a BaseActivity makes
     * this constructor throw ClassCastException.
     */
    public JavaScriptinterface(Context c) {
        mContext = c;
        activity = (BaseActivity) c;
    }


    @JavascriptInterface
    public void showLogin() {
        LogUtil.d("showLogin");
        it = new Intent(activity, LoginActivity.class);
        activity.startActivity(it);
    }

    @JavascriptInterface
    public void map(String address, String position) {
        LogUtil.d("showLogin=" + address + ",position=" + position);
        // position must contain a comma. The two parts are swapped before being passed on, so
        // "120.1,30.2" becomes "30.2,120.1". With fewer than two parts, index 1 throws
        // ArrayIndexOutOfBoundsException.
        String sourceStrArray[] = position.split(",");
        for (int i = 0; i < sourceStrArray.length; i++) {
            System.out.println(sourceStrArray[i]);
        }
        startBaiduMap(address, sourceStrArray[1] + "," + sourceStrArray[0]);
    }

    @JavascriptInterface
    public void tel(final String phone) {
        LogUtil.d("phone=" + phone);
        // Dialing happens only when the dialog is confirmed, through
        // SDIntentUtil.getIntentCallPhone. Dismiss and cancel do nothing.
        new SDDialogConfirm().setTextContent(phone)
                .setTextTitle("联系电话")
                .setTextConfirm("拨号")
                .setmListener(new SDDialogCustom.SDDialogCustomListener() {
                    @Override
                    public void onDismiss(SDDialogCustom dialog) {

                    }

                    @Override
                    public void onClickConfirm(View v, SDDialogCustom dialog) {
                        Intent intent = SDIntentUtil.getIntentCallPhone(phone);
                        SDActivityUtil.startActivity(activity, intent);
                    }

                    @Override
                    public void onClickCancel(View v, SDDialogCustom dialog) {

                    }
                }).show();
    }

    @JavascriptInterface
    public void share(String icon, String title, String url) {
        LogUtil.d("img=" + icon + ",name=" + title + ",url=" + url);
        ShareBean shareBean = new ShareBean();
        shareBean.setImg(icon);
        shareBean.setName(title);
        shareBean.setUrl(url);
        ShareSDKUtils.showShare(activity, null, false, shareBean);
    }

    @JavascriptInterface
    public void logout(String token) {
        LogUtil.d("logout");
        // This only asks for confirmation. The network request is sent from the dialog's confirm
        // handler.
        showOutLoginDialog(token);
    }

    @JavascriptInterface
    public void scan(String token) {
        LogUtil.d("scan=扫一扫");
        // scan, user, upload and avatar all call the static WebUrlActivity.activity, and each
        // throws NullPointerException if that field is null.
        WebUrlActivity.activity.goScan(token);
    }

    @JavascriptInterface
    public void user() {
        LogUtil.d("user=回到我的");
        WebUrlActivity.activity.finish();
    }
    @JavascriptInterface
    public void admin() {
        LogUtil.d("user=回到員工首頁");
        // Finishes the current WebUrlActivity instance, then starts a new one with startType "1",
        // a fixed admin page URL and an empty title.
        WebUrlActivity.activity.finish();
        intent = new Intent(activity, WebUrlActivity.class);
        intent.putExtra("startType", "" + 1);
        intent.putExtra("startUrl", "https://service.example/index.php?m=mobile&c=admin");
        intent.putExtra("startTitle", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 此处代表启动模式
        activity.startActivity(intent);
    }
    @JavascriptInterface
    public void upload(String id,String tag,String token) {
        LogUtil.d("上传id="+id+",tag="+tag);
        // The token is stored in the shared Constant.IMG_TOKEN and is also passed straight to
        // goUploadPic.
        Constant.IMG_TOKEN=token;
        WebUrlActivity.activity.goUploadPic(id,tag,token);
    }

    @JavascriptInterface
    public void avatar(String token) {
        LogUtil.d("avatar");
        Constant.IMG_TOKEN=token;
        // goModifyHeader takes no arguments, so this token is only left in Constant.IMG_TOKEN.
        WebUrlActivity.activity.goModifyHeader();
    }
    @JavascriptInterface
    public void pay(String method,String data) {
        LogUtil.d("pay=" + method+",data="+data);
        // Method "2" starts Alipay, "1" only sets Constant.PayStyle to 2, "3" does nothing, and
        // any other value shows a toast. A null method throws NullPointerException from equals.
        if(method.equals("2")){
            goAlipay(data);
        }else if(method.equals("1")){
            Constant.PayStyle=2;
        }else if(method.equals("3")){
        }else{
            T.showShort(activity, "请选择支付方式");
        }
    }
    /**
     * PayTask.payV2 blocks until the payment finishes, so it runs on a new thread. Its result map
     * is posted to handler, which shows the toast on the handler's thread.
     */
    private void goAlipay(final String data) {//调用支付宝 支付
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // 支付宝支付订单信息
                String orderInfo = data;
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                // Code 2 routes the map to the payment branch of handleMessage.
                msg.what = 2;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //退出登录
    public void doMemberLogout(String token) {
        // This is not a JavascriptInterface method, so page scripts cannot reach it directly. It
        // is reached only from the logout dialog. Code 5 tells MyCallBack which handler branch
        // receives the response.
        x.http().post(LogOut.getHttpMemberLogOut(token), new MyCallBack(baseEntry, handler, 5));
    }

    /**
     * Built with this as the reference object. Each message is dispatched on msg.what to the
     * logout result (5), the error text (6) or the Alipay result (2).
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            PayResult payResult;
            String resultStatus;
            switch (msg.what) {
                case 5:
                    // When a result arrives, clears the global token and the stored SP_TOKEN,
                    // shows the server message and finishes the host. A null obj leaves the login
                    // state untouched.
                    if (msg.obj != null) {
                        baseEntry = (BaseStringBean) msg.obj;
                        Constant.U_TOKEN = "";//清空全局token
                        SharedPreferencesUtils.setParam(activity, "SP_TOKEN", "");//清空本地token
                        T.showShort(activity, baseEntry.getMsg());
                        activity.finish();
                    }
                    break;
                case 6://请求错误
                    // msg.obj must be non-null for this case, since toString is called on it.
                    T.showShort(activity, msg.obj.toString());
                    if (msg.obj.toString().contains("用户不存在")) {
                    }
                    break;
                case 2:
                    // PayResult wraps the result map. Any status other than "9000", including
                    // null, falls through to the failure toast.
                    payResult = new PayResult((Map< String, String >) msg.obj);
                    payResult.getResult();
                    resultStatus = payResult.getResultStatus();
                    LogUtil.d(resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    };

    private void showOutLoginDialog(final String token) {
        new SDDialog().setTextTitle("提示")
                .setImageViewResId(R.mipmap.icon_alert)
                .settextFirstContent("您确定要退出当前账号吗?")
                .settextSecondContent("")
                .setTextCancel("取消")
                .setTextConfirm("确定").setmListener(new SDDialog.SDDialogListener() {
            @Override
            public void onDismiss(SDDialog dialog) {

            }

            @Override
            public void onClickConfirm(View v, SDDialog dialog) {
                // Logout is sent only when StringUtils.isEmpty reports the token as non-empty;
                // otherwise a toast explains why.
                if (!StringUtils.isEmpty(token)) {
                    doMemberLogout(token);
                } else {
                    T.showShort(activity, "退出异常，TOKEN为空");
                }
            }

            @Override
            public void onClickCancel(View v, SDDialog dialog) {
            }
        }).show();


    }

    @JavascriptInterface
    public void getOneImg(String html) {
        Log.d("getOneImg", html);
        LogUtil.d("upload=" + html);
    }

    //js调用此处
    @JavascriptInterface
    public void ClickImage(String imgurl) {

        Log.d("open_ClickImage", imgurl);
        Intent intent = new Intent();
        intent.putExtra("ImageUrl", imgurl);
        LogUtil.i(imgurl);
    }


    @JavascriptInterface
    public void openImage(String url) {
        Log.d("open_img", url);

        Intent intent = new Intent();
        // Opens PhotoBrowserActivity with the whole array and the clicked URL only when imageUrls
        // has entries. showSource must already have set the array, or reading length throws
        // NullPointerException.
        if (WebUrlActivity.imageUrls.length != 0) {
            intent.putExtra("imageUrls", WebUrlActivity.imageUrls);
            intent.putExtra("curImageUrl", url);
            intent.setClass(mContext, PhotoBrowserActivity.class);
            mContext.startActivity(intent);

        }
        for (int i = 0; i < WebUrlActivity.imageUrls.length; i++) {
            //输出提取到的图片URL
            Log.e("图片地址" + i, WebUrlActivity.imageUrls[i]);
        }

    }

    @JavascriptInterface
    public void showSource(String html) {
        Log.d("HTML", html);
        // Replaces the static array with the image URLs that StringUtils.returnImageUrlsFromHtml
        // extracts from the page HTML. The next openImage call reads this list.
        WebUrlActivity.imageUrls = StringUtils.returnImageUrlsFromHtml(html);

    }


    //启动百度地图
    private void startBaiduMap(String address, String position) {
        try {
            // If the Baidu Map package is installed, a driving-direction intent is built from the
            // position and the address. Otherwise a toast is shown and the store listing is
            // opened. The outer catch prints and swallows any other exception, such as no activity
            // handling the market URI.
            boolean isInstalled = StringUtils.isAvilible(mContext, "com.baidu.BaiduMap");
            if (isInstalled) {
                try {
                    // Uri.encode with "," as the allowed set keeps the comma between the two
                    // parts, so "30.2,120.1" stays unchanged. The address is fully
                    // percent-encoded.
                    intent = Intent.getIntent("intent://map/direction?destination=latlng:"
                            + Uri.encode(position, ",") + "|name:" + Uri.encode(address) + "&mode=driving&region=杭州&src=这有房#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    mContext.startActivity(intent); //启动调用
                } catch (URISyntaxException e) {
                    Log.e("intent", e.getMessage());
                }
            } else {// 未安装
                Toast.makeText(mContext, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
                Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
