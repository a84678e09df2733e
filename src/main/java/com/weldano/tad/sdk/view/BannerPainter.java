package com.weldano.tad.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.tad.sdk.AdBanner;
import com.weldano.tad.sdk.AdItem;
import com.weldano.tad.sdk.AdItemGroup;
import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.ImageAd;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.TextAd;
import com.weldano.tad.sdk.tracking.AdTracker;
import com.weldano.tad.sdk.tracking.AdTrackerFactory;

import java.io.IOException;
import java.util.Iterator;

/**
 * {@link BasePainter}를 상속받아 일반 배너와 여러 개의 배너를 보여주는 롤링 배너를 그린다.<br>
 * 하우스 배너는 {@link #drawHouseBanner(Context, AdBanner)}로 그린다.
 */
public class BannerPainter extends BasePainter {

  /**
   * 다음 배너를 준비시키는 {@link Message}
   */
  Message pendingMessage;

  /**
   * 광고가 추가될 뷰 컨테이너
   */
  ViewGroup container;

  /**
   * 광고 데이터 객체
   */
  AdItemGroup bannerList;

  /**
   * 현재 상태에서 그릴 수 없게 하는 조건이 발견되었는지 여부
   */
  boolean conditionsUnmet;

  /**
   * private 생성자
   */
  private BannerPainter() {
    super();
  }

  {
    //이전 배너를 삭제하는 핸들러
    handler = new OldBannerRemover(this);
  }

  @Override
  protected void checkConditions() {
    // The flag is reset first so an earlier failure does not stick. Both the list and the
    // container must be set for drawBanner to draw.
    conditionsUnmet = false;
    if (bannerList == null)
      conditionsUnmet = true;
    if (container == null)
      conditionsUnmet = true;
  }

  /**
   * 다음에 보여질 배너를 준비시키는 <code>pendingMessage</code> 멤버 {@link Message}의 복사본을 설정한다.<br>
   * null이면 무시한다.
   *
   * @param pendingMessage
   */
  public void setPendingMessage(Message pendingMessage) {
    // Keeps a pooled copy, so the caller may recycle its own Message. A null argument keeps the
    // message stored before.
    if (pendingMessage != null)
      this.pendingMessage = Message.obtain(pendingMessage);
  }

  /**
   * 보여지는 광고의 컨테이너인 {@link ViewGroup} 객체를 설정한다.
   *
   * @param container
   *          광고가 보여질 컨테이너
   */
  public void setContainer(ViewGroup container) {
    this.container = container;
  }

  /**
   * 보여줄 광고 아이템 목록을 설정한다.
   *
   * @param bannerList
   *          광고 아이템 목록
   */
  public void setBannerList(AdItemGroup bannerList) {
    this.bannerList = bannerList;
  }

  /**
   * 컨테이너 중앙에 광고 라벨을 추가한다.
   *
   * @param c
   *          Context
   * @return 라벨이 생성되면 true, context나 컨테이너가 없으면 false를 반환한다.
   */
  public boolean showCopyrightLabel(Context c) {
    if (c == null)
      return false;
    if (this.container == null)
      return false;

    DisplayMetrics metrics = c.getResources().getDisplayMetrics();
    // Uses the shorter screen side so the label keeps the same width in both orientations. On a
    // 720x1280 display this is 720 pixels.
    int width = (metrics.widthPixels < metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;
    int height = SdkConfig.getIconSizeForDensity(width);

    TextView tvLabel = new TextView(c);
    // 굵은 글씨를 위해 SpannableStringBuilder 사용
    final SpannableStringBuilder sb = new SpannableStringBuilder();
    final String label = "Ads by Sample Network";
    sb.append(label);
    // bold
    sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    tvLabel.setText(sb);
    tvLabel.setTextSize(20);
    tvLabel.setGravity(Gravity.CENTER_VERTICAL);
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    tvLabel.setPadding(20, 0, 0, 0);
    this.container.addView(tvLabel, lp);

    return true;
  }

  /**
   * 배너를 생성하여 컨테이너 중앙에 추가하고, 이전 배너를 애니메이션으로 교체한다.
   *
   * @param context
   *          컨텍스트 (일반적으로 Activity를 뜻한다)
   * @param banner
   *          광고 데이터 객체
   * @return 배너가 추가되면 true
   */
  @Override
  protected boolean drawBanner(final Context context, AdBanner banner) {
    // The flag is only updated by checkConditions and checkContainer, never here.
    if (conditionsUnmet) {
      AdLog.debug("!E0057: llegalStateException(!not statisfied with conditions)");
      return false;
    }

    View newBanner = null;
    try {

      newBanner = createBanner(context, banner);

      if (newBanner != null) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.container.addView(newBanner, lp);

        // The old banner is animated out before the new view takes its place in the banner.
        showWithAnimation(banner, newBanner);
        showBanner(banner, newBanner);
        return true;
      }
    } catch (OutOfMemoryError oome) {
      // A view already added is taken out of the container before the error is rethrown. IO and
      // interrupt failures are only logged and return false.
      if (null != newBanner) {
        this.container.removeView(newBanner);
      }
      throw oome;
    } catch (IOException ioe) {
      AdLog.error("E0136: privateDraw.IOException", ioe);
    } catch (InterruptedException ie) {
      AdLog.error("E0137: privateDraw.InterruptedException", ie);
    }

    return false;
  }

