/*
 * Receives a replaced banner view as msg.obj, switches off its property handling, then removes it
 * from the painter's container; animation-end listeners and the hidden-container path send these
 * messages.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldano.tad.sdk.AdLog;

/**
 * 메시지로 전달된 이전 배너를 비활성화하고 컨테이너에서 삭제한다.
 */
class OldBannerRemover extends Handler{
    final BannerPainter painter;
    OldBannerRemover(BannerPainter painter) {
      super();
      this.painter = painter;
    }
    
    @Override
    public void handleMessage(Message msg) {
      if (msg.obj != null) {
        View oldBanner = (View)msg.obj;
        // The obj must implement Banner; any other non-null object throws ClassCastException here.
        Banner banner = (Banner)oldBanner;
        
        AdLog.verbose("disableViewProperty oldBanner in BannerPainter");
        banner.disableViewProperty();
        
        painter.container.removeView(oldBanner);
      }
    }
  }
