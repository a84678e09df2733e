/*
 * Handles every BannerEvent for one BannerController on the handler's thread. It updates the
 * controller's flags, draws through the shared BannerPainter and prepares the layout through
 * BannerLayoutHelper. Slow work goes to the worker as AsyncAction values through enqueueAction.
 * Retries are delayed messages to itself, with HouseBanner waiting 30000 ms before BandBanner.
 * Hiding the banner also closes it, because the worker answers CloseAdView by destroying the
 * controller.
 */
package com.weldano.tad.sdk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.info.AdInfoResult;
import com.weldano.tad.sdk.info.AdInfoValidator;
import com.weldano.tad.sdk.view.Banner;
import com.weldano.tad.sdk.view.BannerLayoutHelper;
import com.weldano.tad.sdk.view.BannerPainter;

class BannerHandler extends Handler {

   final BannerController owner;

   BannerHandler(BannerController bannerController) {
      this.owner = bannerController;
   }

   /**
    * Hide banner
    */
   private void hideBanner() {
      if (owner.bannerContainer != null) {
         owner.bannerContainer.setVisibility(View.GONE);
         // Hiding ends the controller: the worker takes CloseAdView and calls destroy.
         owner.enqueueAction(AsyncAction.CloseAdView);
      }
   }

   /**
    * Hide banner if the layout or the house banner can't be prepared.
    */
   private void hideIfNeeded() {
      // The banner stays visible only if the layout is prepared and the house banner draws.
      boolean isPrepared = prepareBannerLayout();
      if (isPrepared) {
         if (!canDrawBanner()) {
            hideBanner();
         }
      } else {
         hideBanner();
      }
   }

   /**
    * Refresh the exposure timer of every child banner
    */
   private void refreshChildViews() {
      AdLog.debug("@AdControllerBar.refreshTimer, childViewCount:"
            + owner.bannerContainer.getChildCount());

      if (owner.bannerContainer.getChildCount() > 0) {
         for (int i = 0; i < owner.bannerContainer.getChildCount(); i++) {
            final Banner banner = (Banner) owner.bannerContainer.getChildAt(i);
            // Each child's exposure is set to 30000 ms before its timer is refreshed; every child
            // is cast to Banner.
            banner.setDurationOfExposure(30000);
            banner.refreshTimer();
         }
      }
   }

   /**
    * Draw banner
    */
   private void drawBanner() {
      BannerPainter painter = BannerPainter.getInstance();

      final Message pendingAction = owner.handler
            .obtainMessage(BannerEvent.BandBanner.ordinal());

      // BannerPainter is a shared instance, so the container, banner list and pending message are
      // set again before every draw.
      painter.setContainer(owner.bannerContainer);
      painter.setBannerList(owner.bannerFetcher.getBanner());
      painter.setPendingMessage(pendingAction);

      try {
         if (painter.drawBanner(owner.context, owner.bannerFetcher)) {
            owner.drawHalted = false;
            // After a successful draw the worker checks for a live update and resets the fetcher.
            owner.enqueueAction(AsyncAction.CheckLiveUpdate);
         } else {
            AdLog.debug("!E0174: failed to draw banner");
            // On failure the fetcher is reset and the child timers are refreshed; the draw itself
            // is not retried.
            owner.bannerFetcher.reset();
            owner.handler.obtainMessage(BannerEvent.RefreshTimerOnView.ordinal())
                  .sendToTarget();
         }
      } catch (OutOfMemoryError e) {
         // Out of memory hides the banner and so closes the controller.
         owner.handler.sendEmptyMessage(BannerEvent.HideBannerToCloseBanner.ordinal());
         AdLog.error("!E0049: OutOfMemoryError", e);
      } catch (Throwable e) {
         owner.bannerFetcher.reset();
         owner.handler.obtainMessage(BannerEvent.RefreshTimerOnView.ordinal())
               .sendToTarget();
         AdLog.error("!E0122: Invalid operation to draw bar banner", e);
      }
   }

   /**
    * Returns ability for drawing banner.
    */
   private boolean canDrawBanner() {
      BannerPainter painter = BannerPainter.getInstance();
      // NULL is handled as a no-op, so this pending message starts no further step.
      Message nullMessage = obtainMessage(BannerEvent.NULL.ordinal());
      painter.setContainer(owner.bannerContainer);
      painter.setPendingMessage(nullMessage);
      boolean result = painter.drawHouseBanner(owner.context, owner.bannerFetcher);
      // Reset after the house banner draw, whatever the result.
      owner.bannerFetcher.reset();

      return result;
   }

