/*
 * Scans QR codes from the camera preview. The camera is opened once a surface exists (from
 * surfaceChanged, or from onResume when the surface survived) and is closed on pause or when the
 * surface is destroyed. Each preview frame is decoded with ZXing's QRCodeReader. The first success
 * sets decoded, which stops further frames and any reopening, closes the camera, shows the text
 * and opens http or https text with ACTION_VIEW.
 */
package com.example.fmall.zbar;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.example.fmall.BaseActivity;
import com.example.fmall.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫：相机预览逐帧识别二维码，显示识别内容，链接用浏览器打开
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Holds the holder given to surfaceChanged and is cleared when the surface is destroyed.
     * onResume only reopens the camera while it is set.
     */
    SurfaceHolder surface;
    TextView capture_result;
    Camera camera;
    /**
     * Nothing in this class resets it, so each instance of the screen handles one code.
     */
    boolean decoded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_capture);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        capture_result = (TextView) findViewById(R.id.capture_result);
        setTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (surface != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    /**
     * Nothing happens until surfaceChanged, which also fires after creation with the surface size.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surface = holder;
        openCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        closeCamera();
    }

    private void openCamera() {
        // Stops a second Camera.open on this instance, and any reopening after a code has been
        // read.
        if (decoded || camera != null) {
            return;
        }
        // Opens the first back-facing camera.
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(surface);
        } catch (IOException e) {
            // 没有预览画面就没有帧
            closeCamera();
            return;
        }
        // The callback is set before the preview starts, so the first frames reach onPreviewFrame.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame arrives for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
        if (decoded) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result result;
        try {
            // Uses the first width times height bytes of the frame (the Y plane of the default
            // NV21 preview) as luminance over the whole frame, not mirrored; a 640x480 frame gives
            // 307200 bytes.
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    frame, size.width, size.height, 0, 0, size.width, size.height, false))));
        } catch (ReaderException e) {
            // 这一帧没有二维码，继续扫
            return;
        }
        // Set before anything else, so frames already queued return early.
        decoded = true;
        closeCamera();
        String text = result.getText();
        capture_result.setText(text);
        // Only these two schemes open a viewer; any other text is only shown.
        if (text.startsWith("http://") || text.startsWith("https://")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
        }
    }
}
