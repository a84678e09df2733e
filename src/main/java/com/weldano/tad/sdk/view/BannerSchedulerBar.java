package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.AdType;

/**
 * 배너가 보여지는 시간을 측정하고, 노출 시간이 지나면 종료 {@link Message}를 핸들러로 보낸다.<br>
 * 배너가 보이지 않게 되면 보낸 메시지를 취소하고 경과 시간을 누적한다.<br>
 * 롤링 배너의 경우 현재 롤링 뷰가 배너 뷰의 부모일 때만 동작한다.
 */
public class BannerSchedulerBar implements BannerScheduler {

  /**
   * 메시지의 obj로 부모가 전달되는 배너 뷰
   */
  View bannerView;

  /**
   * 현재의 롤링 뷰
   */
  private View rollingView;

  /**
   * 배너 노출 시간 (ms)
   */
  private int durationMillis;

  /**
   * 노출 시작 시간 (ms)
   */
  private long startTimeMillis = 0L;

  /**
   * 배너가 보이지 않게 되기 전까지 경과한 시간 (ms)
   */
  private long elapsedMillis = 0;

  /**
   * 노출 시간이 끝나면 핸들러에 전달 될 {@link Message}
   */
  private Message endMessage;

  /**
   * 종료 메시지를 이미 보냈는지 여부
   */
  private volatile boolean messageSent;

  /**
   * true이면 윈도우 visibility 변경을 무시한다.
   */
  private boolean propertyDisabled = false;

  /**
   * 윈도우에서 떨어졌는지 여부, true이면 다음 종료 메시지를 지연 없이 보낸다.
   */
  boolean detached = false;

  /**
   * 보이지 않는 동안 pause 되었는지 여부, true이면 다시 보일 때 Draw 메시지를 보낸다.
   */
  boolean paused = false;

  /**
   * 롤링 배너인지 여부
   */
  private boolean rolling;

  /**
   * 종료 메시지와 롤링 여부를 설정 한다.
   *
   * @param endMessage
   * @param rolling
   */
  public BannerSchedulerBar(Message endMessage, boolean rolling) {
    this(endMessage);
    this.rolling = rolling;
  }

  /**
   * 종료 메시지를 설정하고 시작 시간을 초기화한다.
   *
   * @param endMessage
   */
  public BannerSchedulerBar(Message endMessage) {
    this.endMessage = endMessage;
    resetStartTime();
  }

  /**
   * 받은 Message를 복사하고, obj에 뷰의 부모를 넣은 새로운 Message 객체를 생성한다.
   *
   * @param view
   * @param mg
   * @return 새로운 메시지 객체
   */
  private Message copyMessageForView(View view, Message mg) {
    // The obj becomes the banner's parent. dispatchInvisible removes by that same what and object,
    // so both must match.
    Message mesg = Message.obtain(mg);
    mesg.setTarget(mg.getTarget());
    mesg.obj = view.getParent();
    return mesg;
  }

  /**
   * 배너가 보이게 되었을 때, pause 상태였으면 Draw 메시지를 보내고 아니면 남은 시간 후에 종료 메시지를 보낸다.
   */
  private void dispatchVisible() {

    AdLog.debug("#BSB - onVisible() >> isRolling : " + rolling + "mPaused:" + paused + ", onEndMessage:" + endMessage + "isSentMessage=" + messageSent + "mElapsedTime=" + elapsedMillis + "duration=" + durationMillis);
    // Non-rolling banners always pass. Rolling ones pass only while the current rolling view is
    // the banner's parent.
    if (!rolling || rollingView == bannerView.getParent()) {
      // A pause taken while hidden turns the next visible event into a Draw message instead of
      // resuming the countdown.
      if (paused && endMessage != null) {
        Handler handle = endMessage.getTarget();
        Message mesg = handle.obtainMessage(BannerEvent.Draw.ordinal());
        handle.sendMessage(copyMessageForView(bannerView, mesg));
        paused = false;
      }
      else if (endMessage != null) {
        Handler handle = endMessage.getTarget();
        // messageSent allows only one pending end message. Once elapsed reaches the duration,
        // nothing is sent.
        if (handle != null && !messageSent && elapsedMillis < durationMillis) {
          messageSent = true;
          Message mesg = copyMessageForView(bannerView, endMessage);
          resetStartTime();

          // After a detach, the message goes out at once instead of after the remaining time.
          if (detached) {
            mesg.sendToTarget();
            detached = false;
            AdLog.info("#BSB - sendMessage - " + mesg.toString() + ", when?:" + (durationMillis - elapsedMillis));
          } else {
            AdLog.info("#BSB - sendMessageDelayed - " + mesg.toString() + ", when?:" + (durationMillis - elapsedMillis));
            // Waits only the remaining time, e.g. duration 5000 with 2000 elapsed waits 3000 ms.
            handle.sendMessageDelayed(mesg, durationMillis - elapsedMillis);
          }
        }
      }
    }
  }

  /**
   * 보임 여부에 따라 노출 처리 또는 중단 처리를 한다.
   */
  private void handleVisibility(boolean visible) {

    if (visible) {
      dispatchVisible();
    } else {
      dispatchInvisible();
    }
  }