  /**
   * 컨테이너가 있는지 검사하고 없으면 {@link #conditionsUnmet}를 true로 설정한다.
   */
  protected void checkContainer() {
    conditionsUnmet = false;

    if (this.container == null)
      conditionsUnmet = true;
  }

  /**
   * 플레이스 홀더와 {@link HouseBannerView}를 컨테이너에 추가하고, 기존 배너를 애니메이션으로 교체한다.
   *
   * @param context
   *          어플리케이션 컨텍스트
   * @param banner
   *          광고 데이터
   * @return 성공 여부
   * @throws IllegalStateException
   *           컨테이너가 설정되지 않은 경우
   */
  public boolean drawHouseBanner(final Context context, AdBanner banner) {
    // Only the container is required here. Without one this throws instead of returning false.
    checkContainer();
    if (conditionsUnmet)
      throw new IllegalStateException("!not statisfied with conditions");

    // The placeholder is added before the house banner, so it is drawn underneath it.
    HouseAdPlaceholder ph = new HouseAdPlaceholder(context);
    BannerScheduler scheduler = null;
    ph.setId(37061010);
    RelativeLayout.LayoutParams phLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    phLP.addRule(RelativeLayout.CENTER_IN_PARENT);

    this.container.addView(ph, phLP);

    try {
      scheduler = new BannerSchedulerBar(pendingMessage);
      // With a zero duration, the scheduler never sends its end message, because elapsed 0 is not
      // below 0.
      scheduler.setDurationOfExposure(0);

      HouseBannerView houseBannerView = new HouseBannerView(context, scheduler);
      houseBannerView.loadBitmapImage();

      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lp.addRule(RelativeLayout.CENTER_IN_PARENT);

      this.container.addView(houseBannerView, lp);
      hideBanner(banner);
      slideOutWithAnimation(banner, houseBannerView);

      return true;
    } catch (InterruptedException ie) {
      AdLog.error("E0134: drawHouseBanner.InterruptedException", ie);
    } catch (IOException ioe) {
      AdLog.error("E0135: drawHouseBanner.IOException", ioe);
    } catch (OutOfMemoryError oome) {
      // Unlike drawBanner, an OutOfMemoryError here is logged and swallowed. The placeholder added
      // above stays in the container.
      AdLog.error("E0138: drawHouseBanner.OutOfMemoryError", oome);
    }

    return false;
  }

  /**
   * 노출 할 하나의 광고로 롤링이 아닌 배너 View를 생성하여 리턴한다.
   *
   * @param context
   *          어플리케이션 컨텍스트
   * @param banner
   *          광고 데이터
   * @param message
   *          광고 노출 logging Message
   * @param item
   *          노출 할 광고 데이터
   * @return 생성된 배너 View 객체
   * @throws IOException
   * @throws InterruptedException
   */
  private View buildBanner(Context context, AdBanner banner, Message message, AdItem item) throws IOException, InterruptedException {
    return createBannerView(context, banner, message, item, false);
  }

  /**
   * 광고 타입에 맞는 배너 View를 생성하여 {@link BannerWrapper}로 감싸 리턴한다.
   *
   * @param context
   *          어플리케이션 컨텍스트
   * @param banner
   *          광고 데이터
   * @param message
   *          광고 노출 logging Message
   * @param item
   *          노출 할 광고 데이터
   * @param isRolling
   *          롤링 배너 여부
   * @return 생성된 배너 View 객체, 생성할 수 없으면 null
   * @throws IOException
   * @throws InterruptedException
   */
  private View createBannerView(Context context, AdBanner banner, Message message, AdItem item, boolean isRolling) throws IOException,
      InterruptedException {

    View pbanner = null;
    View rbanner = null;

    if (item == null) {
      AdLog.debug("!E0058: there is no banner being showed. banner is null");
      pbanner = null;
    } else {
      // Only Text and Image items produce a view. Any other type yields null, and the item is
      // skipped.
      switch (item.getType()) {
      case Text:
        pbanner = createTextView(context, banner, (TextAd) item, message, isRolling);
        break;
      case Image:
        pbanner = createImageView(context, banner, (ImageAd) item, message, isRolling);
        break;
      default:
        pbanner = null;
        break;
      }

      // 센터 정렬을 위해 배너 View를 감싸는 BannerWrapper
      if (pbanner != null) {
        rbanner = new BannerWrapper(context, pbanner);
      }

    }

    return rbanner;
  }

