package com.weldano.tad.sdk.view.webview;

import com.weldano.tad.sdk.view.PopupListener;

class CloseListenerAdapter implements PopupListener
{
	CloseListenerAdapter(SensorWebView parent)
	{
		owner = parent;
	}

	private final SensorWebView owner;

	@Override
	public void onClose()
	{
	}
}