   /**
    * Initialize layout
    */
   private boolean prepareBannerLayout() {
      BannerLayoutHelper helper = BannerLayoutHelper.getInstance();
      helper.setContext(owner.context);
      helper.setContainer(owner.bannerContainer);

      RelativeLayout.LayoutParams layoutParams = helper.getLayoutParams();
      // Right and bottom edges are aligned to the view with that id; the params come from the
      // shared helper.
      layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 37061010);
      layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 37061010);

      boolean result = helper.prepare(owner.context, owner.bannerFetcher);

      if (result) {
         // Only a prepared layout is handed to the fetcher.
         owner.bannerFetcher.setLayout(helper.getLayout());
      }

      return result;
   }

   @Override
   public void handleMessage(Message message) {
      BannerEvent event = BannerEvent.fromOrdinal(message.what);
      // Read for every message, though only BandBanner uses it.
      AdInfoResult info = AdSettings.getInstance().getInfo();
      AdLog.debug("$Handler.bar:" + event
            + ", Visiblity" + owner.bannerContainer.getVisibility()
            + ", isshown?" + owner.bannerContainer.isShown());
      switch (event) {
         case BandBanner:
            // An invalid info result drops BandBanner, so the ad cycle stops until another event
            // restarts it.
            if (AdInfoValidator.isValid(info)) {
               owner.enqueueAction(AsyncAction.DownloadAd);
            }
            break;
         case BannerShow:
            // Acts only on a change from hidden to shown; repeats are ignored.
            if (owner.bannerHidden) {
               owner.bannerHidden = false;
               AdLog.debug("BannerShow and mDrawHalted:" + owner.drawHalted
                     + ", mHasAd:" + owner.hasAd);

               if (owner.hasAd) {
                  if (owner.drawHalted
                        && owner.bannerFetcher.getBanner() != null) {
                     // Removing first keeps at most one Draw pending.
                     removeMessages(BannerEvent.Draw.ordinal());
                     sendMessage(obtainMessage(BannerEvent.Draw.ordinal()));
                  } else {
                     AdLog.debug("already or is not shown ");
                  }
               } else {
                  // No ad yet: ask for the properties step, which the propertiesReady guard lets
                  // through once.
                  owner.handler.obtainMessage(BannerEvent.InitializePropertiesRequest.ordinal())
                        .sendToTarget();
               }
            }
            break;
         case BannerNotShow:
            if (!owner.bannerHidden) {
               owner.bannerHidden = true;
               AdLog.debug("BannerNotShow and mDrawHalted:" + owner.drawHalted);
               // Dropping pending BandBanner and Draw messages, the 30 s retries included, halts
               // the cycle while hidden.
               removeMessages(BannerEvent.BandBanner.ordinal());
               removeMessages(BannerEvent.Draw.ordinal());
            }
            break;
         case Draw:
            drawBanner();
            break;
         case HouaseBannerInit:
            hideIfNeeded();
            sendMessage(obtainMessage(BannerEvent.InitializePropertiesRequest.ordinal()));
            break;
         case HouseBanner:
            sendMessageDelayed(obtainMessage(BannerEvent.BandBanner.ordinal()),
                  30000L);
            break;
         case InitializePropertiesRequest:
            if (!owner.propertiesReady) {
               // Set here and cleared by the worker's downloadBanner, so repeated requests queue
               // the properties step once per cycle.
               owner.propertiesReady = true;
               owner.enqueueAction(AsyncAction.InitializeBannerContextProperties);
            }
            break;
         case RefreshTimerOnView:
            refreshChildViews();
            break;
         case HideBannerToCloseBanner:
            hideBanner();
            break;
         case DownloadInfoRequest:
            owner.enqueueAction(AsyncAction.DownloadInfo);
            break;
         case SendToDevOnReceive:
            if (owner.listener != null) {
               owner.listener.onReceiveAd();
            }
            break;
         case SendToDevOnFail:
            if (owner.listener != null) {
               owner.listener
                     .onFailedToReceiveAd((AdListenerResponse) message.obj);
            }
            break;
         case FetchBannerRequest:
            owner.enqueueAction(AsyncAction.FetchBanner);
            break;
         case NULL:
            break;
      }

      // After destroy, each handled message repeats the teardown, interrupting a live worker and
      // clearing the queue again.
      if (owner.isDestroyed()) {
         owner.destroy();
      }
   }
}
