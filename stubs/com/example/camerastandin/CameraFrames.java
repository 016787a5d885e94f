// Stands in for the device camera's preview (no camera here): its frames are the Bitmaps it is handed (tests hand one).
package com.example.camerastandin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public final class CameraFrames {

    public interface Callback {
        void onFrame(Bitmap frame);
    }

    private static Bitmap scene;
    private static Callback callback;

    private CameraFrames() {
    }

    /** What the camera sees from now on; an open camera sends it as its next frame. */
    public static void hand(Bitmap frame) {
        scene = frame;
        deliver();
    }

    /** Starts the preview: frames go to the callback on the main thread until close(). */
    public static void open(Callback frames) {
        callback = frames;
        deliver();
    }

    public static void close() {
        callback = null;
    }

    private static void deliver() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && scene != null) {
                    callback.onFrame(scene);
                }
            }
        });
    }
}
