package com.weldano.tad.sdk.view.webview;

public interface JsBridge
{
	public void ajsEnableNotifyAccelerometer();
	public void ajsEnableNotifyOrientation();
	public void ajsEnableNotifyMagnetic();
	public void ajsEnableNotifyGpsLocation();
	public void ajsSetAccelerometerSensorDelay(int delay);
	public void ajsSetOrientationSensorDelay(int delay);
	public void ajsSetMagneticSensorDelay(int delay);
	public void ajsSetGpsLocationSensorDelay(int delay);

	public void ajsSetAccelerometerSensorType(int type);
	public void ajsSetOrientationSensorType(int type);
	public void ajsSetMagneticSensorType(int type);
	public void ajsSetGpsLocationSensorType(int type);
	
	public void ajsSelfPopupClose();
	public void ajsOpenFullBrowser(String url);
	public void ajsStorePrivateInfo();
}
