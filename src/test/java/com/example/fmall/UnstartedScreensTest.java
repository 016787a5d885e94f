package com.example.fmall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J47: the screens nothing in the app starts open from the Intent their (absent) starter would send and show the
 * server's data. HomeFragment and ProduceClassFragment, which nothing hosts and no user can see, are only compiled.
 */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    private static List<String> shown(Activity screen) {
        return AppTestSupport.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void eachOpensFromItsIntentWithTheServersData() throws Exception {
        AppTestSupport.server();
        AppTestSupport.logIn("1");
        AppTestSupport.userinfo().edit().putString("invite_code", "A1B2C3").commit();

        // the category browser, on the category the extra names: its subcategories
        Activity classes = AppTestSupport.launch(ProduceClassActivity.class, new Intent().putExtra("type_id", "2")).get();
        AppTestSupport.waitFor("the categories", () -> shown(classes).contains("音箱"));
        assertTrue(shown(classes).toString(), shown(classes).containsAll(Arrays.asList("服饰", "数码", "食品", "影音", "耳机")));

        // the older bag detail (HomeFragment's bag grid sends "id")
        FbagDetailActivity bag = AppTestSupport.launch(FbagDetailActivity.class, new Intent().putExtra("id", "1")).get();
        AppTestSupport.waitFor("the bag", () -> AppTestSupport.text(bag, R.id.detail_title).length() > 0);
        assertEquals("蓝牙耳机贰倍福袋", AppTestSupport.text(bag, R.id.detail_title));
        assertEquals("5", AppTestSupport.text(bag, R.id.textluckynumber));
        assertEquals("团购¥69.00", AppTestSupport.text(bag, R.id.tuangou));

        // the offers screen as an activity: the coupons to claim
        Activity offers = AppTestSupport.launch(PrefrerenActivity.class, new Intent()).get();
        AppTestSupport.waitFor("the coupons", () -> shown(offers).contains("福袋满减券"));

        // the older invite page: my code and the server's invite text as a QR code
        Activity spread = AppTestSupport.launch(SpreadActivity.class, new Intent()).get();
        AppTestSupport.waitFor("the QR code", () -> ((ImageView) spread.findViewById(R.id.spread_wei)).getDrawable() instanceof BitmapDrawable);
        assertEquals("A1B2C3", AppTestSupport.text(spread, R.id.mycode));

        // SearchNewPageActivity sets no view: nothing to check.
        // the sensor log screen: a batch of compass headings that turns once, then settles, logs moving
        SensorActivity sensor = AppTestSupport.launch(SensorActivity.class, new Intent()).get();
        ShadowSensorManager sensors = shadowOf((SensorManager) sensor.getSystemService(Context.SENSOR_SERVICE));
        for (double heading : new double[]{-26.5, -70.9, -80.7, -83.2, -83.6}) {
            float east = (float) -Math.sin(Math.toRadians(heading)) * 30, north = (float) Math.cos(Math.toRadians(heading)) * 30;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD),
                    new float[]{east, north, -40}).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
                    new float[]{0, 0, 9.81f}).build());
        }
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag(SensorActivity.TAG);
        assertEquals("trueresult:moving.....", log.get(log.size() - 1).msg);
    }
}
