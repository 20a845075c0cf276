/*
 * Stand-in for the augmented-reality library com.zenbetra.augmented_reality (not served by any
 * registry): the base activity of an AR screen. While it is in front it listens to the device's
 * accelerometer and magnetometer and turns them into the compass direction the rear camera faces
 * (portrait), which it gives to ARData.
 */
package com.zenbetra.augmented_reality.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.zenbetra.augmented_reality.data.ARData;

public class SensorsActivity extends Activity implements SensorEventListener {

	private SensorManager sensorManager;
	private final float[] gravity = new float[3];
	private final float[] geomagnetic = new float[3];
	private boolean hasGravity;
	private boolean hasGeomagnetic;
	private final float[] rotation = new float[9];
	private final float[] remapped = new float[9];
	private final float[] orientation = new float[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void onResume() {
		super.onResume();
		for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
			Sensor sensor = sensorManager.getDefaultSensor(type);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	public void onSensorChanged(SensorEvent evt) {
		if (evt.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			System.arraycopy(evt.values, 0, gravity, 0, 3);
			hasGravity = true;
		} else if (evt.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			System.arraycopy(evt.values, 0, geomagnetic, 0, 3);
			hasGeomagnetic = true;
		}
		if (hasGravity && hasGeomagnetic && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
			// the camera looks out of the back of an upright phone: the device's -Z axis
			SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_X, SensorManager.AXIS_Z, remapped);
			SensorManager.getOrientation(remapped, orientation);
			ARData.setAzimuth((float) ((Math.toDegrees(orientation[0]) + 360) % 360));
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
