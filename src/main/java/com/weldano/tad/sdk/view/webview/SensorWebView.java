package com.weldano.tad.sdk.view.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Message;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.AdSession;
import com.weldano.tad.sdk.AdSettings;
import com.weldano.tad.sdk.tracking.EventTracker;
import com.weldano.tad.sdk.tracking.TrackerImpl;
import com.weldano.tad.sdk.view.PopupListener;
import com.weldano.tad.sdk.view.webview.sensor.AccelerometerSensor;
import com.weldano.tad.sdk.view.webview.sensor.GpsSensor;
import com.weldano.tad.sdk.view.webview.sensor.MagneticSensor;
import com.weldano.tad.sdk.view.webview.sensor.OrientationSensor;

public class SensorWebView
	implements
		SensorCallback,
		JsBridge
{
	SensorCallback		sensorCallback;
	EventTracker	tracker;
	Message				stopMessage;
	Message				sensorEnableMessage;
	Message				orientationTypeMessage;

	Message				accelerometerMessage;
	Message				orientationMessage;
	Message				magneticMessage;
	Message				promotionUrlMessage;
	Message				promotionResultMessage;
	private PopupListener popupCloseListener;

	private GpsSensor gpsSensor = null;
	private boolean accelerometerEnabled = false;
	private boolean orientationEnabled = false;
	private boolean magneticEnabled = false;
	private boolean gpsEnabled = false;
 
	final PopupListener closeListener = new CloseListenerAdapter(this);
	private SensorMessageHandler	messageHandler	= new SensorMessageHandler(this);

	private AccelerometerSensor accelerometerSensor;
	private OrientationSensor orientationSensor;
	private MagneticSensor magneticSensor;

	Context				context;
	boolean				promotionAuthorized	= false;
	
	ProgressDialog progressDialog;
	
	public SensorWebView(Context context) {
		this.context = context;
		SensorManager sensorManager = (SensorManager) this.context
				.getSystemService(Context.SENSOR_SERVICE);
		accelerometerSensor = new AccelerometerSensor(sensorManager, this);
		orientationSensor = new OrientationSensor(sensorManager, this);
		magneticSensor = new MagneticSensor(sensorManager, this);
		gpsSensor = new GpsSensor(this.context, this, false);
		initMessages();
		tracker = new TrackerImpl(closeListener);
		AdSession session = AdSettings.getSession();
		AdSettings.getInstance().init(context, session, tracker.getId ());
	}

	private void openUrl(String url) {
		if (url == null || url.length() < 1)
			return;

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void initMessages() {
		sensorEnableMessage
			= messageHandler.obtainMessage(SensorMessageHandler.SENSOR_ENABLE);

		stopMessage
			= messageHandler.obtainMessage(SensorMessageHandler.SENSOR_STOP);
		
		orientationTypeMessage
			= messageHandler.obtainMessage(SensorMessageHandler.SENSOR_ORIENTATION_TYPE);

		accelerometerMessage
			= messageHandler.obtainMessage(SensorMessageHandler.SENSOR_ACCELEROMETER);

		orientationMessage
			= messageHandler.obtainMessage(SensorMessageHandler.SENSOR_ORIENTATION);

		magneticMessage
			= messageHandler.obtainMessage(SensorMessageHandler.SENSOR_MAGNETIC);

		promotionUrlMessage
			= messageHandler.obtainMessage(SensorMessageHandler.SENSOR_PROMOTION_URL);

		promotionResultMessage
			= messageHandler.obtainMessage(SensorMessageHandler.SENSOR_PROMOTION_RESULT);
	}

	@Override
	public void stopSensors() {
		Message result = Message.obtain(stopMessage);
		messageHandler.removeMessages(result.what);
		result.sendToTarget();
	}

	@Override
	public void accelerometerValues(float x, float y, float z) {
		Message result = Message.obtain(accelerometerMessage);

		SensorValues values 
			= messageHandler
					.getSensorHandler(0);

		result.obj = values.set(x, y, z);
		messageHandler.removeMessages(result.what);
		result.sendToTarget();
	}

	@Override
	public void setOrientationType(int type) {
		Message result = Message.obtain(orientationTypeMessage);

		result.arg1 = type;
		messageHandler.removeMessages(result.what);	
		result.sendToTarget();
	}
	
	@Override
	public void setSensorEnabled(int sensorType, boolean state) {
		Message result = Message.obtain(sensorEnableMessage);

		result.arg1 = sensorType;
		result.arg2 = 0;
		
		if(state)
			result.arg2 = 1;
		
		messageHandler.removeMessages(result.what);	
		result.sendToTarget();
	}

	public void setCloseListener(PopupListener clickListener) {
		popupCloseListener = clickListener;
	}
	
	public void setSensorCallback(SensorCallback callback) {
		sensorCallback = callback;
	}

	@Override
	public void openPromotionUrl(String url) {
		Message result = Message.obtain(promotionUrlMessage);

		result.obj = url;
		messageHandler.removeMessages(result.what);
		result.sendToTarget();
	}

	@Override
	public void setPromotionResult(boolean authDone) {
		
		try{
			if(progressDialog!=null && progressDialog.isShowing())
			{
				AdLog.debug("progDialog.dismiss()");
				progressDialog.dismiss();		
			}
		}catch(Throwable t){
			AdLog.debug("Error from promotion Dialog close");
			progressDialog = null;
		}			
		
		Message result = Message.obtain(promotionResultMessage);

		result.arg1 = authDone ? 1 : 0;
		messageHandler.removeMessages(result.what);
		result.sendToTarget();
	}

	@Override
	public void ajsEnableNotifyAccelerometer() {
		if(accelerometerSensor.isEnabled()==false)
		{
			accelerometerSensor.start();
		}
		
		accelerometerEnabled = accelerometerSensor.isEnabled();

		// sensor id reported to the callback depends on the sensor type
		int message = SensorMessageHandler.SENSOR_ACCELEROMETER;

		if(accelerometerSensor.getType()==0)
			message = 11;
		
		setSensorEnabled(message, accelerometerEnabled);
	}

	@Override
	public void ajsEnableNotifyGpsLocation() {
		if(gpsSensor.isEnabled()==false)
		{
			gpsSensor.start();
		}
		
		gpsEnabled = gpsSensor.isEnabled();

		int message = 40;
		
		setSensorEnabled(message, gpsEnabled);		
	}

	@Override
	public void ajsEnableNotifyMagnetic() {
		if(magneticSensor.isEnabled()==false)
		{
			magneticSensor.start();
		}
		
		magneticEnabled = magneticSensor.isEnabled();

		int message = SensorMessageHandler.SENSOR_MAGNETIC;
		
		setSensorEnabled(message, magneticEnabled);
	}

	@Override
	public void ajsEnableNotifyOrientation() {
		if(orientationSensor.isEnabled()==false)
		{
			orientationSensor.start();
		}
		
		orientationEnabled = orientationSensor.isEnabled();
		
		// sensor id reported to the callback depends on the sensor type
		int message = SensorMessageHandler.SENSOR_ORIENTATION;
		
		if(orientationSensor.getType()==0)
			message = 21;
		
		setSensorEnabled(message, orientationEnabled);
	}

	@Override
	public void ajsOpenFullBrowser(String url) {
		openUrl(url);	
	}

	@Override
	public void ajsSelfPopupClose() {
		if(popupCloseListener != null) {
			popupCloseListener.onClose();
		}		
	}

	@Override
	public void ajsSetAccelerometerSensorDelay(int delay) {
		accelerometerSensor.setDelay(delay);
	}

	@Override
	public void ajsSetAccelerometerSensorType(int type) {
		accelerometerSensor.setType(type);
	}

	@Override
	public void ajsSetGpsLocationSensorDelay(int delay) {
		gpsSensor.setDelay(delay);
		
	}

	@Override
	public void ajsSetGpsLocationSensorType(int type) {
		gpsSensor.setType(type);
	}

	@Override
	public void ajsSetMagneticSensorDelay(int delay) {
		magneticSensor.setDelay(delay);
		
	}

	@Override
	public void ajsSetMagneticSensorType(int type) {
		magneticSensor.setType(type);	
	}

	@Override
	public void ajsSetOrientationSensorDelay(int delay) {
		orientationSensor.setDelay(delay);
	}
	
	@Override
	public void ajsSetOrientationSensorType(int type) {
		orientationSensor.setType(type);
	}

	@Override
	public void ajsStorePrivateInfo() 
	{
		AdLog.info("*start Promotion job");
		
		try{
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("\uc11c\ubc84 \uc5f0\uacb0\uc911...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}catch(Throwable t){
			AdLog.debug("Error from promotion Dialog");
			progressDialog = null;
		}			
		
		new PromotionThread(this).start();
	}
	
	public void resumeSensors() {

		if (accelerometerEnabled && accelerometerSensor.isEnabled()==false)
			accelerometerSensor.start();

		if (orientationEnabled && orientationSensor.isEnabled()==false)
			orientationSensor.start();

		if (magneticEnabled && magneticSensor.isEnabled()==false)
			magneticSensor.start();
		
		if (gpsEnabled && gpsSensor.isEnabled()==false)
			gpsSensor.start();
	}

	@Override
	public void magneticValues(float x, float y, float z) {
		Message result = Message.obtain(magneticMessage);

		SensorValues values 
			= messageHandler
					.getSensorHandler(2);

		result.obj = values.set(x, y, z);
		messageHandler.removeMessages(result.what);
		result.sendToTarget();		
	}

	public void pauseSensors() {
		if (accelerometerSensor.isEnabled())
			accelerometerSensor.stop();

		if (orientationSensor.isEnabled())
			orientationSensor.stop();

		if (magneticSensor.isEnabled())
			magneticSensor.stop();
		
		if (gpsSensor.isEnabled())
			gpsSensor.stop();
	}

	@Override
	public void orientationValues(float x, float y, float z) {

		Message result = Message.obtain(orientationMessage);

		SensorValues values 
			= messageHandler
					.getSensorHandler(1);

		result.obj = values.set(x, y, z);
		messageHandler.removeMessages(result.what);
		result.sendToTarget();
	}
	

}
