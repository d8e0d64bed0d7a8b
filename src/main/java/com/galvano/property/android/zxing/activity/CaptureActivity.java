/*
 * Scans a QR code from the camera preview and finishes with result code 222 and the text under
 * goods_ship_code. The camera opens only once the SurfaceView's surface exists: onResume opens it
 * directly when hasSurface is already true, and otherwise surfaceCreated does. Every preview frame
 * goes through one shared QRCodeReader, and the decoded flag makes the first success final.
 * onPause releases the camera, so it is opened again on return.
 */
package com.galvano.property.android.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galvano.property.android.R;
import com.galvano.property.android.ui.activity.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫描二维码：从相机预览帧中识别二维码，识别到后以结果码 222 返回，内容放在 "goods_ship_code"
 */
@ContentView(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final int RESULT_CODE_SCAN = 222; //扫描成功的结果码

    @ViewInject(R.id.preview_view)
    private SurfaceView surfaceView; //相机预览

    private Camera camera;
    private Camera.Size previewSize;
    /**
     * Tracks whether the surface exists across onResume, onPause and the SurfaceHolder callbacks.
     */
    private boolean hasSurface = false;
    private boolean decoded = false; //已经识别出结果，不再处理后面的帧
    private QRCodeReader reader = new QRCodeReader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            //预览界面创建好后再打开相机
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        // While the surface is still pending, the callback is removed so a surface created after
        // pausing won't open the camera.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        // Keeps the camera from being opened twice when both onResume and surfaceCreated reach
        // this point.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview for portrait; the bytes passed to onPreviewFrame
            // stay unrotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // Read once here and used to size the luminance source of every frame.
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            //相机打不开
            e.printStackTrace();
            // Any failure while opening or starting releases what was opened and closes the screen
            // with no result set.
            closeCamera();
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping so no frame arrives after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive after a success, or before previewSize is known, are dropped.
        if (decoded || previewSize == null) {
            return;
        }
        //预览帧是 NV21 格式，前 宽*高 个字节就是亮度
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        // HybridBinarizer thresholds in local blocks, which copes with uneven lighting in camera
        // frames.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = reader.decode(bitmap);
            // Set before the result is handed off, so a frame still queued can't deliver a second
            // result.
            decoded = true;
            handleDecode(result.getText());
        } catch (ReaderException e) {
            //这一帧没有二维码，等下一帧
        } finally {
            // Runs on success and failure alike, so no reader state carries into the next frame.
            reader.reset();
        }
    }

    /**
     * 返回扫描结果
     */
    private void handleDecode(String text) {
        LogUtil.d("扫描结果=" + text);
        // The camera is released before finish() so it is free straight away.
        closeCamera();
        Intent intent = new Intent();
        intent.putExtra("goods_ship_code", text);
        setResult(RESULT_CODE_SCAN, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for surfaceCreated again.
        hasSurface = false;
    }
}
