/*
 * Turns accelerometer readings into shake and still callbacks and, for the PAPER_UPLOAD camera
 * source, combines accelerometer and magnetic readings into azimuth, pitch and roll in degrees.
 * The constructor looks up sensors, start registers this object for their events, stop unregisters
 * it, and onSensorChanged forwards results to the MotionListener given to setListener. The
 * accelerometer branch copies each processed sample into gravityValues, which the magnetic branch
 * then reads, so orientation depends on accelerometer events arriving first.
 */
package com.syronix.appfactory.common.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.syronix.appfactory.common.photo.PhotoCaptureHelper.CameraSource;

/**
 * 加速傳感器
 * 功能：监听手机晃动
 * 使用：start()开始监听，stop()停止监听
 */

public class MotionSensorHelper implements SensorEventListener {
    private MotionListener listener;
    private SensorManager sensorManager;
    private Sensor accelerometer;//加速传感器
    private Sensor magneticField;//地磁传感器
    private Sensor gyroscope;//陀螺仪传感器

    private float[] magneticValues=new float[3];//地磁传感器数据
    private float[] accelerometerValues=new float[3];
    private float[] gravityValues=new float[3];//重力向量

    float []rotationMatrix = new float[9];//旋轉矩阵,用來保存磁場和加速度的數據
    float []inclinationMatrix = new float[9];//传入的倾斜矩阵

    float[] orientationAngles = new float[3];//方向向量
    private float lastX;
    private float lastY;
    private float lastZ;

    private long lastRotationTime;
    private long lastSampleTime;
    private long lastShakeTime=0;

    CameraSource photoMode;
    private boolean sensorAvailable = false;

    /**
     * sensorAvailable becomes true only when an accelerometer is found, and any exception leaves
     * it false. Magnetic and gyroscope sensors are looked up only for PAPER_UPLOAD; lookup
     * failures are swallowed, leaving them null.
     */
    public MotionSensorHelper(Context context,CameraSource photoMode) {
        this.photoMode=photoMode;
        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (accelerometer != null) {
                    sensorAvailable = true;
                }
            }
        }catch (Exception e){
            sensorAvailable = false;
        }

        try {
            if (sensorManager!=null && photoMode==CameraSource.PAPER_UPLOAD) {

                magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
        }catch (Exception e){}
    }

    /**
     * Reflects the accelerometer alone; the other sensors do not affect it.
     */
    public boolean isAvailable() {
        return sensorAvailable;
    }

    public void setListener(MotionListener listener) {
        this.listener = listener;
    }

    /**
     * Events arrive at SENSOR_DELAY_NORMAL; sensors that were not found are skipped, and set the
     * listener first so early events are not dropped.
     */
    public void start() {
        if (sensorManager != null) {
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }

            if (photoMode==CameraSource.PAPER_UPLOAD) {
                if (magneticField != null) {
                    sensorManager.registerListener(this, magneticField, SensorManager.SENSOR_DELAY_NORMAL);
                }

                if (gyroscope != null) {

                    sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
                }

            }


        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, accelerometer);
            if (photoMode==CameraSource.PAPER_UPLOAD) {
                sensorManager.unregisterListener(this, magneticField);
                sensorManager.unregisterListener(this, gyroscope);
            }
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long stamp=System.currentTimeMillis();
            long diff = stamp - lastSampleTime;
            // Samples closer than 70 ms apart are dropped, so diff below is at least 70 and never
            // zero. On the first sample lastSampleTime is 0, so diff spans the whole epoch and
            // speed comes out near zero.
            if (diff < 70) {
                return;
            }

            lastSampleTime = stamp;
            for (int i=0; i<3; i++){
                accelerometerValues[i]=event.values[i];
            }


            float x=accelerometerValues[0];
            float y=accelerometerValues[1];
            float z=accelerometerValues[2];

            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;

            lastX = x;
            lastY = y;
            lastZ = z;

            // Magnitude of change per millisecond scaled by 8000; e.g. a change of 0.7 over 80 ms
            // gives 0.7 / 80 * 8000 = 70, which counts as a shake.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diff * 8000;

            if (speed >= 70) {
                if (listener!=null){
                    listener.onShake();
                }
                lastShakeTime=System.currentTimeMillis();
            }else{
                // onStill fires on every calm sample once more than 300 ms have passed since the
                // last shake, so it repeats rather than firing once; lastShakeTime starts at 0, so
                // the first calm samples already qualify.
                long timeStamp=System.currentTimeMillis();
                if (listener!=null&&timeStamp-lastShakeTime>300){
                    listener.onStill();
                }
            }


            //计算完毕后置0
            for (int i=0; i<3; i++){
                // gravityValues keeps the raw sample for the orientation step before
                // accelerometerValues is cleared.
                gravityValues[i]=accelerometerValues[i];
                accelerometerValues[i]=0;
            }

        }


        if (photoMode==CameraSource.PAPER_UPLOAD) {
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                long stamp=System.currentTimeMillis();
                long diff = stamp - lastRotationTime;
                // Orientation is computed at most once per 1500 ms; lastRotationTime starts at 0,
                // so the first magnetic reading passes.
                if (diff < 1500) {
                    return;
                }

                lastRotationTime = stamp;

                for (int i = 0; i < 3; i++) {
                    magneticValues[i] = event.values[i];
                }
                // rotationMatrix and inclinationMatrix are outputs; gravityValues is the sample
                // copied in the accelerometer branch.
                SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravityValues, magneticValues);

                // getOrientation yields radians; each angle below is converted to degrees and
                // written back into orientationAngles.
                SensorManager.getOrientation(rotationMatrix, orientationAngles);

                float azimuth = orientationAngles[0] = (float) Math.toDegrees(orientationAngles[0]);//方向角（航向和指南针）
                float pitch = orientationAngles[1] = (float) Math.toDegrees(orientationAngles[1]);//倾斜角
                float roll = orientationAngles[2] = (float) Math.toDegrees(orientationAngles[2]);//翻转角


                if (listener != null) {
                    listener.onOrientationChanged(azimuth,pitch,roll);
                }

                //计算完毕后置0
                for (int i = 0; i < 3; i++) {
                    magneticValues[i] = 0;
                    // Clearing gravityValues means the next orientation uses an accelerometer
                    // sample copied after this point, or zeros if none has arrived.
                    gravityValues[i] = 0;
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Implementations get onOrientationChanged only when the helper was built with PAPER_UPLOAD.
     */
    public interface MotionListener{
        void onShake();
        void onStill();
        void onOrientationChanged(float azimuth,float pitch, float roll);
    }


}
