package com.weldano.tad.sdk.view;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.weldano.tad.sdk.AdBanner;

class SlideEndListener implements Animation.AnimationListener{
  final BannerPainter painter;
  private final AdBanner banner;
  private final View oldBanner;
  
  SlideEndListener(BannerPainter painter, AdBanner banner) {
    this.painter = painter;
    this.banner = banner;
    this.oldBanner = banner.getBannerView();
  }
  
  @Override
  public void onAnimationEnd(Animation animation) {
    // The banner view is read when the listener is made, before the new view replaces it, and is
    // passed to the painter's remover handler.
    Message m = painter.handler.obtainMessage();
    m.obj = oldBanner;
    m.sendToTarget();
  }

  @Override
  public void onAnimationRepeat(Animation animation) {}

  @Override
  public void onAnimationStart(Animation animation) {}
}
