/*
 * Connects the system orientation sensor to an OnOrientationListener. start() registers for
 * updates at UI rate and stop() unregisters. Each reading's heading around the Z axis goes to the
 * listener only when it differs from the previous reading by more than one degree. A reading is
 * dropped if no listener is set, and the listener can be set at any time.
 */
package com.talnolin.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听：把手机朝向（绕Z轴的角度，0-360，0为正北）回调给 OnOrientationListener，
 * 变化超过1度才回调。
 */
public class MyOrientationListener implements SensorEventListener {

	private Context mContext;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private float lastX;
	private OnOrientationListener mOnOrientationListener;

	public MyOrientationListener(Context context) {
		this.mContext = context;
	}

	/**
	 * 开始监听
	 */
	@SuppressWarnings("deprecation")
	public void start() {
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		}
		if (mSensor != null) {
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float x = event.values[SensorManager.DATA_X];
			// This compares with the previous reading, not with the last value sent on. lastX
			// starts at 0, so readings 10.0, 10.8 and 11.6 send on only 10.0. A slow turn of under
			// one degree per event is therefore never reported.
			if (Math.abs(x - lastX) > 1.0) {
				if (mOnOrientationListener != null) {
					mOnOrientationListener.onOrientationChanged(x);
				}
			}
			// lastX is updated on every orientation event, whether or not it was sent on.
			lastX = x;
		}
	}

	public void setmOnOrientationListener(OnOrientationListener onOrientationListener) {
		this.mOnOrientationListener = onOrientationListener;
	}

	public interface OnOrientationListener {
		void onOrientationChanged(float x);
	}
}