  /**
   * 텍스트 광고를 생성하여 리턴한다.
   *
   * @param context
   *          어플리케이션 컨텍스트
   * @param banner
   *          광고 데이터
   * @param item
   *          노출 할 아이템 광고 데이터
   * @param message
   *          광고 노출 logging Message
   * @return 생성된 텍스트 광고 View
   * @throws IOException
   * @throws InterruptedException
   */
  private View createTextView(final Context context, final AdBanner banner, final TextAd item, final Message message, boolean isRolling)
      throws IOException, InterruptedException {
    AdTracker tracker = AdTrackerFactory.getInstance().create(context, banner, item);

    // 배너 객체에 메시지 세팅
    BannerScheduler scheduler = new BannerSchedulerBar(message, isRolling);

    // The item's duration is multiplied by 1000 for the scheduler's milliseconds, so 5 becomes
    // 5000.
    scheduler.setDurationOfExposure(item.getDuration() * 1000);

    return new TextBannerLayout(context, item, tracker, scheduler);
  }

  /**
   * 이미지 광고를 생성하여 리턴한다.
   *
   * @param context
   *          어플리케이션 컨텍스트
   * @param banner
   *          광고 데이터
   * @param item
   *          노출 할 아이템 광고 데이터
   * @param message
   *          광고 노출 logging Message
   * @return 생성된 이미지 광고 View
   */
  private View createImageView(final Context context, final AdBanner banner, final ImageAd item, final Message message, boolean isRolling) {
    AdTracker tracker = AdTrackerFactory.getInstance().create(context, banner, item);

    // 배너 객체에 메시지 세팅
    BannerScheduler scheduler = new BannerSchedulerBar(message, isRolling);

    scheduler.setDurationOfExposure(item.getDuration() * 1000);

    return new ImageBannerLayout(context, tracker, item, scheduler);
  }

  /**
   * 광고 아이템 수에 따라 단일 배너 또는 롤링 배너를 생성하여 반환한다.
   *
   * @param context
   *          어플리케이션 컨텍스트
   * @param banner
   *          광고 데이터
   * @return 생성된 배너 View 객체, 아이템이 없으면 null
   * @throws InterruptedException
   * @throws IOException
   */
  private View createBanner(final Context context, final AdBanner banner) throws IOException, InterruptedException {

    View nextBanner = null;
    final int numberOfContents = bannerList.getItemCount();

    // Zero items returns null, which drawBanner reports as nothing drawn. Exactly one item skips
    // the rolling group.
    if (numberOfContents == 1) {
      nextBanner = buildBanner(context, banner, pendingMessage, bannerList.getItem(0));
    } else if (numberOfContents > 1) {
      nextBanner = buildBannerGroup(context, banner, pendingMessage);
    }

    return nextBanner;
  }

  /**
   * 여러 개의 광고 아이템으로 롤링 배너 그룹을 구성한다.
   *
   * @param context
   *          어플리케이션의 현재 컨텍스트
   * @return 구성된 배너 View 객체
   * @throws IOException
   * @throws InterruptedException
   */
  private View buildBannerGroup(Context context, AdBanner banner, Message message) throws IOException, InterruptedException {

    // 1 미만이면 1로 보정
    int delay = bannerList.getDelay();
    // Clamping delay also rules out division by zero below. Integer division, e.g. total 300, 3
    // items, delay 2 gives 50.
    delay = (delay < 1) ? 1 : delay;

    // 아이템 하나의 높이
    final int heightOfContents = bannerList.getTotalHeight() / bannerList.getItemCount() / delay;

    BannerGroupLayout bannerGroup = new BannerGroupLayout(context, message, delay);

    // BannerGroup의 Message를 각각 AdItem에 전달
    Message mssg = bannerGroup.getRepoter();

    Iterator<AdItem> iter = bannerList.itemIterator();

    while (iter.hasNext()) {
      AdItem item = iter.next();
      // Every item's height is overwritten with the shared value before its view is built.
      item.setHeight(heightOfContents);

      // 반환된 View는 BannerWrapper의 객체
      View view = createBannerView(context, banner, mssg, item, true);

      if (view != null) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 배너 센터 정렬
        lp.gravity = Gravity.CENTER;
        // Items go to their own position index, not iteration order. A position above the current
        // child count makes addView throw, and skipped null views lower that count.
        bannerGroup.addView(view, item.getPosition(), lp);
      }

    }

