// Stands in for the com.king.photo album picker (its source is not in the project): picks images through the system picker.
package com.king.photo.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picked images (tap one to drop it), adds images from the system picker up to the
 * three the review screens take, and returns to the screen that opened it: 完成 sets ischoosed,
 * 取消 or back restores the selection it was opened with.
 */
public class AlbumActivity extends Activity {

    /** Set when the user confirms the pick; the opening screen reads and resets it. */
    public static boolean ischoosed = false;
    /** The review screens take at most three images. */
    private static final int MAX = 3;
    private static final int PICK = 1;

    private List<ImageItem> before;
    private GridView grid;
    private TextView done;
    private int thumbSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        before = new ArrayList<>(Bimp.tempSelectBitmap);
        thumbSize = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(this, "取消");
        TextView title = barText(this, "相册");
        title.setGravity(Gravity.CENTER);
        done = barText(this, "");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar);
        grid = new GridView(this);
        grid.setNumColumns(3);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button add = new Button(this);
        add.setText("从相册添加图片");
        root.addView(add);
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ischoosed = true;
                finish();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bimp.tempSelectBitmap.remove(position);
                refresh();
            }
        });
        refresh();
    }

    @Override
    public void onBackPressed() {
        Bimp.tempSelectBitmap.clear();
        Bimp.tempSelectBitmap.addAll(before);
        finish();
    }

    private void pick() {
        int room = MAX - Bimp.tempSelectBitmap.size();
        if (room <= 0) {
            Toast.makeText(this, "最多选择" + MAX + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, room > 1);
        startActivityForResult(intent, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PICK && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                if (Bimp.tempSelectBitmap.size() >= MAX) {
                    Toast.makeText(this, "最多选择" + MAX + "张图片", Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    Bimp.tempSelectBitmap.add(new ImageItem(uri.getLastPathSegment(), copy(uri)));
                } catch (IOException e) {
                    Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                }
            }
            refresh();
        }
    }

    /** Copies a picked image into the app's cache, so the screens can read it by path. */
    private String copy(Uri uri) throws IOException {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File dir = new File(getCacheDir(), "album");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + Bimp.tempSelectBitmap.size() + "." + (ext == null ? "jpg" : ext));
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no data: " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getPath();
    }

    private void refresh() {
        done.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + MAX + ")");
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return Bimp.tempSelectBitmap.size();
            }

            @Override
            public Object getItem(int position) {
                return Bimp.tempSelectBitmap.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = new ImageView(AlbumActivity.this);
                image.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageBitmap(decode(Bimp.tempSelectBitmap.get(position).imagePath, thumbSize));
                return image;
            }
        });
    }

    private static TextView barText(Activity activity, String text) {
        TextView view = new TextView(activity);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(16);
        view.setText(text);
        return view;
    }

    /** Decodes an image file scaled down to about size pixels on its longer side. */
    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
