package com.weldano.tad.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.BitmapRecycler;
import com.weldano.tad.sdk.ImageAd;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.tracking.AdTracker;

/**
 * 이미지 광고를 보여주기 위한 ImageView 입니다.
 */
public class ImageBanner extends ImageView implements Banner, View.OnClickListener {

  /**
   * 이미지 광고 클릭시 호출 될 리스너
   */
  View.OnClickListener clickListener;

  /**
   * Construct an ImageBanner
   *
   * @param context
   * @param click
   *          사용자 클릭시 호출 될 리스너
   */
  public ImageBanner(Context context, View.OnClickListener click) {
    super(context);

    initView();

    this.clickListener = click;
    setOnClickListener(this);
  }

  /**
   * 이미지 데이터 없이 ImageBanner를 생성한다.
   *
   * @param context
   * @param listener
   *          사용자 클릭시 호출 될 리스너
   * @param tracker
   *          Logging Tracker
   */
  public ImageBanner(Context context, View.OnClickListener listener, AdTracker tracker) {
    this(context, null, listener, tracker);
  }

  /**
   * @param context
   *          컨텍스트
   * @param item
   *          이미지 데이터
   * @param onclick
   *          사용자 클릭시 호출 될 리스너
   * @param tracker
   *          Logging Tracker
   */
  public ImageBanner(Context context, ImageAd item, OnClickListener onclick, AdTracker tracker) {
    super(context);

    this.clickListener = onclick;
    this.tracker = tracker;

    initView();
    // The view handles its own clicks so it can report to the tracker before forwarding to the
    // client listener.
    setOnClickListener(this);
    if (item != null)
      applyDuration(item);
  }

  /**
   * 클릭 시 트래커에 현재 보여지는 이미지를 기록하고 클릭을 전달한 뒤, 클라이언트 리스너를 호출한다.
   */
  @Override
  public void onClick(View v) {
    if (this.tracker != null) {
      // Image type 1 marks the first bitmap and 0 the second, following showingFirst.
      if (showingFirst) {
        tracker.setImageType(1);
      } else {
        tracker.setImageType(0);
      }
      tracker.sendClick();
    }
    notifyClickListener();
  }

  /** 클라이언트의 클릭 메소드를 호출한다. */
  private void notifyClickListener() {
    if (this.clickListener != null) {
      // The client listener receives null instead of this view.
      this.clickListener.onClick(null);
    }
  }

  /**
   * 노출 시간 (ms)
   */
  private int durationMillis;

  /** 세로 화면에서 우선 사용되는 이미지 */
  private Bitmap firstBitmap;
  /** 가로 화면에서 우선 사용되는 이미지 */
  private Bitmap secondBitmap;

  /**
   * 광고 아이템의 노출 시간에 1초를 더해 노출 시간으로 설정 한다.
   *
   * @param item
   *          ImageAd 객체
   */
  private void applyDuration(ImageAd item) {
    // A five-second item gives (5 + 1) * 1000 = 6000 ms.
    setDurationOfExposure((item.getDuration() + 1) * 1000);
  }

  /** 클릭을 기록하기 위한 tracker */
  private AdTracker tracker;

  /**
   * 현재 보여지는 이미지가 firstBitmap인지 여부
   */
  private boolean showingFirst;

