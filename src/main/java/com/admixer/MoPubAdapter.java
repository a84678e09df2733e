/*
 * Connects MoPub banners and interstitials to the mixer's callbacks. loadAd builds a hidden banner
 * for appCode, centered and 50 dp tall, and starts loading it. loadInterstitialAd creates and
 * loads a MoPubInterstitial. Both register this adapter, whose listener methods map loaded events
 * to the received notification and failed events to failure with code -1. closeAdapter destroys
 * whichever of the two objects exists.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import org.json.JSONObject;

/**
 * MoPub 광고를 처리하기 위한 Adapter 클래스입니다.
 */
public class MoPubAdapter extends BaseAdAdapter implements
        MoPubInterstitial.MoPubInterstitialListener,
        MoPubView.OnAdFailedListener,
        MoPubView.OnAdLoadedListener {
    MoPubView moPubView;
    MoPubInterstitial moPubInterstitial;

    public void OnAdFailed(MoPubView banner) {
        // The SDK passes no reason, so a fixed -1 and a generic message are reported; the
        // interstitial failure below does the same.
        fireOnAdReceiveAdFailed(-1, "Ad Request Failed");
    }

    public void OnAdLoaded(MoPubView banner) {
        fireOnAdReceived();
    }

    public void OnInterstitialFailed() {
        fireOnAdReceiveAdFailed(-1, "InterstitialAd Request Failed");
    }

    public void OnInterstitialLoaded() {
        fireOnAdReceived();
    }

    @Override
    public void closeAdapter() {
        super.closeAdapter();
        if (moPubView != null) {
            moPubView.destroy();
            moPubView = null;
        }
        if (moPubInterstitial != null) {
            moPubInterstitial.destroy();
            moPubInterstitial = null;
        }
    }

    @Override
    public String getAdapterName() {
        return "mopub";
    }

    @Override
    public View getView() {
        return moPubView;
    }

    @Override
    public void initAdapter(Context context, JSONObject adConfig, AdInfo adInfo) {
        super.initAdapter(context, adConfig, adInfo);
    }

    public boolean isSupportClickEvent() {
        return true;
    }

    @Override
    public boolean loadAd(Activity activity, RelativeLayout contentLayout) {
        if (appCode == null) return false;

        // Any exception during view setup or loading is printed and turns into a false return
        // instead of propagating.
        try {
            moPubView = new MoPubView(activity);
            moPubView.setAdUnitId(appCode);

            moPubView.setOnAdLoadedListener(this);
            moPubView.setOnAdFailedListener(this);
            moPubView.setVisibility(View.GONE);

            // density holds the banner's pixel height, the value DisplayUtil.PixelFromDP returns
            // for 50.0f.
            int density = DisplayUtil.PixelFromDP(activity, 50.0f);

            LayoutParams lP = new LayoutParams(LayoutParams.MATCH_PARENT, density);
            lP.addRule(RelativeLayout.CENTER_IN_PARENT);
            moPubView.setLayoutParams(lP);

            contentLayout.addView(moPubView);
            moPubView.loadAd();

            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity, RelativeLayout contentLayout) {
        if (appCode == null) return false;

        // This call is not wrapped in try/catch as loadAd is, so exceptions from the SDK here
        // reach the caller.
        moPubInterstitial = new MoPubInterstitial(activity, appCode);
        moPubInterstitial.setListener(this);
        moPubInterstitial.load();

        return true;
    }
}
