/*
 * Shows a 3D ad as a full-screen, transparent dialog. The constructor sets up the window and
 * creates a TriDLoader that is given `loaderHandler`. Any message that reaches that handler builds
 * the content through `loadContentsView`. The content view reports events through an
 * `OnNotifyListener`, which turns them into message codes for `close_3d_view`: 0 closes the dialog
 * and 200 opens a video dialog. The video dialog's link is passed through the shared `movieLink`
 * field.
 */
package com.galsavan.android.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zenvedex.tridad.OnNotifyListener;
import com.zenvedex.tridad.TriDContentsView;
import com.zenvedex.tridad.TriDLoader;

public class Ad3dview extends Dialog {
	private AdData adData;
	private AdCommon adCommon;
	private String movieLink;
	private TriDLoader loader;
	private RelativeLayout TotalLayout;
	private TriDContentsView view_3d;

	/**
	 * Code 0 clears the layout and dismisses this dialog. Code 200 opens the video for the link
	 * last stored in `movieLink`. Any other code is ignored.
	 */
	private Handler close_3d_view = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					TotalLayout.removeAllViews();
					Ad3dview.this.dismiss();
				} catch (Exception e) {
					break;
				}
				break;

			case 200:
				try {
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					AdMediaView video = new AdMediaView(getContext(), adData, adCommon, true, movieLink);

					// The video dialog gets the same full-screen, transparent look as this one,
					// and the user cannot cancel it.
					video.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					video.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					video.setCancelable(false);
					video.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					video.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// When the video closes, the 3D content is notified so it can resume.
							view_3d.notify("onMovieFinished", null);
						}
					});
					video.show();

					// These attributes are applied after `show()`, so the video window takes the
					// full width and height.
					video.getWindow().setAttributes(lp);
				} catch (Exception e) {
					break;
				}
				break;
			}
		}
	};

	Ad3dview(Context context, AdData adData, AdCommon adCommon) {
		super(context);
		this.adData = adData;
		this.adCommon = adCommon;
		// Starts empty and is replaced on each "onShowMovie" event.
		this.movieLink = "";

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Handler loaderHandler = new Handler() {
			@Override
			public void handleMessage(Message inputMessage) {
				// Any message builds the view, whatever its `what` value.
				loadContentsView();
			}
		};

		loader = new TriDLoader(getContext().getApplicationContext(), loaderHandler, 2);

		// A missing local engine is only logged, and construction carries on.
		if (!loader.isLocalEngine()) {
			Log.e("Galsavan Ads", "require the file \"libtridad.so\"");
		}
	}

	private void loadContentsView() {
		OnNotifyListener onNotifyListener = new OnNotifyListener() {
			@Override
			public int onNotify(String msgType, String msg) {
				if (msgType.equals("on3DViewClosed")) {
					close_3d_view.sendEmptyMessage(0);
				} else if (msgType.equals("onShowMovie")) {
					// The link is stored before the message is sent, because the handler reads it
					// from this field.
					movieLink = msg;
					close_3d_view.sendEmptyMessage(200);
				}
				// Returns 0 for every event, including the ones it ignores.
				return 0;
			}
		};

		TotalLayout = new RelativeLayout(getContext().getApplicationContext());
		RelativeLayout.LayoutParams Totalparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		TotalLayout.setLayoutParams(Totalparams);
		TotalLayout.setBackgroundColor(Color.TRANSPARENT);

		view_3d = new TriDContentsView(getContext(), null, null, null, onNotifyListener, loader.getEnginePath(), false, loader.isLocalEngine());
		view_3d.setBackgroundColor(Color.TRANSPARENT);

		try {
			TotalLayout.addView(view_3d);
			setContentView(TotalLayout);

			// "popup_3d" is compared without regard to case, so "POPUP_3D" also opens the shape
			// info. Any other shape opens the ad link.
			if (adData.getAdShape().equalsIgnoreCase("popup_3d")) {
				view_3d.goToApp(adData.getShapeInfo(), null);
			} else {
				view_3d.goToApp(adData.getLink(), null);
			}

			// The settings are pushed only after `goToApp`, with the ad's id, app code, scode and
			// serial.
			view_3d.notify("setLogTrackerUrl", "http://logtracker.example:13000/log3d?");
			view_3d.notify("setAdCd", adData.getId());
			view_3d.notify("setAppCode", adCommon.getAppCode());
			view_3d.notify("setScode", adCommon.getScode());
			view_3d.notify("setContentsOption", "showCloseButton");
			view_3d.notify("setIserial", adData.getIserial());

			// The logo is sent only when its name is non-empty and the image lookup returns
			// non-null. The lookup runs twice on that path.
			if (!adData.getLogoImg().equals("")) {
				if (AdCommon.getLodingImage(getContext(), adData.getLogoImg()) != null) {
					view_3d.notify("setAdLogo", AdCommon.getLodingImage(getContext(), adData.getLogoImg()));
				}
			}
		} catch (Exception e) {
		}
	}
}