  /**
   * 두 개의 이미지를 설정하고, 화면 방향에 맞는 이미지를 보여준다.
   *
   * @param portrait
   *          세로 화면용 이미지
   * @param landscape
   *          가로 화면용 이미지
   */
  protected void setImageBitmaps(Bitmap portrait, Bitmap landscape) {
    // When both are null, only the references are cleared. The displayed image and showingFirst
    // stay unchanged.
    if (portrait == null && landscape == null) {
      firstBitmap = null;
      secondBitmap = null;
    } else {
      // 현재의 스크린 방향을 체크
      // 현재 세로인 경우
      switch (screenOrientation()) {
      case Configuration.ORIENTATION_PORTRAIT:
        setImageBitmap(portrait);
        showingFirst = true;
        break;
      // 가로이면서 두번 째 비트맵이 없는 경우 첫번 째 이미지를 사용한다.
      default:
        // Reached for every non-portrait result, including a square screen, since
        // screenOrientation returns only PORTRAIT or 0.
        if (landscape != null) {
          setImageBitmap(landscape);
          showingFirst = false;
        } else {
          setImageBitmap(portrait);
          showingFirst = true;
        }
        break;
      }

      // set bitmap references in first, second order
      firstBitmap = portrait;
      secondBitmap = landscape;
    }

  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // 두 비트맵 중 하나라도 없으면 -> 사용 가능한 비트맵으로 셋팅해 준다.
    if (secondBitmap == null || firstBitmap == null) {
      // With one bitmap missing, only the existing one can be chosen. A recycled bitmap is never
      // set.
      if (secondBitmap != null && showingFirst && !secondBitmap.isRecycled()) {
        setImageBitmap(secondBitmap);
        showingFirst = false;
      }
      if (firstBitmap != null && !showingFirst && !firstBitmap.isRecycled()) {
        setImageBitmap(firstBitmap);
        showingFirst = true;
      }
    } else if ((secondBitmap != null || firstBitmap != null) && !secondBitmap.isRecycled() && !firstBitmap.isRecycled()) {
    // 모두 있는 경우 너비가 더 가까운 이미지를 사용한다.
      int firstDiff = Math.abs(w - firstBitmap.getWidth());
      // Width 480 with bitmaps 320 and 800 wide gives 160 against 320, so the first is shown.
      // Equal distances keep the current image.
      int secondDiff = Math.abs(w - secondBitmap.getWidth());
      if (firstDiff < secondDiff && !showingFirst) {
        setImageBitmap(firstBitmap);
        showingFirst = true;
      } else if (firstDiff > secondDiff && showingFirst) {
        setImageBitmap(secondBitmap);
        showingFirst = false;
      }
      super.onSizeChanged(w, h, oldw, oldh);
    }
  }

  /**
   * 화면 방향을 알려 준다.
   *
   * @return 세로이면 {@link Configuration#ORIENTATION_PORTRAIT}, 아니면 0
   */
  protected final int screenOrientation() {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    // Compares pixel sides instead of Configuration.orientation. Equal width and height counts as
    // not portrait.
    return (metrics.widthPixels < metrics.heightPixels) ? Configuration.ORIENTATION_PORTRAIT
        : 0;
  }

  /**
   * 이미지를 뷰 크기에 맞게 늘리고 패딩을 없앤다.
   */
  private void initView() {
    setScaleType(ScaleType.FIT_XY);
    setPadding(0, 0, 0, 0);
  }

  /**
   * The drawable is cleared before both bitmaps go to BitmapRecycler. Both fields are null after
   * detaching, so setImageBitmaps must run again before reuse.
   */
  @Override
  public void onDetachedFromWindow() {
    // 이 뷰에 달려있던 Drawable을 뷰에서 떼어냄
    setImageDrawable(null);

    // 두개의 비트맵을 반환
    BitmapRecycler.getInstance().recycle(firstBitmap);
    BitmapRecycler.getInstance().recycle(secondBitmap);

    secondBitmap = null;
    firstBitmap = null;

    super.onDetachedFromWindow();
  }

  @Override
  public void onRollingViewVisibilityChanged(View rollingView, int numberOfChildren) {
  }

  @Override
  public void onVisibilityChanged(View changedView, int visibility) {
  }

  @Override
  public void onWindowVisibilityChanged(int visibility) {
  }

  @Override
  public void pause() {
  }

  @Override
  public void refreshTimer() {
  }

  @Override
  public void disableViewProperty() {
  }

  @Override
  public AdType type() {
    return AdType.Image;
  }

  @Override
  public ResourceType resourceType() {
    return ResourceType.Remote;
  }

  /**
   * 노출 시간을 설정 한다.
   *
   * @param duration
   *          노출 시간 (ms)
   */
  @Override
  public void setDurationOfExposure(int duration) {
    this.durationMillis = duration;
  }

  protected void start() {
    // Each call posts one more ImageFlipTask after durationMillis. timerHandler is bound to the
    // thread that built this view.
    timerHandler.postDelayed(new ImageFlipTask(this), durationMillis);
  }

  /**
   * 노출 시간 후 {@link ImageFlipTask}를 실행하기 위한 핸들러
   */
  private Handler timerHandler = new Handler();
}
