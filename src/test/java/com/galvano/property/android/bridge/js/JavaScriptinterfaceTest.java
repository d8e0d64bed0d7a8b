/*
 * Exercises the "wv" JavaScript interface that WebUrlActivity installs on its X5 WebView, with
 * BackendStub reset before each test. Each call is checked by the Intent it starts, the toast or
 * dialog it shows, or the backend state it leaves behind. Results from started screens are fed
 * back with receiveResult, and waits use TestSupport.idleUntil because xUtils answers on worker
 * threads.
 */
package com.galvano.property.android.bridge.js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.TestSupport;
import com.galvano.property.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.property.android.ui.activity.MainHomeActivity;
import com.galvano.property.android.ui.activity.PhotoBrowserActivity;
import com.galvano.property.android.ui.activity.WebUrlActivity;
import com.galvano.property.android.ui.activity.login.LoginActivity;
import com.galvano.property.android.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptinterfaceTest {
    private WebUrlActivity page;
    private ShadowWebView web;
    private JavaScriptinterface wv;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        BackendStub.reset();
        // PayStyle is static and pay() changes it, so it is reset for each test.
        Constant.PayStyle = 0;
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WebUrlActivity.class).putExtra("startType", "1")
                .putExtra("startUrl", "https://service.example/index.php?m=mobile&c=admin");
        page = Robolectric.buildActivity(WebUrlActivity.class, it).setup().get();
        // The X5 view wraps a platform WebView, and the shadow of that inner view holds the
        // registered interfaces.
        web = shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.web)).getView());
        wv = (JavaScriptinterface) web.getJavascriptInterface("wv");
    }

    private Intent next() {
        // Each call consumes one started Intent, so the order of calls must match the order of
        // starts.
        return shadowOf(page).getNextStartedActivity();
    }

    private static String cls(Intent it) {
        return it.getComponent().getClassName();
    }

    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the UI-thread post in SDDialogCustom.show() run, so the dialog exists
        // before its confirm view is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_confirm).performClick();
    }

    private Intent startedFor(int requestCode) {
        // Checks the request code of the next for-result start, then returns the matching Intent
        // from the started list.
        assertEquals(requestCode, shadowOf(page).getNextStartedActivityForResult().requestCode);
        return next();
    }

    @Test
    public void pageCallsOpenLoginShareMapPhotosAndAdmin() {
        wv.showLogin();
        assertEquals(LoginActivity.class.getName(), cls(next()));
        wv.share("icon.png", "好房", "https://x.example/h");
        Intent share = next();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the ACTION_SEND Intent from ShareSDKUtils, whose text is "name url".
        assertEquals("好房 https://x.example/h",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        wv.map("西湖", "120.15,30.28");
        // Without the map app installed, map() opens its store page instead.
        assertEquals("market://details?id=com.baidu.BaiduMap", next().getDataString());
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(page.getPackageManager()).installPackage(baidu);
        wv.map("西湖", "120.15,30.28");
        Intent map = next();
        assertEquals("com.baidu.BaiduMap", map.getPackage());
        // Once the app is installed, "120.15,30.28" comes out as "latlng:30.28,120.15", so the
        // argument is read as longitude first.
        assertTrue(map.getDataString().startsWith("bdapp://map/direction?destination=latlng:30.28,120.15|name:"));
        String a = "https://x.example/a.png?w=640&h=480", b = "https://x.example/b.png?w=640&h=480";
        // The HTML has &amp; in src attributes and mixed quote styles; the browser Intent must
        // carry decoded URLs in page order.
        wv.showSource("<body><img src=\"" + a.replace("&", "&amp;") + "\"><p><img src='" + b.replace("&", "&amp;") + "'></body>");
        wv.openImage(b);
        Intent photos = next();
        assertEquals(PhotoBrowserActivity.class.getName(), cls(photos));
        assertArrayEquals(new String[]{a, b}, photos.getStringArrayExtra("imageUrls"));
        assertEquals(b, photos.getStringExtra("curImageUrl"));
        PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, photos).setup().get();
        // curImageUrl b is the second entry, so the counter reads 2/2.
        assertEquals("2/2", ((TextView) browser.findViewById(R.id.tv_photo_num)).getText().toString());
        wv.user();
        assertTrue(page.isFinishing());
        wv.admin();
        // admin() opens the same admin URL the page was started with.
        assertEquals("https://service.example/index.php?m=mobile&c=admin", next().getStringExtra("startUrl"));

        // The tab4 fragment's page registers a JavaScriptFActivityInterface under the same name,
        // and its showLogin must also open LoginActivity.
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        home.mTabHost.setCurrentTabByTag("tab4");
        // Switching tabs commits the fragment asynchronously, so the looper is idled before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WebView msg = (WebView) ((com.tencent.smtt.sdk.WebView) home.getSupportFragmentManager()
                .findFragmentByTag("tab4").getView().findViewById(R.id.web)).getView();
        ((JavaScriptFActivityInterface) shadowOf(msg).getJavascriptInterface("wv")).showLogin();
        assertEquals(LoginActivity.class.getName(), cls(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void telAndLogoutAskFirst() throws Exception {
        // tel and logout both open a confirm dialog first, which confirm() accepts.
        wv.tel("10086");
        confirm();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // ACTION_CALL dials directly rather than opening the dialer.
        assertEquals("tel:10086", call.getDataString());

        // An empty token only leads to the toast below.
        wv.logout("");
        confirm();
        assertEquals("退出异常，TOKEN为空", ShadowToast.getTextOfLatestToast());
        // A registered token is placed both in Constant.U_TOKEN and in shared preferences, so
        // logout has state to clear.
        String token = BackendStub.addUser("13800000001", "pw");
        Constant.U_TOKEN = token;
        SharedPreferencesUtils.setParam(page, "SP_TOKEN", token);
        wv.logout(token);
        confirm();
        // The logout answer arrives asynchronously; once the page finishes, both token stores must
        // be empty.
        TestSupport.idleUntil(page::isFinishing);
        assertEquals("", Constant.U_TOKEN);
        assertEquals("", SharedPreferencesUtils.getParam(page, "SP_TOKEN", "x"));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedCodeAndPickedPicturesGoToTheBackend() throws Exception {
        String admin = BackendStub.addAdmin("13800000002", "pw");
        // scan() starts CaptureActivity for a result with request code 222, the same number as its
        // success result code.
        wv.scan(admin);
        Intent scan = startedFor(222);
        assertEquals(CaptureActivity.class.getName(), cls(scan));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // The fake surface never reports creation by itself, so each registered callback is told
        // directly, which opens the camera.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        // The camera field is private, so reflection reads it to get the preview size and to push
        // a frame.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Encodes "G-1" as a 200x200 module bitmap that is drawn into the top-left of the frame.
        BitMatrix qr = new QRCodeWriter().encode("G-1", BarcodeFormat.QR_CODE, 200, 200);
        // An NV21 frame holds width*height luminance bytes plus half as many chroma bytes; for
        // example, 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            int x = i % size.width, y = i / size.width;
            // Luminance rows get 0 for dark QR modules and 255 elsewhere, and the chroma rows
            // below height get the neutral value 128.
            frame[i] = (byte) (y >= size.height ? 128 : x < 200 && y < 200 && qr.get(x, y) ? 0 : 255);
        }
        // Decoding runs synchronously inside this call, so the activity is already finishing
        // afterwards.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        // Hands CaptureActivity's result back to the page as if that screen had returned.
        shadowOf(page).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        TestSupport.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The scanned text is appended to the admin URL as a=scan&data=G-1.
        assertEquals("https://service.example/index.php?m=mobile&c=admin&a=scan&data=G-1",
                next().getStringExtra("startUrl"));

        File png = File.createTempFile("pic", ".png");
        // Three arbitrary bytes are enough, since only the uploaded bytes are compared, not the
        // picture.
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        ImageItem item = new ImageItem();
        item.path = png.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        Intent picked = new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        wv.upload("1", "tag", admin);
        // upload() opens the image picker with request code 22.
        Intent pick = startedFor(22);
        assertEquals(ImageGridActivity.class.getName(), cls(pick));
        shadowOf(page).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, picked);
        TestSupport.idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:showPic"));
        // After the upload, the page runs showPic with the tag and the URL the backend returned.
        assertEquals("javascript:showPic('tag','https://service.example/uploads/1.png')", web.getLastLoadedUrl());

        // avatar() uses the same picker request code; afterwards the page reloads once and the
        // backend holds the file's bytes as upload 2.
        wv.avatar(BackendStub.addUser("13800000003", "pw"));
        shadowOf(page).receiveResult(startedFor(22), ImagePicker.RESULT_CODE_ITEMS, picked);
        TestSupport.idleUntil(() -> web.getReloadInvocations() == 1);
        assertArrayEquals(new byte[]{1, 2, 3}, BackendStub.uploaded("2"));
    }

    @Test
    public void payChecksTheMethodAndAlipayAnswersUnpaid() throws Exception {
        // An unknown method code such as 9 only gives a toast asking for a payment method.
        wv.pay("9", "");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        wv.pay("1", "");
        // Method 1 sets PayStyle to 2.
        assertEquals(2, Constant.PayStyle);
        wv.pay("2", "app_id=1&biz_content={}");
        // Method 2 passes the order string on, and an unpaid answer ends with the failure toast.
        TestSupport.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
