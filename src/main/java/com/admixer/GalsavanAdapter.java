/*
 * Drives a Galsavan AdView in either banner or interstitial mode, recorded in isInterstitial so
 * that getView withholds the view in interstitial mode. Both load methods first overlay age, gps
 * and allow_call from adConfig onto the default targeting fields. They then build a Galsavan
 * AdInfo from appCode, the user's gender and those values (cpc for banners, cpm for interstitials)
 * and add the view to the layout with this adapter as listener. onReceiveAd turns non-chargeable
 * ads into a failure and otherwise reports success through a DelayedTask whose completion reaches
 * onCommandCompleted. Either close callback reports the interstitial as closed.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.admixer.Command.OnCommandCompletedListener;
import com.galsavan.android.ad.AdListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Galsavan 광고를 처리하기 위한 Adapter 클래스입니다.
 */
public class GalsavanAdapter extends BaseAdAdapter implements OnCommandCompletedListener, AdListener {
    com.galsavan.android.ad.AdView galsavanAdView;
    com.galsavan.android.ad.AdInfo galsavanAdInfo;
    /**
     * Pending success notification from onReceiveAd, kept so that closeAdapter can cancel it.
     */
    DelayedTask pendingTask;
    boolean isInterstitial;

    /**
     * Defaults used when adConfig lacks a key. Values read by one load call stay in these fields
     * for later loads on the same adapter.
     */
    String ageTarget = "all";
    String gpsSetting = "off";
    String allowCallSetting = "yes";

    @Override
    public void closeAdapter() {
        super.closeAdapter();
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
        if (galsavanAdView != null) {
            galsavanAdView.setAdListener(null);
            galsavanAdView.stopLoading();
            galsavanAdView.destroy();
            galsavanAdView = null;
        }
    }

    @Override
    public String getAdapterName() {
        return "galsavan";
    }

    @Override
    public View getView() {
        return isInterstitial ? null : galsavanAdView;
    }

    @Override
    public void initAdapter(Context context, JSONObject adConfig, AdInfo adInfo) {
        super.initAdapter(context, adConfig, adInfo);
    }

    public boolean isSupportClickEvent() {
        return false;
    }

    @Override
    public boolean loadAd(Activity activity, RelativeLayout contentLayout) {
        if (appCode == null) return false;

        // A JSONException is only printed, so targeting keeps the values already set for the
        // failing key and for any keys after it.
        try {
            if (adConfig.has("age"))
                ageTarget = adConfig.getString("age");
            if (adConfig.has("gps"))
                gpsSetting = adConfig.getString("gps");
            if (adConfig.has("allow_call"))
                allowCallSetting = adConfig.getString("allow_call");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        galsavanAdInfo = new com.galsavan.android.ad.AdInfo();
        // The trailing arguments are fixed as "default", 0 and false. The priority is then taken
        // from the shared AdInfo's thread priority.
        galsavanAdInfo.initData(appCode, "cpc", adInfo.getGender().toString(), ageTarget, gpsSetting, "default", allowCallSetting, 0, false);
        galsavanAdInfo.setPriority(adInfo.getThreadPriority());

        galsavanAdView = new com.galsavan.android.ad.AdView(activity);
        LayoutParams lP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The banner starts hidden and uses wrap-content size, while the interstitial below starts
        // visible and centered at full width.
        galsavanAdView.setVisibility(View.GONE);
        galsavanAdView.setAdListener(this);
        galsavanAdView.setLayoutParams(lP);
        contentLayout.addView(galsavanAdView);

        isInterstitial = false;

        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity, RelativeLayout contentLayout) {
        if (appCode == null) return false;

        try {
            if (adConfig.has("age"))
                ageTarget = adConfig.getString("age");
            if (adConfig.has("gps"))
                gpsSetting = adConfig.getString("gps");
            if (adConfig.has("allow_call"))
                allowCallSetting = adConfig.getString("allow_call");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        galsavanAdInfo = new com.galsavan.android.ad.AdInfo();
        galsavanAdInfo.setPriority(5);
        galsavanAdInfo.initData(appCode, "cpm", adInfo.getGender().toString(), ageTarget, gpsSetting, "default", allowCallSetting, 0, false);
        galsavanAdInfo.setPriority(adInfo.getThreadPriority());

        galsavanAdView = new com.galsavan.android.ad.AdView(activity);
        LayoutParams lP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lP.addRule(RelativeLayout.CENTER_IN_PARENT);
        galsavanAdView.setVisibility(View.VISIBLE);
        galsavanAdView.setAdListener(this);
        // Here the layout params are passed to addView rather than set on the view beforehand.
        contentLayout.addView(galsavanAdView, lP);

        // From here on getView returns null for this adapter until loadAd runs again.
        isInterstitial = true;

        return true;
    }

    public void onCloseInterstitialAd() {
        fireOnInterstitialAdClosed();
    }

    @Override
    public void onCloseScreen() {
        fireOnInterstitialAdClosed();
    }

    @Override
    public void onCommandCompleted(Command command) {
        // Every completed task means success; no tag is checked because onReceiveAd is the only
        // place that schedules one.
        fireOnAdReceived();
    }

    @Override
    public void onFailedToReceiveAd(boolean result) {
        // The error code and message are read from the current galsavanAdView, so this relies on the
        // view still being set.
        fireOnAdReceiveAdFailed(galsavanAdView.getErrorCode(), galsavanAdView.getErrorMessage());
    }

    @Override
    public void onReceiveAd() {
        // The null check drops callbacks that arrive after closeAdapter has released the view.
        if (galsavanAdView != null) {
            // Non-chargeable ads are reported as a failure with code 0x80000004 and "No Fill"
            // instead of as success.
            if (!galsavanAdView.isChargeableAd())
                fireOnAdReceiveAdFailed(0x80000004, "No Fill");
            else {
                // Success is posted through a DelayedTask built with 10 rather than fired inline,
                // and closeAdapter can still cancel it.
                pendingTask = new DelayedTask(10);
                pendingTask.setOnCommandCompletedListener(this);
                pendingTask.execute();
            }
        }
    }

    @Override
    public void onShowScreen() {

    }
}