  /**
   * 배너가 보이지 않게 되었을 때, 경과 시간을 누적하고 보낸 종료 메시지를 취소한다.
   */
  private void dispatchInvisible() {

    AdLog.debug("#BSB - onInvisible()isSentMessage : " + messageSent + "mElapsedTime=" + elapsedMillis + "duration=" + durationMillis);

    if (endMessage != null) {
      Handler handle = endMessage.getTarget();
      if (handle != null && messageSent) {
        messageSent = false;
        // Milliseconds derived from System.nanoTime, so wall-clock changes do not affect the
        // count.
        elapsedMillis += (System.nanoTime() / 1000000 - startTimeMillis);
        // Once the duration is used up, the queued message is left to arrive.
        if (elapsedMillis < durationMillis) {
          AdLog.info("#BSB - removeMessage:" + endMessage.toString());
          // Matches the parent stored when sending. If the banner's parent has changed since then,
          // the queued message stays.
          handle.removeMessages(endMessage.what, bannerView.getParent());
        }
      }
    }
  }

  /**
   * 노출 시작 시간을 현재 시간으로 재 설정한다.
   */
  private void resetStartTime() {
    startTimeMillis = System.nanoTime() / 1000000;
  }

  private void sendBannerShow() {
    if (endMessage != null) {
      Handler handler = endMessage.getTarget();
      if (handler != null) {
        AdLog.info("#BSB - BannerScheduler => adController, BannerShow");
        handler.sendEmptyMessage(BannerEvent.BannerShow.ordinal());
      }
    }
  }

  private void sendBannerNotShow() {
    if (endMessage != null) {
      Handler handler = endMessage.getTarget();
      if (handler != null) {
        AdLog.info("#BSB - BannerScheduler => adController, BannerNotShow");
        handler.sendEmptyMessage(BannerEvent.BannerNotShow.ordinal());
      }
    }
  }

  @Override
  public void onDetachedFromWindow() {
    detached = true;
  }

  @Override
  public AdType type() {
    return null;
  }

  @Override
  public ResourceType resourceType() {
    return null;
  }

  /**
   * 메시지의 obj로 부모가 전달 될 배너 뷰를 설정한다.
   */
  @Override
  public void setBannerView(View view) {
    bannerView = view;
  }

  @Override
  public void setDurationOfExposure(int millis) {
    durationMillis = millis;
  }

  @Override
  public void disableViewProperty() {
    propertyDisabled = true;
  }

  @Override
  public void onRollingViewVisibilityChanged(View view, int numberOfChildren) {

    AdLog.debug("#BSB - in onRollingViewVisibilityChanged(view : " + view + ", numberOfChildren : " + numberOfChildren + ")");
    rollingView = view;

    // bannerView must be set before any callback, since every visibility path dereferences it.
    if (rollingView != null && rollingView == bannerView.getParent()) {
      handleVisibility(bannerView.isShown());
    }
  }

  /**
   * 배너 뷰의 visibility가 바뀌었을 때 노출 여부를 알리고, 롤링 배너이면 현재 롤링 뷰가 부모일 때만 노출 처리를 한다.
   */
  @Override
  public void onVisibilityChanged(View changedView, int visibility) {

    AdLog.debug("#BSB - in onVisibilityChanged(changedView : " + changedView + ", visibility : " + visibility + ")" + toString());

    if (bannerView.isShown()) {
      sendBannerShow();
    } else {
      sendBannerNotShow();
    }
    if (rolling) {
      if (rollingView != null && rollingView == bannerView.getParent()) {
        handleVisibility(bannerView.isShown());
      }
    } else {
      handleVisibility(bannerView.isShown());
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    AdLog.debug("#BSB - in onWindowFocusChanged(hasWindowFocus : " + hasWindowFocus + ")");
    if (hasWindowFocus && bannerView.isShown()) {
      sendBannerShow();
    } else {
      sendBannerNotShow();
    }
    // The timer runs only while the window has focus and the banner is shown.
    handleVisibility(hasWindowFocus && bannerView.isShown());
  }

  @Override
  public void onWindowVisibilityChanged(int visibility) {
    AdLog.debug("#BSB - in onWindowVisibilityChanged(visibility : " + visibility + ")isDisableProperty:" + propertyDisabled);
    // After disableViewProperty, window visibility events neither report show state nor move the
    // timer.
    if (!propertyDisabled) {
      if (visibility == View.VISIBLE && bannerView.isShown()) {
        sendBannerShow();
      } else {
        sendBannerNotShow();
      }
      handleVisibility(visibility == View.VISIBLE && bannerView.isShown());
    } else {
      AdLog.debug("#BSB - isDisableProperty is true");
    }
  }

  @Override
  public void refreshTimer() {
    AdLog.debug("#BSB -  @Banner.refresh,isSentMessage:" + messageSent);
    // Starts a fresh full duration. Rolling banners resume only when the rolling view is the
    // banner view's parent.
    elapsedMillis = 0;
    messageSent = false;

    if (rolling) {
      if (rollingView == bannerView.getParent()) {
        dispatchVisible();
      }
    } else {
      dispatchVisible();
    }
  }

  @Override
  public void pause() {

    AdLog.debug("#BSB - @BannerSchedulerBar.pause()");

    // 배너가 보이지 않을 때만 pause 한다.
    if (!bannerView.isShown()) {
      paused = true;
    }
  }
}
