package com.weldano.tad.sdk.view.webview;

import android.os.Handler;
import android.os.Message;

import java.util.Hashtable;

public class SensorMessageHandler extends Handler
{
	private final Hashtable		sensorHandlers
		= new Hashtable();

	static final int SENSOR_ACCELEROMETER = 10;
	static final int SENSOR_ORIENTATION = 20;
	static final int SENSOR_ORIENTATION_TYPE = 21;
	static final int SENSOR_MAGNETIC = 30;
	static final int SENSOR_PROMOTION_URL = 40;
	static final int SENSOR_PROMOTION_RESULT = 50;
	static final int SENSOR_ENABLE = 99;
	static final int SENSOR_STOP = 11;
	final SensorWebView owner;

	public SensorMessageHandler(SensorWebView parent)
	{
		owner = parent;

		// 0: accelerometer, 1: orientation, 2: magnetic
		this.sensorHandlers.put(0,
			new SensorValues(parent));

		this.sensorHandlers.put(1,
			new SensorValues(parent));

		this.sensorHandlers.put(2,
			new SensorValues(parent));
	}

	private void dispatchStop() {
		if (this.isCallbackMissing() == false) {
			this.owner.sensorCallback.stopSensors();
		}
	}
	
	private void dispatchAccelerometer(float x, float y, float z) {
		if (this.isCallbackMissing() == false) {
			this.owner.sensorCallback.accelerometerValues(x, y, z);
		}
	}

	private void dispatchSensorEnabled(int sensorType, int state) {
		if (this.isCallbackMissing() == false) {
			boolean newState = (state>0);
			this.owner.sensorCallback.setSensorEnabled(sensorType, newState);
		}
	}

	private void dispatchOrientation(float x, float y, float z) {
		if (this.isCallbackMissing() == false) {
			this.owner.sensorCallback.orientationValues(x, y, z);
		}
	}

	private boolean isCallbackMissing() {
		return (this.owner.sensorCallback == null);
	}

	private void dispatchMagnetic(float x, float y, float z) {
		if (this.isCallbackMissing() == false) {
			this.owner.sensorCallback.magneticValues(x, y, z);
		}
	}

	private void dispatchOrientationType(int type) {
		if (this.isCallbackMissing() == false) {
			this.owner.sensorCallback.setOrientationType(type);
		}
	}
	
	public SensorValues getSensorHandler(int type)
	{
		return (SensorValues) this.sensorHandlers.get(type);
	}

	public void dispatchPromotionUrl(String url)
	{
		if (this.isCallbackMissing() == false) {
			this.owner.sensorCallback.openPromotionUrl(url);
		}
	}

	public void dispatchPromotionResult(int i)
	{
		if (this.isCallbackMissing() == false) {
			boolean authDone = (i>0);
			this.owner.sensorCallback.setPromotionResult(authDone);
		}
	}

	@Override
	public void handleMessage(Message msg) {

        switch (msg.what) {
            case SENSOR_ACCELEROMETER: {
                SensorValues values = (SensorValues) msg.obj;
                this.dispatchAccelerometer(values.x, values.y, values.z);
            } break;

            case SENSOR_ORIENTATION_TYPE:
                {
                    this.dispatchOrientationType(msg.arg1);
                }
                break;

            case SENSOR_ORIENTATION:
                {
                    SensorValues values = (SensorValues) msg.obj;
                    this.dispatchOrientation(values.x, values.y, values.z);
                }
                break;

            case SENSOR_STOP:
                {
                    this.dispatchStop();
                }
                break;

            case SENSOR_PROMOTION_URL:
                {
                    this.dispatchPromotionUrl((String)msg.obj);
                }
                break;

            case SENSOR_MAGNETIC:
                {
                    SensorValues values = (SensorValues) msg.obj;
                    this.dispatchMagnetic(values.x, values.y, values.z);
                }
                break;

            case SENSOR_PROMOTION_RESULT:
                {
                    this.dispatchPromotionResult(msg.arg1);
                }
                break;
                
            case SENSOR_ENABLE:
                {
                	this.dispatchSensorEnabled(msg.arg1, msg.arg2);
                }
                break;
        }
	}
}
