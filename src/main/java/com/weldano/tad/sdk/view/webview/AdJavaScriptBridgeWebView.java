package com.weldano.tad.sdk.view.webview;

import android.os.Handler;

public class AdJavaScriptBridgeWebView
	implements
		JsBridge
{
	JsBridge jsBridge;

	public AdJavaScriptBridgeWebView(JsBridge proxy) {
		jsBridge = proxy;
	}

	@Override
	public void ajsEnableNotifyAccelerometer() {
		handler.obtainMessage(BridgeAction.TurnOnAccelerometerSensor.ordinal()).sendToTarget();
	}

	@Override
	public void ajsEnableNotifyGpsLocation() {
		handler.obtainMessage(BridgeAction.TurnOnGpsSensor.ordinal()).sendToTarget();
	}

	@Override
	public void ajsEnableNotifyMagnetic() {
		handler.obtainMessage(BridgeAction.TurnOnMagneticSensor.ordinal()).sendToTarget();
	}

	@Override
	public void ajsEnableNotifyOrientation() {
		handler.obtainMessage(BridgeAction.TurnOnOrientationSensor.ordinal()).sendToTarget();
	}

	@Override
	public void ajsOpenFullBrowser(String url) {
		handler.obtainMessage(BridgeAction.OpenFullBrowser.ordinal(), url)
				.sendToTarget();
	}

	@Override
	public void ajsSelfPopupClose() {
		handler.obtainMessage(BridgeAction.CloseMe.ordinal()).sendToTarget();		
	}

	@Override
	public void ajsSetAccelerometerSensorDelay(int delay) {
		handler.obtainMessage(BridgeAction.SetDelayAccelerometerSensor.ordinal(), delay, 0)
				.sendToTarget();
	}


	@Override
	public void ajsSetAccelerometerSensorType(int type) {
		handler.obtainMessage(BridgeAction.SetTypeAccelerometerSensor.ordinal(), type, 0)
				.sendToTarget();
	}

	@Override
	public void ajsSetGpsLocationSensorDelay(int delay) {
		handler.obtainMessage(BridgeAction.SetDelayGpsSensor.ordinal(), delay, 0)
			.sendToTarget();
	}

	@Override
	public void ajsSetGpsLocationSensorType(int type) {
		handler.obtainMessage(BridgeAction.SetTypeGpsSensor.ordinal(), type, 0)
			.sendToTarget();
	}

	@Override
	public void ajsSetMagneticSensorDelay(int delay) {
		handler.obtainMessage(BridgeAction.SetDelayMagneticSensor.ordinal(), delay, 0)
				.sendToTarget();
	}

	@Override
	public void ajsSetMagneticSensorType(int type) {
		handler.obtainMessage(BridgeAction.SetTypeMagneticSensor.ordinal(), type, 0)
				.sendToTarget();
	}

	@Override
	public void ajsSetOrientationSensorDelay(int delay) {
		handler.obtainMessage(BridgeAction.SetDelayOrientationSensor.ordinal(), delay, 0)
				.sendToTarget();
	}

	@Override
	public void ajsSetOrientationSensorType(int type) {
		handler.obtainMessage(BridgeAction.SetTypeOrientationSensor.ordinal(), type, 0)
				.sendToTarget();
	}

	private Handler	handler	= new JsBridgeHandler(this);

	@Override
	public void ajsStorePrivateInfo() {
		handler.obtainMessage(BridgeAction.StorePrivateInfo.ordinal())
			.sendToTarget();	
	}
}
