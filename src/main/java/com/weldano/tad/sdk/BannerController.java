/*
 * Owns one banner slot: the container view, the fetcher and the flags shared by a BannerHandler
 * and an AdAsynchronizer worker, linked through an unbounded action queue. The handler turns
 * events into actions with enqueueAction, and the worker runs them and posts events back. destroy
 * marks the controller, closes the fetcher, interrupts the worker and drops queued actions.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BannerController implements AdManager {

   boolean bannerHidden = false;
   /**
    * Set when a fetched banner could not be drawn; BannerShow uses it to send Draw.
    */
   boolean drawHalted = false;
   boolean hasAd = false;
   /**
    * Guard so InitializePropertiesRequest queues the properties step once, until downloadBanner
    * clears it.
    */
   boolean propertiesReady = false;

   /**
    * The no-argument Handler constructor binds to the looper of the thread building this
    * controller, so every BannerEvent and listener callback runs there; that thread must have a
    * looper.
    */
   final Handler handler = new BannerHandler(this);
   AdListener listener;
   /**
    * Once true, enqueueAction drops every action and the handler repeats the teardown after each
    * message.
    */
   boolean destroyed;

   /**
    * Unbounded, so put never blocks the handler's thread; the asynchronizer takes the actions in
    * order.
    */
   private final BlockingQueue actionQueue = new LinkedBlockingQueue();
   /**
    * Created with the field but started only at the end of the constructor.
    */
   private AdAsynchronizer asyncThread
         = new AdAsynchronizer(this, "T Ad Asynchronizer", actionQueue);

   Context context;
   RelativeLayout bannerContainer;
   AdBanner bannerFetcher;

   // Initializing
   public BannerController(Context context, RelativeLayout relativeLayout,
         Message message) {
      this.context = context;
      this.bannerContainer = relativeLayout;
      // Position is taken at construction; before the container is laid out its size is 0, so this
      // gives DOWN.
      this.bannerFetcher = new AdBanner(actionQueue, calculatePosition(bannerContainer));
      // Started last, because run() reads bannerContainer at once and the worker's steps use the
      // context and fetcher.
      this.asyncThread.start();
   }

   @Override
   public void initBanner() {
      handler.obtainMessage(BannerEvent.HouaseBannerInit.ordinal()).sendToTarget();
   }

   @Override
   public void onVisibilityChanged(int visibility) {
      AdLog.debug("setVisibility, Visiblity" + bannerContainer.getVisibility()
            + ", isshown?" + bannerContainer.isShown());
   }

   @Override
   public void setListener(com.weldano.tad.sdk.AdListener listener) {
      this.listener = listener;
   }

   @Override
   public boolean isValidRequest(String debugAdId, String debugAdType,
         int debugAdPeriod) {
      return true;
   }

   @Override
   public boolean isReady() {
      return true;
   }

   /**
    * Calculate position of the banner
    */
   private AdPosition calculatePosition(View view) {
      // Example: on a 1920 px display a view with top 100 and height 200 gives 200 / 2 + 100 =
      // 200, below 960, so UP; with top 1700 the value is 1800 and it stays DOWN.
      AdPosition position = AdPosition.DOWN;
      int[] viewLocation = new int[2];
      int dispHeight = view.getContext().getResources()
            .getDisplayMetrics().heightPixels;
      int viewWidth = view.getWidth();
      int viewHeight = view.getHeight();
      if (viewWidth != 0 && viewHeight != 0) {
         view.getLocationOnScreen(viewLocation);
         int viewTop = viewLocation[1];
         int viewBottom = viewHeight / 2 + viewTop;
         if (dispHeight / 2 > viewBottom) {
            position = AdPosition.UP;
         }
      }
      return position;
   }

   void notifyFailed(AdListenerResponse response) {
      // The response travels in Message.obj; the handler casts it back and calls the listener on
      // its own thread.
      Message message = handler.obtainMessage(
            BannerEvent.SendToDevOnFail.ordinal(), response);
      handler.sendMessage(message);
   }

   /**
    * Queues an action for the asynchronizer thread, restarting the thread if it has ended
    */
   void enqueueAction(AsyncAction action) {
      // A destroyed controller takes no more work, so a late message restarts no worker.
      if (destroyed)
         return;
      try {
         // A Thread can be started only once, so a worker that has ended, for example after an
         // Exit action, is replaced by a new one on the same queue.
         if (!asyncThread.isAlive()) {
            asyncThread = new AdAsynchronizer(this, "T Ad Asynchronizer",
                  actionQueue);
            asyncThread.start();
         }
         AdLog.debug("in asynchronizationManager >> queue.put(" + action + ")");
         // put does not wait on this unbounded queue; the catch covers only an interrupt of the
         // caller.
         actionQueue.put(action);
         AdLog.debug("in asynchronizationManager >> queue puted : " + action);
      } catch (InterruptedException e) {
         AdLog.error("!E0178:T Ad Queue failed", e);
      }
   }

   final boolean isDestroyed() {
      return destroyed;
   }

   @Override
   public void destroy() {
      // Set first, so enqueueAction drops actions from here on.
      destroyed = true;
      bannerFetcher.close();

      try {
         if (asyncThread.isAlive()) {
            asyncThread.interrupt();
         }
      } catch (Throwable e) {
         AdLog.error("*adAsyncManager closed", e);
      }

      try {
         // Drops actions not yet taken; a worker still running meets the interrupt at its next
         // take or loop test.
         actionQueue.clear();
      } catch (Throwable e) {
         AdLog.error("*a queue of the adAsyncManager closed", e);
      }
   }
}
