package com.weldano.tad.sdk.view.webview;

public interface SensorCallback
{
	public void accelerometerValues (float x, float y, float z);
	public void magneticValues (float x, float y, float z);
	public void orientationValues (float  x, float  y, float  z);
	public void openPromotionUrl (String url);
	public void setSensorEnabled (int sensorType, boolean state);
	public void setOrientationType (int type);
	public void setPromotionResult (boolean authDone );
	public void stopSensors ();
}