    return bannerGroup;
  }

  /**
   * 광고의 오버레이 뷰를 감춘다.
   *
   * @param banner
   */
  private void hideBanner(AdBanner banner) {
    // A banner without an overlay view is allowed and left as is.
    if (banner.getOverlayView() != null) {
      banner.getOverlayView().setVisibility(View.INVISIBLE);
    }
  }

  /**
   * 기존 배너를 애니메이션으로 감추고, 하우스 배너를 노출 시킨다.
   *
   * @param banner
   *          광고 데이터
   * @param houseBanner
   *          하우스 배너 View
   */
  private void slideOutWithAnimation(AdBanner banner, View houseBanner) {
    if (banner.hasBannerView()) {
      View oldBanner = banner.getBannerView();
      final AnimationType animType = AnimationType.SlideInFromRightToLeft;

      SlideOutEndListener animationListener = new SlideOutEndListener(this, banner);

      Animation inAnim = AnimationFactory.getInstance().createOldViewAnimation(animType);
      Animation outAnim = AnimationFactory.getInstance().createNewViewAnimation(animType, animationListener);

      if (inAnim != null) {
        oldBanner.startAnimation(inAnim);
      }
      if (outAnim != null) {
        houseBanner.startAnimation(outAnim);
      }

      // 컨테이너가 보이지 않으면 애니메이션 종료를 기다리지 않고 배너 삭제 메시지 전송
      if (!container.isShown()) {
        banner.getBannerView().setVisibility(View.INVISIBLE);
        Message msg = handler.obtainMessage();
        msg.obj = banner.getBannerView();
        msg.sendToTarget();
      }
    }
  }


  /**
   * 기존 배너를 애니메이션으로 사라지게 하고 새로운 배너를 보여준다.
   *
   * @param banner
   *          사라지게 할 뷰를 가지고 있는 광고 객체
   * @param newBanner
   *          들어온 새로운 배너 뷰
   */
  private void showWithAnimation(AdBanner banner, View newBanner) {

    if (banner.hasBannerView()) {

      View oldBanner = banner.getBannerView();

      final AnimationType animType = AnimationType.SlideInFromRightToLeft;

      // 애니메이션 종료시 이전 배너를 삭제하는 콜백
      SlideEndListener animationListener = new SlideEndListener(this, banner);

      Animation inAnim = AnimationFactory.getInstance().createOldViewAnimation(animType);
      Animation outAnim = AnimationFactory.getInstance().createNewViewAnimation(animType, animationListener);

      if (inAnim != null) {
        oldBanner.startAnimation(inAnim);
      }
      if (outAnim != null) {
        // The old banner is removed when this animation ends. If the factory returns no animation,
        // only the hidden-container branch below sends the removal.
        newBanner.startAnimation(outAnim);
      }

      // 컨테이너가 보이지 않으면 애니메이션 종료를 기다리지 않고 배너 삭제 메시지 전송
      if (!container.isShown()) {
        Message mesg = handler.obtainMessage();
        mesg.obj = banner.getBannerView();
        mesg.sendToTarget();
      }
    }
  }

  /**
   * 오버레이 뷰를 보이게 하고 새 배너 뷰를 광고 객체에 등록한다.
   *
   * @param newBanner
   *          광고 데이터
   * @param v
   *          새로운 배너 뷰
   */
  private void showBanner(AdBanner newBanner, View v) {
    if (newBanner.getOverlayView() != null) {
      newBanner.getOverlayView().setVisibility(View.VISIBLE);
      // Brought to front so the overlay stays above the banner view just added to the container.
      newBanner.getOverlayView().bringToFront();
    }
    // This view becomes the banner's current view, which the next replacement treats as the old
    // banner.
    newBanner.setBannerView(v);
  }

  /*
   * 싱글톤 구현
   */
  private static final BannerPainter instance = new BannerPainter();

  /**
   * 상태를 초기화한 싱글톤 객체를 반환한다.
   *
   * @return {@link BannerPainter} 객체
   */
  public static final BannerPainter getInstance() {
    // Every call clears the pending message, container and banner list, so each caller must set
    // all three again before drawing. The handler is final and survives across calls.
    instance.pendingMessage = null;
    instance.container = null;
    instance.bannerList = null;
    return instance;
  }

  /**
   * Assigned in the instance initializer, which runs before the constructor body. Because the
   * instance is built during class initialization, this Handler attaches to the Looper of the
   * thread that first loads BannerPainter.
   */
  final Handler handler;

}
