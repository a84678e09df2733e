package com.weldano.tad.sdk.view.webview;

import android.os.Handler;
import android.os.Message;

class JsBridgeHandler extends Handler {
	JsBridgeHandler(AdJavaScriptBridgeWebView parent) {
		owner = parent;
	}

	final AdJavaScriptBridgeWebView	owner;

	@Override
	public void handleMessage(Message msg) {
		if (owner.jsBridge == null)
			return;
		
		BridgeAction action = BridgeAction.values()[msg.what];

		switch (action) {
			case SetDelayAccelerometerSensor:
				owner.jsBridge.ajsSetAccelerometerSensorDelay(msg.arg1);
				break;
			case SetDelayOrientationSensor:
				owner.jsBridge.ajsSetOrientationSensorDelay(msg.arg1);
				break;
			case SetDelayMagneticSensor:
				owner.jsBridge.ajsSetMagneticSensorDelay(msg.arg1);
				break;
			case SetDelayGpsSensor:
				owner.jsBridge.ajsSetGpsLocationSensorDelay(msg.arg1);
				break;
				
			case SetTypeAccelerometerSensor:
				owner.jsBridge.ajsSetAccelerometerSensorType(msg.arg1);
				break;
			case SetTypeOrientationSensor:
				owner.jsBridge.ajsSetOrientationSensorType(msg.arg1);
				break;
			case SetTypeMagneticSensor:
				owner.jsBridge.ajsSetMagneticSensorType(msg.arg1);
				break;
			case SetTypeGpsSensor:
				owner.jsBridge.ajsSetGpsLocationSensorType(msg.arg1);
				break;

			case TurnOnAccelerometerSensor:
				owner.jsBridge.ajsEnableNotifyAccelerometer();
				break;
			case TurnOnOrientationSensor:
				owner.jsBridge.ajsEnableNotifyOrientation();
				break;
			case TurnOnMagneticSensor:
				owner.jsBridge.ajsEnableNotifyMagnetic();
				break;
			case TurnOnGpsSensor:
				owner.jsBridge.ajsEnableNotifyGpsLocation();
				break;
			case CloseMe:
				owner.jsBridge.ajsSelfPopupClose();
				break;
			case OpenFullBrowser:
				if(msg.obj==null)
					owner.jsBridge.ajsOpenFullBrowser("");
				else
					owner.jsBridge.ajsOpenFullBrowser(msg.obj.toString());
				break;
			case StorePrivateInfo:
				owner.jsBridge.ajsStorePrivateInfo();
				break;
		}
	}
}
