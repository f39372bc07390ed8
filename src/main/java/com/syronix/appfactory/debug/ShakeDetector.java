/*
 * Watches the accelerometer from construction onward and reports a shake to a listener that is set
 * later. Each accepted sample is compared with the previous one, and the change in acceleration
 * divided by the elapsed milliseconds is scaled and tested against a threshold. Samples less than
 * 50 ms after the last accepted one are ignored. registerListener and unregisterListener attach
 * and detach this object as the sensor listener.
 */
package com.syronix.appfactory.debug;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    private final int shakeThreshold = 5000;
    private final int minInterval = 50;
    private OnShakeListener listener;
    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * These start at zero, with lastTime also zero, so the first sample is compared against a time
     * far in the past and gives a factor too small to trigger.
     */
    private float lastX, lastY, lastZ;
    private long lastTime;

    public ShakeDetector(Context context) {
        this.context = context;
        registerListener();
    }

    public void registerListener() {
        // The manager and sensor are looked up again on every call. Without an accelerometer, no
        // registration happens.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterListener() {
        sensorManager.unregisterListener(this);
    }

    public void setListener(OnShakeListener l) {
        listener = l;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long interval = now - lastTime;
        // A dropped sample updates neither lastTime nor the stored axes, so the next accepted
        // sample is compared with the last accepted one.
        if (interval < minInterval) {
            return;
        }
        lastTime = now;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;

        // rate of change of the acceleration vector, scaled before comparing with the threshold
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double factor = (length / interval) * 10000;
        // For example, a change of 30 over 50 ms gives 30/50*10000 = 6000 and triggers, while 5
        // over 100 ms gives 500 and does not. The change must be at least half the interval in ms.
        if (factor >= shakeThreshold) {
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnShakeListener{
        void onShake();
    }

}
