/*
 * Loads the image at the intent's data URI, crops its centre square and scales it to SIZE×SIZE for
 * display. If any step fails, crop returns null and the screen toasts and finishes. Confirming
 * compresses the held bitmap to JPEG at quality 90 and returns the bytes as the bitmap extra with
 * RESULT_OK.
 */
package com.example.fmall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 头像预览：把选中的图片裁成居中的正方形，确定后以 byte[] "bitmap" 返回
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {
    private static final int SIZE = 300;
    RelativeLayout rl_confirm;
    ImageView preview_iv;
    Bitmap photo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_preview);
        rl_confirm = (RelativeLayout) findViewById(R.id.rl_confirm);
        preview_iv = (ImageView) findViewById(R.id.preview_iv);
        setTitleBar();
        rl_confirm.setOnClickListener(this);
        photo = crop(getIntent().getData());
        if (photo == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        preview_iv.setImageBitmap(photo);
    }

    /**
     * 读出图片，取中间的正方形并缩放到 SIZE×SIZE
     */
    private Bitmap crop(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image's dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size while the short side at the doubled size still reaches SIZE.
            // E.g. for 1000×1600, 1000/2 = 500 ≥ 300 gives 2, then 1000/4 = 250 < 300 stops, so it
            // decodes at 500×800.
            while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // The offsets centre the square; e.g. 500×800 gives side 500, x offset 0 and y offset
            // 150.
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            // Scaled with filtering; a square smaller than SIZE is enlarged to it.
            return Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_confirm:
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                Intent intent = new Intent();
                intent.putExtra("bitmap", out.toByteArray());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
