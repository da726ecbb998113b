package com.quavatec.flashlight.Sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and the proximity sensor. An acceleration beyond gravity of at
 * least the shake speed (m/s^2) is a shake; a proximity reading below the sensor's range is
 * near, any other is far.
 */
public class ShakeEventListener implements SensorEventListener {

    /**
     * Default threshold: 30 m/s^2 beyond gravity.
     */
    private int shakeSpeed = 30;
    private OnShakeListener onShakeListener;

    public interface OnShakeListener {
        void onShake();

        void ProximityON();

        void ProximityOFF();
    }

    public void setShakeSpeed(int shakeSpeed) {
        this.shakeSpeed = shakeSpeed;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // With no listener set, readings are dropped.
        if (onShakeListener == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Length of the acceleration vector minus gravity, so a phone at rest reads about 0.
            // Example: (0, 0, 9.81 + 31) gives 31.
            double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
            // Inclusive: a force equal to shakeSpeed counts as a shake.
            if (force >= shakeSpeed) {
                onShakeListener.onShake();
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // A reading equal to the sensor's maximum range counts as far.
            if (event.values[0] < event.sensor.getMaximumRange()) {
                onShakeListener.ProximityON();
            } else {
                onShakeListener.ProximityOFF();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
