package com.example.fmall.zbar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.camerastandin.CameraFrames;
import com.example.fmall.BaseActivity;
import com.example.fmall.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫：逐帧识别二维码，显示识别内容，链接用浏览器打开
 */
public class CaptureActivity extends BaseActivity implements CameraFrames.Callback {
    ImageView capture_preview;
    TextView capture_result;
    boolean decoded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_capture);
        capture_preview = (ImageView) findViewById(R.id.capture_preview);
        capture_result = (TextView) findViewById(R.id.capture_result);
        setTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!decoded) {
            CameraFrames.open(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraFrames.close();
    }

    @Override
    public void onFrame(Bitmap frame) {
        if (decoded) {
            return;
        }
        capture_preview.setImageBitmap(frame);
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (ReaderException e) {
            // 这一帧没有二维码，继续扫
            return;
        }
        decoded = true;
        CameraFrames.close();
        String text = result.getText();
        capture_result.setText(text);
        if (text.startsWith("http://") || text.startsWith("https://")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
        }
    }
}
