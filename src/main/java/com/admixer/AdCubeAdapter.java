/*
 * Wraps a Zetacube AdView as a banner source for the mixer. loadAd builds a hidden view 50 dp
 * tall, centered in the given layout, starts a request with appCode and registers this adapter as
 * listener. The receiveAd and receiveAdError callbacks forward success or failure to the base
 * class's fire methods. Interstitials are refused, and closeAdapter destroys and drops the view.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zetacube.libzc.AdView;
import com.zetacube.libzc.AdView.OnAdViewListener;

import org.json.JSONObject;

/**
 * Ad Cube 광고를 처리하기 위한 Adapter 클래스입니다.
 */
public class AdCubeAdapter extends BaseAdAdapter implements OnAdViewListener {
    /**
     * Created by loadAd and released by closeAdapter, so it is null before loading and after
     * closing, and getView returns it either way.
     */
    AdView adView;

    @Override
    public void closeAdapter() {
        super.closeAdapter();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public String getAdapterName() {
        return "adcube";
    }

    @Override
    public View getView() {
        return adView;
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

        adView = new AdView(activity);
        // Width fills the parent; height is the pixel value DisplayUtil.PixelFromDP returns for
        // 50.0f on this activity.
        RelativeLayout.LayoutParams lP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.PixelFromDP(activity, 50.0f));
        lP.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(lP);
        // Added as GONE, so the view takes no space in the layout while the request runs.
        adView.setVisibility(View.GONE);
        contentLayout.addView(adView);

        adView.loadAd(appCode, null, false);

        adView.setOnAdViewListener(this);
        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity, RelativeLayout contentLayout) {
        return false;
    }

    /**
     * The result string is ignored; any call to this method counts as a successful receive.
     */
    public void receiveAd(String result) {
        fireOnAdReceived();
    }

    /**
     * errorDetail is dropped; only the code and message reach the base class.
     */
    public void receiveAdError(int errorCode, String errorMessage, String errorDetail) {
        fireOnAdReceiveAdFailed(errorCode, errorMessage);
    }
}
