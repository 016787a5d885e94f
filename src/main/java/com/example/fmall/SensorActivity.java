/*
 * Registers accelerometer, magnetometer and gyroscope listeners while the screen is resumed, and
 * turns each accelerometer reading into a heading in degrees. The heading comes from the latest
 * stored magnetic reading and the display rotation, and is passed to a callback. The callback
 * buffers five headings and compares neighbouring pairs, allowing for wrap-around at ±180. It logs
 * "moving" if any step exceeds one degree, otherwise "standstill". onResume builds a fresh
 * SensorCenter after unregistering any previous one, and onStop unregisters it.
 */
package com.example.fmall;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

public class SensorActivity extends AppCompatActivity {

    static final String TAG = "sharkAngle";// 标签
    SensorCenter mSC;

    // 进行初步的过滤
    float[] mAngles = new float[5];
    /**
     * Next write slot in mAngles; it is reset to 0 after every SAMPLE_COUNT readings, so mAngles
     * must hold at least SAMPLE_COUNT values.
     */
    int mIndex = 0;
    /**
     * Threshold in degrees between consecutive headings; one step above it marks the whole batch
     * as moving.
     */
    final static float MOVE_THRESHOLD = 1;
    final static int SAMPLE_COUNT = 5;// 多少个角度计算一次

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);// 随便这个activity
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unregistering first keeps listeners from piling up across repeated resume cycles, since
        // each resume creates a new SensorCenter.
        if (mSC != null)
            mSC.unregister();
        mSC = new SensorCenter();
        // init registers the sensors and captures the display rotation; readings that arrive
        // before the callback is set are dropped by the null check in the sensor listener.
        mSC.init(this);// 必须初始化
        // 注册传递函数 IListener<T> 类-- onCall - 回调函数
        mSC.registerOrientationListener(new IListener<Float>() {
            @Override
            public void onCall(Float o) {// 得到角度
                mAngles[mIndex++] = o;// 累加
                if (mIndex >= SAMPLE_COUNT) {// 计算一次
                    boolean run = false;
                    // With five samples this checks four neighbouring pairs; any single pair over
                    // the threshold sets run, and later pairs cannot clear it.
                    for (int i = 0; i < mIndex - 1; i++) {
                        float subtract = Math.abs(mAngles[i + 1] - mAngles[i]);// 计算计算插值
                        // Headings wrap at ±180, so a jump such as 179 to -179 gives 358 here and
                        // becomes 2 degrees, which is below the threshold and not counted as
                        // movement.
                        if (subtract > 180)
                            subtract = 360 - subtract;
                        if (subtract > MOVE_THRESHOLD)// 插值必须大于固定值
                            run = true;// 跑动
                    }
                    // The next batch starts empty; batches never overlap, so one result is logged
                    // for every five headings.
                    mIndex = 0;
                    Log.d(TAG, run + "result:" + (run ? "moving....." : "standstill..."));
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here stops sensor delivery while the screen is not visible; onResume
        // registers again.
        if (mSC != null)
            mSC.unregister();
    }

    /**
     * Holds the latest accelerometer and magnetometer values and converts them to a heading on
     * each accelerometer event.
     */
    private static class SensorCenter {
        private Activity activity;
        /**
         * Axis pair for remapCoordinateSystem, chosen from the display rotation so the heading
         * follows the screen rather than the device's natural orientation.
         */
        private int axis_x;
        private int axis_y;
        private SensorManager sensorManager;// 系统的传感器服务，管理器
        private float[] accelerValues = new float[3];// 实时值，三个维度
        private float[] magneticValues = new float[3];// 实时值，三个维度
        private IListener<Float> listener;// 接口，onCall

        public SensorCenter init(Activity activity) {
            this.activity = activity;// 初始化
            sensorManager = (SensorManager) this.activity.getSystemService(SENSOR_SERVICE);
            // 获取系统服务
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                    SensorManager.SENSOR_DELAY_UI);
            initIn();
            return this;
        }

        private void initIn() {
            // Rotation is read once, at init, so a rotation change only takes effect after the
            // next onResume builds a new SensorCenter.
            int rotation = ((WindowManager) activity.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            axis_x = SensorManager.AXIS_X;
            axis_y = SensorManager.AXIS_Y;
            switch (rotation) {
                case Surface.ROTATION_0:
                    axis_x = SensorManager.AXIS_X;
                    axis_y = SensorManager.AXIS_Y;
                    break;
                case Surface.ROTATION_90:
                    axis_x = SensorManager.AXIS_Y;
                    axis_y = SensorManager.AXIS_MINUS_X;
                    break;
                case Surface.ROTATION_180:
                    axis_x = SensorManager.AXIS_MINUS_X;
                    axis_y = SensorManager.AXIS_MINUS_Y;
                    break;
                case Surface.ROTATION_270:
                    axis_x = SensorManager.AXIS_MINUS_Y;
                    axis_y = SensorManager.AXIS_X;
                    break;
            }
        }

        private final SensorEventListener sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                switch (event.sensor.getType()) {
                    case Sensor.TYPE_ACCELEROMETER:
                        for (int i = 0; i < 3; i++) {
                            accelerValues[i] = event.values[i];// 实时值
                        }
                        if (listener != null) {
                            // A heading is produced only on accelerometer events; magnetic events
                            // just update the stored values, which start as zeros until the first
                            // one arrives.
                            listener.onCall(getAngle());// 角度
                        }
                        break;
                    // The gyroscope is registered, but its events are ignored.
                    case Sensor.TYPE_GYROSCOPE:
                        break;
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        for (int i = 0; i < 3; i++) {
                            magneticValues[i] = event.values[i];// 实时值
                        }
                        break;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        public void registerOrientationListener(IListener<Float> listener) {
            this.listener = listener;
        }

        private float getAngle() {
            float[] R = new float[9];
            // Builds the rotation matrix from gravity and the magnetic field; the inclination
            // matrix is not needed, so null is passed.
            SensorManager.getRotationMatrix(R, null, accelerValues, magneticValues);// 初始化R这个角度，重力感应，磁场感应
            float[] outR = new float[9];
            float[] values = new float[3];
            SensorManager.remapCoordinateSystem(R, axis_x, axis_y, outR);
            SensorManager.getOrientation(outR, values);
            // values[0] is the azimuth in radians, from -π to π, so the result lies between -180
            // and 180 degrees.
            return (float) Math.toDegrees(values[0]);
        }


        /**
         * Removes this one listener from every sensor it was registered for; any exception is only
         * logged.
         */
        public void unregister() {
            try {
                sensorManager.unregisterListener(sensorListener);// 解除注册
            } catch (Exception e) {
                Log.d(TAG, "error:" + e.toString());
            }
        }
    }

    /**
     * Single-method callback used to pass each computed heading out of SensorCenter.
     */
    public interface IListener<T> {
        void onCall(T t);
    }


}
