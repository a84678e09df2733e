/*
 * Runs the background worker for one banner slot: a thread that takes AsyncAction values from a
 * blocking queue shared with BannerController and does the slow network and loading steps. Each
 * step reports back by posting BannerEvent messages to the controller's handler, which then puts
 * the next action on the queue. The usual order is init properties, download info, download ad,
 * fetch banner, draw, then check live update. Most failures tell the listener and retry through a
 * handler message delayed by 30000 ms. The worker reads and writes the controller's flags and
 * fetcher, which the handler's thread also uses.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.info.AdInfoResult;
import com.weldano.tad.sdk.terms.TermsStore;
import com.weldano.tad.sdk.view.Banner;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

class AdAsynchronizer extends Thread {

   final BannerController owner;
   /**
    * Each worker has its own store, so a replacement worker started by enqueueAction begins with a
    * new one.
    */
   final TermsStore termsStore = new TermsStore();
   /**
    * Posted to the container on HideBanner, so it runs on the view's UI thread rather than on this
    * worker.
    */
   private final Runnable refreshTask = new RefreshRunnable(this);

   /**
    * Also filled by the controller; a replacement worker keeps reading the same queue, so actions
    * still waiting survive the restart.
    */
   BlockingQueue actionQueue;

   public AdAsynchronizer(final BannerController bannerController, String name,
         BlockingQueue queue) {
      super(name);
      this.owner = bannerController;
      this.actionQueue = queue;
   }

   /**
    * Handle an event notice
    */
   private void releaseBanner() {
      owner.bannerFetcher.release(owner.context);
   }

   /**
    * Refresh View
    */
   private void postRefresh() {
      // Without a container there is nothing to post to, and the HideBanner action is dropped.
      if (owner.bannerContainer != null) {
         owner.bannerContainer.post(refreshTask);
      }
   }

   /**
    * Send request for download banner info
    */
   private void requestDownloadInfo() {
      AdSession session = AdSettings.getSession();
      // Settings are initialized with the stored terms before DownloadInfoRequest goes out, so the
      // DownloadInfo step that follows runs after this initialization.
      AdSettings.getInstance().initialize(owner.context, session, termsStore.load());
      // The download is not called directly: the handler turns this message into a DownloadInfo
      // action, queued behind any actions already waiting.
      owner.handler
            .obtainMessage(BannerEvent.DownloadInfoRequest.ordinal())
            .sendToTarget();
   }

   /**
    * Download info through network
    */
   private void downloadInfo() {
      AdSettings settings = AdSettings.getInstance();
      AdSession session = AdSettings.getSession();

      // If the session is not both running and active, nothing is sent, so the chain stops here
      // until another event queues an action.
      if (session.isRunning() && session.isActive()) {

         // Read before the download, so whether the result is saved depends on the session's state
         // before this download.
         final boolean termsInitialized = session.isTermsInitialized();
         AdInfoResult resultData = null;
         try {
            resultData = settings.downloadInfo(owner.context, true, true);
         } catch (IOException e) {
            AdLog.error("Info:IOException", e);
            // On a network or SDK error the listener is told and the info step is retried 30 s
            // later through DownloadInfoRequest; resultData stays null, so the success branch
            // below is skipped.
            owner.notifyFailed(AdListenerResponse.NETWORK_ERROR);
            owner.handler.sendMessageDelayed(owner.handler
                  .obtainMessage(BannerEvent.DownloadInfoRequest.ordinal()),
                  30000L);
         } catch (AdException e) {
            AdLog.error("ProcedureIOException", e);
            owner.notifyFailed(AdListenerResponse.INTERNAL_ERROR);
            owner.handler.sendMessageDelayed(owner.handler
                  .obtainMessage(BannerEvent.DownloadInfoRequest.ordinal()),
                  30000L);
         }

         if (resultData != null) {
            AdLog.debug("RESULT_.isTermsInitialized()=" + termsInitialized);

            if (termsInitialized) {
               termsStore.save(owner.context, resultData);
            }

            // The config reaches the fetcher before BandBanner is sent, so the DownloadAd step the
            // handler queues in reply runs after it is set.
            owner.bannerFetcher.setAdConfig(resultData.getAdConfig());
            owner.handler.obtainMessage(BannerEvent.BandBanner.ordinal())
                  .sendToTarget();
            AdLog.debug("in downloadInfo() >> sendMessage(BandBanner)");
         }
      } else {
         AdLog.info("@terminated");
      }
   }

   /**
    * Check for a live update and reset the banner
    */
   private void applyBannerConfig() {
      owner.bannerFetcher.checkLiveUpdate(owner.context);
      owner.bannerFetcher.reset();
   }

   /**
    * Download every banner images.
    */
   private void fetchBanner() throws InterruptedException {
      AdBanner2 adBanner = owner.bannerFetcher.getBanner();

      if (adBanner == null) {
         // Thrown outside the try, so it goes straight out of run()'s loop into its catch, which
         // destroys the controller and ends this worker.
         throw new InterruptedException("Banner is null");
      }

      try {
         adBanner.fetch(owner.context);
         // Cleared once the fetch succeeds and set again below when the banner cannot be drawn
         // now.
         owner.drawHalted = false;
         if (!owner.bannerHidden) {
            AdLog.debug("After Fetch - mBannerHidden:" + owner.bannerHidden);
            if (owner.bannerContainer.isShown()) {
               // @banner on the foreground
               AdLog.debug("mBannerHidden is false and it's visible... will be drawed");
               owner.handler.sendEmptyMessage(BannerEvent.Draw.ordinal());
            } else {
               AdLog.debug("mBannerHidden is false and it's not visible...it's wait time");
               // Marks a fetched but undrawn banner; BannerShow sends Draw when this is set and
               // the fetcher still holds a banner.
               owner.drawHalted = true;
               if (owner.bannerContainer.getChildCount() > 0) {
                  for (int i = 0; i < owner.bannerContainer.getChildCount(); i++) {
                     // Every child of the container is cast to Banner, so the container must hold
                     // only Banner views.
                     Banner b = (Banner) owner.bannerContainer.getChildAt(i);
                     b.pause();
                  }
               }
            }
         } else {
            AdLog.debug("mBannerHidden is true, mDrawHalted set true");
            owner.drawHalted = true;
         }
      } catch (IOException e) {
         // On a network failure the fetcher is reset and the ad cycle restarts 30 s later with
         // BandBanner.
         owner.notifyFailed(AdListenerResponse.NETWORK_ERROR);
         owner.bannerFetcher.reset();
         owner.handler.sendMessageDelayed(owner.handler
               .obtainMessage(BannerEvent.BandBanner.ordinal()),
               30000L);
         AdLog.error("!E0050:IOException", e);
      } catch (OutOfMemoryError e) {
         owner.notifyFailed(AdListenerResponse.INTERNAL_ERROR);
         // Out of memory hides the banner, which queues CloseAdView and so destroys the
         // controller; no retry is scheduled.
         owner.handler.sendEmptyMessage(BannerEvent.HideBannerToCloseBanner.ordinal());
         AdLog.error("!E0051:OutOfMemoryError", e);
      } catch (NullPointerException e) {
         owner.notifyFailed(AdListenerResponse.INTERNAL_ERROR);
         // Only a reset; no retry is scheduled here.
         owner.bannerFetcher.reset();
         AdLog.error("!E0052:NullPointerException", e);
      } catch (InterruptedException e) {
         owner.notifyFailed(AdListenerResponse.INTERNAL_ERROR);
         AdLog.error("!E0053:InterruptedException", e);
         // Rethrown so the interrupt ends run() rather than being swallowed.
         throw e;
      }
   }

   /**
    * Request banner and send the result(banner or none) to handler
    */
   private void downloadBanner() {
      AdInfoResult info = AdSettings.getInstance().getInfo();
      if (info == null) {
         AdLog.debug("!E0173: info is null when downloading banner");
         // No ad is requested without info; clearing the flag lets the next
         // InitializePropertiesRequest start the chain again.
         owner.propertiesReady = false;
      } else {
         try {
            if (owner.bannerFetcher.requestAd(owner.context, true)) {
               AdBanner2 banner = owner.bannerFetcher.getBanner();

               // Checking promotion
               if (banner.getAd(0).getAdId().equals(SdkConfig.appId)
                     && !PromotionChecker.isPromotionEnabled()) {
                  // When the first ad's id equals SdkConfig.appId and promotion is off, the ad
                  // counts as none and HouseBanner retries BandBanner in 30 s.
                  AdLog.warn("promotion - NO_AD");
                  owner.notifyFailed(AdListenerResponse.NO_AD);
                  owner.handler.obtainMessage(BannerEvent.HouseBanner.ordinal())
                        .sendToTarget();
               } else {
                  // A usable ad: the listener gets onReceiveAd, and the handler answers
                  // FetchBannerRequest by queueing FetchBanner.
                  owner.handler
                        .sendEmptyMessage(BannerEvent.SendToDevOnReceive.ordinal());
                  owner.handler
                        .obtainMessage(BannerEvent.FetchBannerRequest.ordinal())
                        .sendToTarget();
                  owner.hasAd = true;
               }
            } else {
               owner.notifyFailed(AdListenerResponse.NO_AD);
               // With no ad a retry is scheduled only while the container is shown; otherwise
               // nothing is queued until another event restarts the chain.
               if (owner.bannerContainer.isShown()) {
                  AdLog.debug("nNO_AD But It's Shown So Refresh 30s");
                  owner.handler.obtainMessage(BannerEvent.HouseBanner.ordinal())
                        .sendToTarget();
               } else {
                  AdLog.debug("nNO_AD and It's not Shown So WAIT STATE");
               }
               owner.hasAd = false;
            }
         } catch (IOException e) {
            owner.hasAd = false;
            AdLog.error("!E0172:T Ad Connector: all conneciton closed", e);
            owner.notifyFailed(AdListenerResponse.NETWORK_ERROR);
            // A connection failure retries through HouseBanner, BandBanner after 30 s; the two
            // parse failures below only reset the fetcher and schedule nothing.
            owner.handler.obtainMessage(BannerEvent.HouseBanner.ordinal())
                  .sendToTarget();
         } catch (AdException e) {
            owner.hasAd = false;
            AdLog.error("!E0172:T Ad Connector: invalid data parsed", e);
            owner.notifyFailed(AdListenerResponse.INTERNAL_ERROR);
            owner.bannerFetcher.reset();
         } catch (Exception e) {
            owner.hasAd = false;
            AdLog.error("!E0173:T Ad Connector: invalid data parsed", e);
            owner.notifyFailed(AdListenerResponse.INTERNAL_ERROR);
            owner.bannerFetcher.reset();
         } finally {
            // Runs on every path, so a later InitializePropertiesRequest can queue the properties
            // step again.
            owner.propertiesReady = false;
         }
      }
   }

   @Override
   public void run() {
      AdLog.debug("*T Ad Connector start:" + this + ", Visiblity"
            + owner.bannerContainer.getVisibility()
            + ", isshown?" + owner.bannerContainer.isShown());

      try {
         // Ends on interrupt, on an Exit action, or when a step throws InterruptedException;
         // CloseAdView destroys the controller, which interrupts this thread, so the loop test
         // stops it before the next take.
         while (!isInterrupted()) {
            AdLog.debug("in AdAsynchronizer >> queue.take()");
            // Blocks until an action is put; an interrupt while waiting lands in the catch below.
            AsyncAction action = (AsyncAction) actionQueue.take();
            AdLog.debug("in AdAsynchronizer >> queue taked + rq : " + action);
            if (action == null || action.equals(AsyncAction.Exit)) break;
            AdLog.debug("$Asynchronizer.bar:" + action);

            switch (action) {
               case DownloadAd:
                  downloadBanner();
                  break;
               case FetchBanner:
                  fetchBanner();
                  break;
               case DownloadInfo:
                  downloadInfo();
                  break;
               case CheckLiveUpdate:
                  applyBannerConfig();
                  break;
               case InitializeBannerContextProperties:
                  requestDownloadInfo();
                  break;
               case HideBanner:
                  postRefresh();
                  break;
               case CloseAdView:
                  owner.destroy();
                  break;
               case EventNotice:
                  releaseBanner();
                  break;
               default:
            }
         }
         AdLog.info("in AdAsynchronizer >> INTERRUPTED!!!");
      } catch (InterruptedException e) {
         // An InterruptedException from take, a null banner or fetch destroys the controller,
         // after which enqueueAction accepts no more actions.
         owner.destroy();
         AdLog.error("$Asynchronizer.bar.e", e);
      }
      AdLog.debug("*T Ad Connector ends:bar");
   }
}
