/*
 * Starts the in-process server first, then asks the package manager for the launcher intent and
 * builds that activity. It waits until the launcher starts its next screen and builds that screen
 * with the same intent. Once the app has settled, it prints every text in the view tree and draws
 * the decor view into a bitmap, which it saves as a PNG. The fixed screen qualifiers give the root
 * a real size to draw. The native graphics mode makes the drawing hold real pixels.
 */
package com.example.fmall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README: mvn -q test -Dtest=StartApp): the replacement server, then the manifest's launcher activity,
 * followed to the screen it opens; prints that screen's texts and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // A one-element array, because the lambda can only capture an effectively final variable
        // yet must hand back the intent it found.
        final Intent[] next = new Intent[1];
        AppTestSupport.waitFor("the launcher to open the next screen",
                () -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        Activity main = Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        // Lets pending loads and posted work finish, so the printed texts and the picture show the
        // loaded screen.
        AppTestSupport.settle();
        View root = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName());
        for (String text : AppTestSupport.texts(root)) {
            System.out.println(text);
        }
        // The bitmap takes its size from the root's layout, which the screen qualifiers fix.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }
}
