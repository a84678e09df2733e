/*
 * Shows a full-screen dialog that streams an ad video from an http or https URL into a
 * SurfaceView. The video gets a fading controller overlay, a close button and a grid of custom
 * link buttons below it, two per row. The constructor builds the whole view tree; once the surface
 * exists, surfaceCreated runs playVideo, which prepares the MediaPlayer on a worker thread, and
 * playback starts only after both onPrepared and onVideoSizeChanged have set their flags. Each
 * control tap reports a click in the background through clickedButton, using the shared param
 * field. A Timer feeds the playback position into the seek bar every 100 ms, and an orientation
 * listener re-runs surfaceChanged to resize the video and hide the button area in landscape. Setup
 * or player errors show a toast, release the player and dismiss the dialog.
 */
package com.galsavan.android.ad;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdMediaView extends Dialog implements
		SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, MediaController.MediaPlayerControl,
		SeekBar.OnSeekBarChangeListener, MediaPlayer.OnErrorListener {
	/**
	 * The only player instance: playVideo creates it and releaseMediaPlayer sets it back to null,
	 * so a null check here means "released or not created yet".
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Given to mainLayout so that topLayout and bottomLayout can be placed ABOVE and BELOW it
	 * inside the RelativeLayout.
	 */
	private final int MAIN_LAYOUT_ID = 1;
	/**
	 * Pixel size reported by onVideoSizeChanged; surfaceChanged scales the height by display width
	 * divided by this width.
	 */
	private int videoWidth;
	private int videoHeight;
	private AdData adData;
	private AdCommon adCommon;
	private Handler preparedHandler = new Handler();
	private Timer updateTimer;
	private Bitmap bitmap_play = null;
	private Bitmap bitmap_pause = null;
	private Bitmap bitmap_fastfw = null;
	private Bitmap bitmap_rewind = null;
	private Bitmap bitmap_custom_btn = null;
	private Display display;
	/**
	 * Last display rotation seen by orientionHandler; it starts at 0, so the first reading of any
	 * other rotation triggers a resize.
	 */
	private int current_orientation = 0;
	/**
	 * Both ready flags must be true before startVideoPlayback runs, so whichever of onPrepared and
	 * onVideoSizeChanged arrives second starts playback; doCleanUp clears both.
	 */
	private boolean isVideoSizeKnown = false;
	private boolean isVideoReadyToBePlayed = false;
	/**
	 * Mirrors the controller overlay's visibility so that a tap on the video can toggle it.
	 */
	private boolean isVisibleController = false;
	/**
	 * Number of custom buttons, taken from the button order list; it sizes btnCell and btnTxt and,
	 * halved and rounded, the row count.
	 */
	private int btnCount = 0;
	/**
	 * Query fragment that the next clickedButton call sends; each click handler writes it just
	 * before calling clickedButton.
	 */
	private String param = "";
	private String movieUrl = "";
	/**
	 * When true, movieUrl is played instead of a URL taken from the ad data.
	 */
	private boolean isCustom = false;
	private Handler errorHandler = null;
	private ProgressBar progressBarWait;
	private RelativeLayout totalLayout;
	private RelativeLayout totalOuterLayout;
	private RelativeLayout totalInnerLayout;
	private RelativeLayout mainLayout;
	private SurfaceView videoView;
	private SurfaceHolder videoViewHolder;
	private RelativeLayout controllerTotalView;
	private LinearLayout controllerInnerView;
	private LinearLayout controllerBtnView;
	private LinearLayout rewindLayout;
	private LinearLayout playLayout;
	private LinearLayout fastfwLayout;
	private LinearLayout controllerView;
	private ImageButton btn_rewind;
	private ImageButton btn_play;
	private ImageButton btn_fastfw;
	private SeekBar bar;
	private RelativeLayout close_layout;
	private RelativeLayout.LayoutParams close_params;
	private ImageButton close_btn;
	private RelativeLayout topLayout;
	private RelativeLayout bottomLayout;
	private LinearLayout bottomInnerLayout;
	/**
	 * Button grid storage: one layout per row, two cell layouts per row (the last may stay empty),
	 * and btnCell and btnTxt only for real buttons.
	 */
	private LinearLayout[] btnLineLayout;
	private LinearLayout[] btnCellLayout;
	private LinearLayout[] btnCell;
	private TextView[] btnTxt;
	/**
	 * Hides the controller overlay; each interaction removes any pending copy and posts it again
	 * with a 3000 ms delay, so the overlay disappears 3 s after the last touch.
	 */
	private controllerHandler controllerViewer;
	class controllerHandler implements Runnable {
		@Override
		public void run() {
			if (controllerTotalView.getVisibility() == View.VISIBLE) {
				controllerTotalView.setVisibility(View.INVISIBLE);
				isVisibleController = false;
			}
		}
	};

	private Handler controllHandler;
	/**
	 * Web popup opened by a custom button; startVideoPlayback checks it so the video stays paused
	 * while the popup is showing.
	 */
	private AdWebview FullSite;
	/**
	 * Image cache directory inside the app's data folder, assigned again by every constructor;
	 * cached files are named by the last URL path segment.
	 */
	private static String SAVE_PATH;
	private OrientationEventListener orientationEventListener;

	/**
	 * Builds every view in a fixed order before setContentView; the video itself is started later
	 * by surfaceCreated.
	 */
	public AdMediaView(Context context, AdData adData, AdCommon adCommon, boolean isCustom, String movieUrl) {
		super(context);
		this.adData = adData;
		this.adCommon = adCommon;
		this.isCustom = isCustom;
		this.movieUrl = movieUrl;
		this.errorHandler = new Handler();

		// Any exception during the build is not thrown out of the constructor; it posts a toast, a
		// release and a dismiss to errorHandler instead.
		try {
			SAVE_PATH = "/data/data/" + getContext().getApplicationContext().getPackageName()
					+ "/galsavan_ad_img/";
			// Must be read before initBtnLayout, which sizes all the button arrays from it.
			btnCount = adData.getButtonOrder().size();
			// Android requires the window feature to be requested before setContentView, which
			// happens at the end of this block.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			getWindow().setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));

			display = ((WindowManager) context.getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Loads the control bitmaps first, because the rewind, play and fast-forward buttons
			// below take their images from these fields.
			setControllerImage();

			controllerViewer = new controllerHandler();
			controllHandler = new Handler();

			progressBarWait = new ProgressBar(getContext(), null,
					android.R.attr.progressBarStyleLarge);
			LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			progressBarWait.setLayoutParams(progressParams);
			progressBarWait.setBackgroundColor(Color.TRANSPARENT);
			progressBarWait.bringToFront();
			
			////////////////// total layout ///////////////////
			totalLayout = new RelativeLayout(getContext().getApplicationContext());
			RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			totalLayout.setBackgroundColor(Color.TRANSPARENT);
			totalLayout.setLayoutParams(totalLayoutParams);
			totalLayout.setGravity(Gravity.CENTER);
			// Only the "coververtical" landing effect hands the layout and the display height to
			// AdCommon's animation; other values get no animation.
			if(adData.getLandingEffect().toString().equals("coververtical"))
				AdCommon.setExpandableAdsAnimation(totalLayout, display.getHeight());
			
			////////////////// total outer layout ///////////////////
			totalOuterLayout = new RelativeLayout(getContext().getApplicationContext());
			RelativeLayout.LayoutParams totalOuterLayoutParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// This black layer holds only the loading spinner; it is added after totalInnerLayout,
			// so it covers the content until onPrepared hides it.
			totalOuterLayout.setBackgroundColor(Color.BLACK);
			totalOuterLayout.setLayoutParams(totalOuterLayoutParams);
			totalOuterLayout.setGravity(Gravity.CENTER);

			////////////////// total inner layout ///////////////////
			totalInnerLayout = new RelativeLayout(getContext().getApplicationContext());
			RelativeLayout.LayoutParams totalInnerLayoutParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			totalInnerLayout.setBackgroundColor(Color.TRANSPARENT);
			totalInnerLayout.setLayoutParams(totalInnerLayoutParams);

			// Set background image
			String url = adData.getBackground();
			if (!url.equals("")) {
				String file_name = url.substring(url.lastIndexOf("/") + 1);
				File file = new File(SAVE_PATH + file_name);
				File dir = new File(SAVE_PATH);
				Bitmap bitmap = null;

				try {
					if (!dir.isDirectory()) {
						dir.mkdir();
					}

					if (!file.exists()) {
						bitmap = AdView.downloadBitmap(url);
					} else { 
						FileInputStream is = new FileInputStream(file);
						BufferedInputStream bis = new BufferedInputStream(is,
								1024);
						bitmap = BitmapFactory
								.decodeStream(new AdView.FlushedInputStream(bis));
						bis.close();
						if (bitmap == null) {
							bitmap = AdView.downloadBitmap(url);
						}
					}

					if (bitmap != null) {
						totalInnerLayout.setBackgroundDrawable(new BitmapDrawable(
								bitmap));
					}
				} catch (Exception fnfe) {
					// A failed load only logs, and the inner layout keeps its transparent
					// background.
					Log.i("Galsavan Ads", "File Save/Load failed");
				}
			}
			
			////////////////// main layout ///////////////////
			mainLayout = new RelativeLayout(getContext().getApplicationContext());
			RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// -1 is RelativeLayout.TRUE, so this centres the video block vertically between the
			// top and bottom areas.
			mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			mainLayout.setBackgroundColor(Color.TRANSPARENT);
			mainLayout.setId(MAIN_LAYOUT_ID);
			mainLayout.setLayoutParams(mainLayoutParams);

			//////////////////// video layout ////////////////////
			videoView = new SurfaceView(getContext().getApplicationContext());
			RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoView.setLayoutParams(videoParams);
			videoView.setBackgroundColor(Color.TRANSPARENT);
			videoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Taps do nothing before the player is prepared; after that each tap toggles
					// the overlay and restarts the 3 s hide delay.
					if (isVideoReadyToBePlayed) {
						if (isVisibleController) {
							controllerTotalView
									.setVisibility(View.INVISIBLE);
							isVisibleController = false;
						} else {
							controllerTotalView
									.setVisibility(View.VISIBLE);
							isVisibleController = true;
						}
						synchronized (controllHandler) {
							controllHandler
									.removeCallbacks(controllerViewer);
							controllHandler.postDelayed(
									controllerViewer, 3000);
						}
					}
					// Returning false leaves the touch unconsumed.
					return false;
				}
			});
			videoViewHolder = videoView.getHolder();
			videoViewHolder.addCallback(this);
			// The push-buffers type is what older Android versions require for a surface that a
			// MediaPlayer draws into.
			videoViewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			mainLayout.addView(videoView);

			////////////////// ctrl /////////////////
			// ctrl layout
			controllerTotalView = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams controllerParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			controllerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			controllerTotalView.setLayoutParams(controllerParams);
			controllerTotalView.setBackgroundColor(Color.BLACK);
			controllerTotalView.setVisibility(View.INVISIBLE);
			Drawable drawable = controllerTotalView.getBackground();
			// getBackground returns the ColorDrawable created by setBackgroundColor; alpha 95 of
			// 255 makes the black bar translucent over the video.
			drawable.setAlpha(95);

			// ctrl inner layout
			controllerInnerView = new LinearLayout(getContext());
			controllerInnerView.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams controllerInnerParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			controllerInnerView.setLayoutParams(controllerInnerParams);
			
			// ctrl button layout
			controllerBtnView = new LinearLayout(getContext());
			controllerBtnView.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			controllerBtnView.setLayoutParams(btnLayoutParams);
			controllerBtnView.setBackgroundColor(Color.TRANSPARENT);

			// 3 button layout
			LinearLayout.LayoutParams btnLayoutCommonParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

			rewindLayout = new LinearLayout(getContext());
			rewindLayout.setLayoutParams(btnLayoutCommonParams);
			rewindLayout.setBackgroundColor(Color.TRANSPARENT);
			rewindLayout.setGravity(Gravity.RIGHT);

			playLayout = new LinearLayout(getContext());
			playLayout.setLayoutParams(btnLayoutCommonParams);
			playLayout.setBackgroundColor(Color.TRANSPARENT);
			playLayout.setGravity(Gravity.CENTER);

			fastfwLayout = new LinearLayout(getContext());
			fastfwLayout.setLayoutParams(btnLayoutCommonParams);
			fastfwLayout.setBackgroundColor(Color.TRANSPARENT);
			fastfwLayout.setGravity(Gravity.LEFT);

			// ctrl bar layout
			controllerView = new LinearLayout(getContext());
			LinearLayout.LayoutParams controllLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			controllLayoutParams.setMargins(AdCommon.DPFromPixel(getContext(), 50), 0,
					AdCommon.DPFromPixel(getContext(), 50), 0);
			controllerView.setLayoutParams(controllLayoutParams);
			controllerView.setBackgroundColor(Color.TRANSPARENT);

			// 3 button
			LinearLayout.LayoutParams btnCommonParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btn_rewind = new ImageButton(getContext());
			btn_rewind.setLayoutParams(btnCommonParams);
			btn_rewind.setBackgroundColor(Color.TRANSPARENT);
			btn_rewind.setImageBitmap(bitmap_rewind);
			btn_rewind.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// Steps back 5000 ms and clamps at 0, so from 3200 ms it seeks to 0;
						// exceptions, such as those from a released player, are swallowed.
						param = "where=prev";
						clickedButton();
						int pos = mediaPlayer.getCurrentPosition();
						pos -= 5000; 
						if (pos < 0)
							pos = 0;
						mediaPlayer.seekTo(pos);
						controllHandler.removeCallbacks(controllerViewer);
						controllHandler.postDelayed(controllerViewer, 3000);
					} catch (Exception e) {

					}
				}
			});
			rewindLayout.addView(btn_rewind);
			controllerBtnView.addView(rewindLayout);

			btn_play = new ImageButton(getContext());
			btn_play.setLayoutParams(btnCommonParams);
			btn_play.setBackgroundColor(Color.TRANSPARENT);
			btn_play.setImageBitmap(bitmap_play);
			btn_play.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// The icon shows the action the next tap will take: while playing it shows
						// pause, and after pausing it shows play.
						if (mediaPlayer.isPlaying()) {
							param = "where=pause";
							clickedButton();
							btn_play.setImageBitmap(bitmap_play);
							mediaPlayer.pause();
						} else {
							param = "where=play";
							clickedButton();
							btn_play.setImageBitmap(bitmap_pause);
							mediaPlayer.start();
						}
						controllHandler.removeCallbacks(controllerViewer);
						controllHandler.postDelayed(controllerViewer, 3000);
					} catch (Exception e) {

					}
				}
			});
			playLayout.addView(btn_play);
			controllerBtnView.addView(playLayout);

			btn_fastfw = new ImageButton(getContext());
			btn_fastfw.setLayoutParams(btnCommonParams);
			btn_fastfw.setBackgroundColor(Color.TRANSPARENT);
			btn_fastfw.setImageBitmap(bitmap_fastfw);
			btn_fastfw.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						param = "where=next";
						clickedButton();
						int pos = mediaPlayer.getCurrentPosition();
						// Steps forward 15000 ms and clamps to the duration; at 50 s into a 60 s
						// video it seeks to 60 s.
						pos += 15000; 
						if (mediaPlayer.getDuration() < pos)
							pos = mediaPlayer.getDuration();
						mediaPlayer.seekTo(pos);
						controllHandler.removeCallbacks(controllerViewer);
						controllHandler.postDelayed(controllerViewer, 3000);
					} catch (Exception e) {

					}
				}
			});
			fastfwLayout.addView(btn_fastfw);
			controllerBtnView.addView(fastfwLayout);

			// ctrl bar
			bar = new SeekBar(getContext());
			RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			bar.setLayoutParams(barParams);
			bar.setBackgroundColor(Color.TRANSPARENT);
			// User drags reach onProgressChanged and the tracking callbacks at the end of this
			// class.
			bar.setOnSeekBarChangeListener(this);
			bar.setProgress(0);
			controllerView.addView(bar);

			controllerInnerView.addView(controllerBtnView);
			controllerInnerView.addView(controllerView);
			controllerTotalView.addView(controllerInnerView);
			
			////////////////// close layout ///////////////////
			close_layout = new RelativeLayout(getContext().getApplicationContext());
			close_params = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The negative top and right margins push the close button 10 units up and to the
			// right, past the corner of the layout.
			close_params.setMargins(0, -AdCommon.DPFromPixel(getContext(), 10),
					-AdCommon.DPFromPixel(getContext(), 10), 0);
			close_layout.setLayoutParams(close_params);
			close_layout.setBackgroundColor(Color.TRANSPARENT);
			close_layout.setGravity(Gravity.RIGHT);

			close_btn = new ImageButton(getContext().getApplicationContext());

			try {
				Bitmap bitmapOrg = BitmapFactory.decodeStream(getContext()
						.getApplicationContext().getAssets().open("pop_btn_x.png"));
				// Enlarges the close icon by 1.2 and makes it square using the scaled width; a 40
				// px icon becomes 48 x 48.
				int width = (int) (bitmapOrg.getWidth() * 1.2);
				int height = width;
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, width, height, true);
				close_btn.setImageBitmap(resizedBitmap);
				close_btn.setBackgroundColor(Color.TRANSPARENT);

				close_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
					}
				});

				close_layout.addView(close_btn);
			} catch (Exception e) {
				e.printStackTrace();
			}

			////////////////// top, bottom layout ///////////////////
			// top
			topLayout = new RelativeLayout(getContext().getApplicationContext());
			RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Fills the space above the video; surfaceChanged hides it, together with
			// bottomLayout, in landscape.
			topLayoutParams.addRule(RelativeLayout.ABOVE, MAIN_LAYOUT_ID);
			topLayout.setBackgroundColor(Color.TRANSPARENT);
			topLayout.setLayoutParams(topLayoutParams);

			// bottom
			bottomLayout = new RelativeLayout(getContext().getApplicationContext());
			RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			bottomLayoutParams.addRule(RelativeLayout.BELOW, MAIN_LAYOUT_ID);
			// The button area starts 10 units below the video.
			bottomLayoutParams.setMargins(0, AdCommon.DPFromPixel(getContext(), 10), 0, 0);
			bottomLayout.setLayoutParams(bottomLayoutParams);

			// bottom Inner
			bottomInnerLayout = new LinearLayout(getContext().getApplicationContext());
			bottomInnerLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams bottomInnerParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			bottomInnerLayout.setLayoutParams(bottomInnerParams);
			bottomInnerLayout.setBackgroundColor(Color.TRANSPARENT);

			// The order matters: initBtnLayout allocates the arrays, createBtnLayout fills them
			// with views, and setLayoutParams styles those views and loads the icons.
			initBtnLayout();
			createBtnLayout();
			setLayoutParams();

			bottomLayout.addView(bottomInnerLayout);

			/////////////////// set total layout ///////////////////
			mainLayout.addView(controllerTotalView);

			totalInnerLayout.addView(mainLayout);
			totalInnerLayout.addView(topLayout);
			totalInnerLayout.addView(bottomLayout);
			// Added last among the inner children so the close button sits above the video and the
			// button areas.
			totalInnerLayout.addView(close_layout);
			totalOuterLayout.addView(progressBarWait);

			totalLayout.addView(totalInnerLayout);
			totalLayout.addView(totalOuterLayout);

			setContentView(totalLayout);

			// Starts orientation tracking only after the content view is set, because the handler
			// resizes views that must already exist.
			OrientationCheck();

		} catch (Exception e) {
			errorHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), "동영상을 재생할 수 없습니다.",
							Toast.LENGTH_SHORT).show();
					releaseMediaPlayer();
					dismiss();
				}
			});
		}
	}

	/**
	 * Makes two cells per row, with cell index equal to row * 2 + column; only cells below
	 * btnCount get a TextView wrapped in a LinearLayout. With 3 buttons there are 2 rows and cells
	 * 0 to 3, and cell 3 stays an empty placeholder that keeps button 2 in the left half.
	 */
	private void createBtnLayout() {

		int cellcount = 0; 
		for (int i = 0; i < btnLineLayout.length; i++) {
			btnLineLayout[i] = new LinearLayout(getContext());
			bottomInnerLayout.addView(btnLineLayout[i]);
			
			for (int j = 0; j < 2; j++) {
				btnCellLayout[cellcount] = new LinearLayout(getContext());
				if (btnCount > cellcount) {
					btnTxt[cellcount] = new TextView(getContext());
					btnCell[cellcount] = new LinearLayout(getContext());
					btnCell[cellcount].addView(btnTxt[cellcount]);
					btnCellLayout[cellcount].addView(btnCell[cellcount]);
				}
				btnLineLayout[i].addView(btnCellLayout[cellcount]);
				cellcount++;
			}
		}
	}

	private void initBtnLayout() {

		// Math.round on a float rounds half up: 3 buttons gives round(1.5) = 2 rows, 4 gives 2,
		// and 0 gives no rows.
		btnLineLayout = new LinearLayout[Math.round(btnCount / 2f)];
		btnCellLayout = new LinearLayout[btnLineLayout.length * 2];
		btnCell = new LinearLayout[btnCount];
		btnTxt = new TextView[btnCount];
	}

	/**
	 * Every cell gets weight 1; even (left) cells align right with 50 units of outer padding and
	 * odd (right) cells align left, so each pair hugs the centre line.
	 */
	private void setLayoutParams() {
		int cellcount = 0; 

		for (int i = 0; i < btnLineLayout.length; i++) {

			btnLineLayout[i].setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutparam.setMargins(0, AdCommon.DPFromPixel(getContext(), 5), 0,
					AdCommon.DPFromPixel(getContext(), 5));
			btnLineLayout[i].setLayoutParams(layoutparam);
			btnLineLayout[i].setBackgroundColor(Color.TRANSPARENT);

			for (int j = 0; j < 2; j++) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				btnCellLayout[cellcount].setLayoutParams(param);
				if (cellcount % 2 == 0) {
					btnCellLayout[cellcount].setGravity(Gravity.RIGHT);
					btnCellLayout[cellcount].setPadding(AdCommon.DPFromPixel(getContext(), 50), 0,
							AdCommon.DPFromPixel(getContext(), 5), 0);
				} else {
					btnCellLayout[cellcount].setGravity(Gravity.LEFT);
					btnCellLayout[cellcount].setPadding(AdCommon.DPFromPixel(getContext(), 5), 0,
							AdCommon.DPFromPixel(getContext(), 50), 0);
				}

				cellcount++;
			}
		}
		

		
		// The text, target and icon lists are all read at index i, so each must have at least
		// btnCount entries; a short list throws here and ends in the constructor's error path.
		for (int i = 0; i < btnCount; i++) {
			LinearLayout.LayoutParams btnparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams txtparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			btnCell[i].setLayoutParams(btnparam);
			btnCell[i].setBackgroundDrawable(new BitmapDrawable(bitmap_custom_btn));
			btnCell[i].setGravity(Gravity.CENTER);
			// A final copy of the loop index lets the click listener read the right target later.
			final int k = i;
			btnCell[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try { 
						// The target URL is URL-encoded into the click report before the link is
						// opened.
						String url = adData.getButtonTarget().get(k).toString();
						param = "click_url=" + AdCommon.urlEncoder(url); 
						clickedButton(); 
						// Pauses the video and resets the play icon before leaving for the link,
						// so playback does not continue behind the browser or popup.
						if(mediaPlayer != null) {
							if (mediaPlayer.isPlaying()) {
								btn_play.setImageBitmap(bitmap_play);
								mediaPlayer.pause();
							}
						}
						// YouTube links, and URLs carrying galsavan_action_param=open_browser, open
						// in an external browser. Everything else opens in an AdWebview popup.
						Pattern pattern1 = Pattern.compile("^(https?:\\/\\/)((\\w+\\.)?(youtube.com)|(youtu.be))");
						Matcher matcher1 = pattern1.matcher(url);
						Pattern pattern2 = Pattern.compile("galsavan_action_param=open_browser");
						Matcher matcher2 = pattern2.matcher(url);
						if (matcher1.find() || matcher2.find()) {
							openBrowser(url);
						} else {
							// 팝업형으로 보여지도록
							WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
							lp.width = WindowManager.LayoutParams.MATCH_PARENT;
							lp.height = WindowManager.LayoutParams.MATCH_PARENT;
							FullSite = new AdWebview(getContext());
							FullSite.setAdData(adData, adCommon, true, url);
							FullSite.setCancelable(false);
							FullSite.show();
							// The window attributes are applied after show() so the popup fills
							// the whole screen.
							FullSite.getWindow().setAttributes(lp);
						}
					} catch (Exception e) {
						Log.e("Galsavan Ads", "3D Popup Video AD CPC", e);
					}
				}
			});
			
			// The text size in raw pixels depends on display height: above 1200 it is 25, above
			// 1000 it is 21, otherwise 16. A 1280 px display gets 25, 1080 gets 21 and 800 gets
			// 16.
			int d_height = display.getHeight();
			int text_size;
			
			if(d_height > 1200) 
				text_size = 25;
			else if(d_height > 1000) 
				text_size = 21;
			else 
				text_size = 16;
			
			btnTxt[i].setText(adData.getButtonText().get(i).toString());
			btnTxt[i].setPadding(AdCommon.DPFromPixel(getContext(), 15),
					AdCommon.DPFromPixel(getContext(), 15),
					AdCommon.DPFromPixel(getContext(), 15),
					AdCommon.DPFromPixel(getContext(), 15));
			btnTxt[i].setLayoutParams(txtparam);
			btnTxt[i].setGravity(Gravity.CENTER);
			btnTxt[i].setTextColor(Color.WHITE);
			// COMPLEX_UNIT_PX applies the size as raw pixels, without density or font scaling.
			btnTxt[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
			btnTxt[i].setSingleLine(true);
 
			// Icons use the same cache-then-download lookup as the background and are scaled to 55
			// x 55 units, then drawn to the left of the text.
			String url = adData.getButtonIcon().get(i).toString();
			if (!url.equals("")) {
				String file_name = url.substring(url.lastIndexOf("/") + 1);
				File file = new File(SAVE_PATH + file_name);
				File dir = new File(SAVE_PATH);
				Bitmap bitmap = null;

				try {
					if (!dir.isDirectory()) {
						dir.mkdirs();
					}

					if (!file.exists()) {
						bitmap = AdView.downloadBitmap(url);
					} else { 
						FileInputStream is = new FileInputStream(file);
						BufferedInputStream bis = new BufferedInputStream(is,1024);
						bitmap = BitmapFactory.decodeStream(new AdView.FlushedInputStream(bis));
						bis.close();
						if (bitmap == null) {
							bitmap = AdView.downloadBitmap(url);
						}
					}

					bitmap = Bitmap.createScaledBitmap(bitmap,
							AdCommon.DPFromPixel(getContext(), 55),
							AdCommon.DPFromPixel(getContext(), 55),
							true);

					if (bitmap != null) {
						btnTxt[i].setCompoundDrawablesWithIntrinsicBounds(
								new BitmapDrawable(bitmap), null, null,
								null);
						btnTxt[i].setCompoundDrawablePadding(0);
					}
				} catch (Exception fnfe) {
					fnfe.printStackTrace();
					Log.i("Galsavan Ads", "File Save/Load failed");
				}
			} else {
				// Without an icon, a 1 px wide transparent bitmap that is 55 units tall takes the
				// icon's place, so these cells stay as tall as cells with icons.
				Bitmap bitmap1 = null;
				try {
					bitmap1 = Bitmap.createBitmap(1, AdCommon.DPFromPixel(getContext(), 55), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap1);
					Paint paint = new Paint();
					Rect rect = new Rect(0, 0, 1,
							AdCommon.DPFromPixel(getContext(), 55));
					RectF rectF = new RectF(rect);
					paint.setAntiAlias(true);
					canvas.drawARGB(0, 0, 0, 0);
					paint.setColor(Color.TRANSPARENT);
					canvas.drawRect(rectF, paint);
					btnTxt[i].setCompoundDrawablesWithIntrinsicBounds(
							new BitmapDrawable(bitmap1), null, null,
							null);
					btnTxt[i].setCompoundDrawablePadding(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the param value through AdClickHandler on a new thread so the UI thread does not wait
	 * on the request; any failure is dropped silently.
	 */
	private void clickedButton() {
		new Thread() {
			@Override
			public void run() {
				try {
					AdClickHandler adClickHandler = new AdClickHandler();
					adClickHandler.sendClickData(getContext().getApplicationContext(), adCommon, adData, param);
				} catch (Exception e) {

				}
			};
		}.start(); 
	}

	/**
	 * 외부 브라우저로 url 열기
	 * 
	 * @return 액티비티가 실행되면 true
	 */
	private boolean openBrowser(String openBrowserTarget) {
		boolean handled = false; 
		
		String url = openBrowserTarget; 
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The activity is started from the application context rather than an Activity, and
		// Android requires FLAG_ACTIVITY_NEW_TASK in that case.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// EXTRA_APPLICATION_ID lets a browser reuse one window for the links opened by this app.
		intent.putExtra(Browser.EXTRA_APPLICATION_ID, getContext()
				.getApplicationContext().getPackageName());

		try {
			getContext().getApplicationContext().startActivity(intent);
			handled = true;
		} catch (ActivityNotFoundException e) {

		}

		return handled;
	}

	/**
	 * Clears the ready flags, creates a player wired to this dialog's listeners and surface, then
	 * picks the source and calls prepareAsync on a worker thread; onPrepared continues the flow.
	 */
	private void playVideo() {
		doCleanUp();
		try {
			// Create a new media player and set the listeners
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setDisplay(videoViewHolder);
			mediaPlayer.reset();

			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						if (isCustom) {
							if (AdCommon.nullChk(movieUrl).startsWith("http://")
									|| AdCommon.nullChk(movieUrl).startsWith(
											"https://")) {
								mediaPlayer.setDataSource(movieUrl);
							} else {
								throw new Exception();
							}
						} else {
							if (adData.getAdShape().equalsIgnoreCase(
									"popup_video")
									|| adData
											.getAdShape()
											.equalsIgnoreCase(
													"popup_customplayer")) {
								if (AdCommon.nullChk(adData.getShapeInfo())
										.startsWith("http://")
										|| AdCommon.nullChk(
												adData.getShapeInfo())
												.startsWith("https://")) {
									mediaPlayer.setDataSource(adData
											.getShapeInfo());
								} else {
									throw new Exception();
								}
							} else {
								if (AdCommon.nullChk(adData.getLink())
										.startsWith("http://")
										|| AdCommon.nullChk(adData.getLink())
												.startsWith("https://")) {
									mediaPlayer.setDataSource(adData.getLink());
								} else {
									throw new Exception();
								}
							}
						}
						// prepareAsync returns at once; readiness arrives later through
						// onPrepared, or a failure through onError.
						mediaPlayer.prepareAsync();
					} catch (IllegalArgumentException e) {
						Log.i("Galsavan Ads", "Error while playing video");
					} catch (IllegalStateException e) {
						Log.i("Galsavan Ads", "Error while playing video");
					} catch (IOException e) {
						Log.i("Galsavan Ads", "Error while playing video. Please, check your network connection");
					} catch (Exception e) {
						// Toast and dismiss must run on the UI thread, so the worker thread posts
						// them to errorHandler, which was created by the constructor.
						errorHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getContext(),
										"동영상을 재생할 수 없습니다.",
										Toast.LENGTH_SHORT).show();
								releaseMediaPlayer();
								dismiss();
							}
						});
					}
				}
			});
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doCleanUp() {
		isVideoReadyToBePlayed = false;
		isVideoSizeKnown = false;
	}

	/**
	 * The timer is cancelled first, so no further progress polls are scheduled against the player
	 * being released. A poll already running holds the same lock, so the player is not released
	 * under it.
	 */
	private synchronized void releaseMediaPlayer() {
		if (updateTimer != null)
			updateTimer.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Setting the field to null is what the progress poll and the MediaPlayerControl
			// methods check for to detect a released player.
			mediaPlayer = null;
		}
	}

	/**
	 * One IOException stops the remaining loads, so the later bitmaps stay null and their buttons
	 * show no image.
	 */
	private void setControllerImage() {
		try {
			bitmap_play = BitmapFactory.decodeStream(getContext()
					.getApplicationContext().getAssets().open("control_play.png"));
			bitmap_pause = BitmapFactory.decodeStream(getContext()
					.getApplicationContext().getAssets().open("control_pause.png"));
			bitmap_fastfw = BitmapFactory.decodeStream(getContext()
					.getApplicationContext().getAssets().open("control_fastfw.png"));
			bitmap_rewind = BitmapFactory.decodeStream(getContext()
					.getApplicationContext().getAssets().open("control_rewind.png"));
			bitmap_custom_btn = BitmapFactory.decodeStream(getContext()
					.getApplicationContext().getAssets().open("control_custom_btn.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles message 0 from the orientation listener; it re-runs surfaceChanged only when the
	 * display rotation differs from the last one seen, and then records the new rotation.
	 */
	private Handler orientionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if (current_orientation != display.getOrientation()) {
						surfaceChanged(videoViewHolder, 0,
								videoView.getWidth(),
								videoView.getHeight());
						current_orientation = display.getOrientation();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * A closed dialog stops listening for orientation, which lets the sensor and the dialog go.
	 */
	@Override
	protected void onStop() {
		if (orientationEventListener != null)
			orientationEventListener.disable();
		super.onStop();
	}

	/**
	 * The sensor reports small angle changes often; each known reading posts message 0, and
	 * orientionHandler reduces these to real rotation changes.
	 */
	private void OrientationCheck() {

		orientationEventListener = new OrientationEventListener(
				getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

			public void onOrientationChanged(int orientation) {

				if (orientation == ORIENTATION_UNKNOWN)
					return;

				orientionHandler.sendEmptyMessage(0);
			}
		};
		orientationEventListener.enable();
	}

	/**
	 * msg.what carries the position in milliseconds, which matches the seek bar because onPrepared
	 * sets the bar's maximum to the duration.
	 */
	private Handler updateMediaProgressHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			bar.setProgress(msg.what);
		}
	};

	/**
	 * Cancels any running timer so that only one poll is active; a cancelled Timer cannot be
	 * reused, so a new one is created every time.
	 */
	private void updateMediaProgress() {
		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
		if (updateTimer == null) {
			updateTimer = new Timer("progress Updater");
			updateTimer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					int currentPosition;
					// The position is read under the dialog's lock, the same lock
					// releaseMediaPlayer holds while it releases the player.
					synchronized (AdMediaView.this) {
						// A released player is null here.
						if (mediaPlayer == null)
							return;
						currentPosition = mediaPlayer
								.getCurrentPosition();
					}

					Message msg = new Message();
					msg.what = currentPosition;
					updateMediaProgressHandler.sendMessage(msg);
				}
			}, 0, 100);
		}
	}

	/**
	 * Sizes the surface to the video first, then starts playback and the progress poll only when
	 * the player is not already playing.
	 */
	private void startVideoPlayback() {
		surfaceChanged(videoViewHolder, 0, videoView.getWidth(),
				videoView.getHeight());
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			btn_play.setImageBitmap(bitmap_pause);
			updateMediaProgress();
		}
		// If a link popup is already showing, the just-started video is paused again at once.
		if (FullSite != null && FullSite.isShowing()) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				btn_play.setImageBitmap(bitmap_play);
				mediaPlayer.pause();
			}
		}
	}

	// Implement SurfaceHolder.Callback
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			playVideo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores the holder size arguments and uses the display size instead. In landscape (width
	 * greater than height) it hides the top and bottom areas, and the video height becomes
	 * videoHeight * displayWidth / videoWidth. A 640 x 360 video on a 1080 px wide display gets a
	 * rate of 1.6875 and a height of 607.
	 */
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int j, int k) {

		if (display.getWidth() > display.getHeight()) { 
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		}

		double rate = (double) display.getWidth() / videoWidth;
		videoViewHolder.setFixedSize(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (videoHeight * rate));

		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (videoHeight * rate));
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(videoParams);

		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (videoHeight * rate));
		mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		mainLayout.setLayoutParams(mainLayoutParams);
	}

	/**
	 * Clears the ready flags as well, so a recreated surface waits again for both onPrepared and
	 * the size callback.
	 */
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		doCleanUp(); 
		releaseMediaPlayer();
	}

	/**
	 * 
	 * canPause() canSeekBackward() canSeekForward() 항상 true
	 */
	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}

	/**
	 * Always reports 0; the real buffering level goes to the seek bar's secondary progress in
	 * onBufferingUpdate.
	 */
	public int getBufferPercentage() {
		return 0;
	}

	/**
	 * These player-control methods return 0 or false, or do nothing, once the player has been
	 * released.
	 */
	public int getCurrentPosition() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	public boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

	public void pause() {
		if (mediaPlayer != null)
			mediaPlayer.pause();
	}

	public void seekTo(int i) {
		if (mediaPlayer != null)
			mediaPlayer.seekTo(i);
	}

	public void start() {
		if (mediaPlayer != null)
			mediaPlayer.start();
	}

	/**
	 *videoSize error포함
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

		// A zero dimension is treated as unplayable and closes the dialog; surfaceChanged uses
		// videoWidth as a divisor and videoHeight as the scaled height.
		if (width == 0 || height == 0) {
			Log.e("Galsavan Ads", "invalid video width(" + width
					+ ") or height(" + height + ")");
			Toast.makeText(getContext(), "동영상을 재생할 수 없습니다.",
					Toast.LENGTH_SHORT).show();
			releaseMediaPlayer();
			dismiss();
			return;
		} 
		isVideoSizeKnown = true;
		videoWidth = width;
		videoHeight = height;
		if (isVideoReadyToBePlayed && isVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	/*
	 * MediaPlayer.OnPreparedListener 
	 */
	@Override
	public void onPrepared(MediaPlayer mediaplayer) { 
		// Hides the black spinner layer and sets the bar maximum to the duration in milliseconds,
		// so bar progress equals the playback position.
		totalOuterLayout.setVisibility(View.GONE);
		bar.setMax(mediaplayer.getDuration());
		isVideoReadyToBePlayed = true; 
		if (isVideoReadyToBePlayed && isVideoSizeKnown) {
			startVideoPlayback();
		}
		// Shows the controller overlay once the video is ready, and the lines below schedule it to
		// hide 3 s later.
		preparedHandler.post(new Runnable() {
			@Override
			public void run() {
				controllerTotalView.setVisibility(View.VISIBLE);
				isVisibleController = true;
			}
		});
		controllHandler.removeCallbacks(controllerViewer);
		controllHandler.postDelayed(controllerViewer, 3000);
	}

	/*
	 *  MediaPlayer.OnCompletionListener 
	 */
	@Override
	public void onCompletion(MediaPlayer mediaplayer) {
		// At the end of playback the player rewinds to 0 and stays paused, with the play icon
		// shown; the progress poll keeps running.
		btn_play.setImageBitmap(bitmap_play);
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(0);
		}
	}

	/**
	 * MediaPlayer.OnBufferingUpdateListener
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mediaplayer, int i) {
		// Converts the buffered percentage to milliseconds on the bar's scale; 40 percent of a
		// 60000 ms video gives 24000.
		float progress = mediaplayer.getDuration() * (i / 100f);
		bar.setSecondaryProgress((int) progress);
	}
 
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek; the timer's setProgress calls report fromUser as false, so they
		// never feed back into seekTo.
		if (fromUser) {
			mediaPlayer.seekTo(progress);
		}
	}
 
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pauses during a drag and cancels the pending hide so the overlay stays visible while the
		// user is dragging.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			btn_play.setImageBitmap(bitmap_play);
		}
		controllHandler.removeCallbacks(controllerViewer);
	}
 
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// After the drag, playback resumes at the final thumb position and the 3 s hide is
		// scheduled again.
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			btn_play.setImageBitmap(bitmap_pause);
		}
		mediaPlayer.seekTo(seekBar.getProgress());
		controllHandler.postDelayed(controllerViewer, 3000);
	}

	/**
	 * 에러 발생시 팝업창 닫히는 부분
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) { 
		Toast.makeText(getContext(), "동영상을 재생할 수 없습니다.", Toast.LENGTH_SHORT).show();
		releaseMediaPlayer();
		dismiss();
		// Returning false makes MediaPlayer go on to call onCompletion, which only resets the play
		// icon because mediaPlayer is already null by then.
		return false;
	}
}
