/*
 * Connects Mobclix banners and full-screen ads to the mixer's callbacks. loadAd adds a centered
 * MobclixMMABannerXLAdView with this adapter as listener. The banner callbacks show the view on
 * success, or hide it and report failure. loadInterstitialAd creates a MobclixFullScreenAdView
 * that requests and displays in a single call, and its callbacks report load, failure and
 * dismissal. closeAdapter detaches and destroys the banner.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import org.json.JSONObject;

/**
 * Mobclix 광고를 처리하기 위한 Adapter 클래스입니다.
 */
public class MobclixAdapter extends BaseAdAdapter implements MobclixAdViewListener, MobclixFullScreenAdViewListener {
    MobclixMMABannerXLAdView bannerView;
    MobclixFullScreenAdView fullScreenView;

    @Override
    public void closeAdapter() {
        super.closeAdapter();
        if (bannerView != null) {
            bannerView.removeMobclixAdViewListener(this);
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public String getAdapterName() {
        return "mobclix";
    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public void initAdapter(Context context, JSONObject adConfig, AdInfo adInfo) {
        super.initAdapter(context, adConfig, adInfo);
    }

    public boolean isSupportClickEvent() {
        return true;
    }

    /**
     * Listener hook that hands null back to the SDK; query below does the same.
     */
    public String keywords() {
        return null;
    }

    @Override
    public boolean loadAd(Activity activity, RelativeLayout contentLayout) {
        if (appCode == null) return false;

        // Exceptions while creating, configuring or adding the banner are printed and produce a
        // false return.
        try {
            bannerView = new MobclixMMABannerXLAdView(activity);
            bannerView.addMobclixAdViewListener(this);

            LayoutParams lP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lP.addRule(RelativeLayout.CENTER_IN_PARENT);
            bannerView.setLayoutParams(lP);

            contentLayout.addView(bannerView);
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

        fullScreenView = new MobclixFullScreenAdView(activity);
        fullScreenView.addMobclixAdViewListener(this);
        fullScreenView.requestAndDisplayAd();

        return true;
    }

    public void onAdClick(MobclixAdView view) {
    }

    public void onCustomAdTouchThrough(MobclixAdView view, String data) {
    }

    public void onDismissAd(MobclixFullScreenAdView view) {
        fireOnInterstitialAdClosed();
    }

    public void onFailedLoad(MobclixAdView view, int errorCode) {
        // The codes -777777 and -999999 return at once, so the banner keeps its current visibility
        // and no failure is reported.
        if (errorCode == -777777)
        {
            return;
        }

        if(errorCode == -999999)
        {
            return;
        }

        // The banner is set to GONE so that a failed banner takes no space; onSuccessfulLoad makes
        // it visible again.
        if (bannerView != null)
            bannerView.setVisibility(View.GONE);

        fireOnAdReceiveAdFailed(errorCode, "Ad Request Failed" + "(" + errorCode + ")");
    }

    public void onFailedLoad(MobclixFullScreenAdView view, int errorCode) {
        // The message embeds the code; for example, 12 gives "Interstitial Ad Request Failed(12)".
        fireOnAdReceiveAdFailed(errorCode, "Interstitial Ad Request Failed" + "(" + errorCode + ")");
    }

    public void onFinishLoad(MobclixFullScreenAdView view) {
        fireOnAdReceived();
    }

    public boolean onOpenAllocationLoad(MobclixAdView view, int code) {
        return false;
    }

    public void onPresentAd(MobclixFullScreenAdView view) {
    }

    public void onSuccessfulLoad(MobclixAdView view) {
        // The null check skips the visibility change once closeAdapter has released the banner,
        // but success is still reported.
        if (bannerView != null)
            bannerView.setVisibility(View.VISIBLE);

        fireOnAdReceived();
    }

    public String query() {
        return null;
    }
}
