/*
 * Connects TAD banners and full-screen banners to the mixer. loadAd creates a centered AdView
 * through the SDK factory with this adapter as listener. Its receive callbacks forward success, or
 * a failure built from the response enum. loadInterstitialAd shows an AdFullScreenBannerManager
 * directly. closeAdapter detaches the listener and drops both references.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.weldano.tad.AdFullScreenBannerManager;
import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.AdListenerResponse;

import org.json.JSONObject;

/**
 * TAD 광고를 처리하기 위한 Adapter 클래스입니다.
 */
public class TAdAdapter extends BaseAdAdapter implements AdListener {
    com.weldano.tad.AdView tadView;
    AdFullScreenBannerManager fullScreenBanner;

    @Override
    public void closeAdapter() {
        super.closeAdapter();
        if (tadView != null) {
            tadView.setAdListener(null);
            tadView = null;
        }

        if (fullScreenBanner != null)
            fullScreenBanner = null;
    }

    @Override
    public String getAdapterName() {
        return "tad";
    }

    @Override
    public View getView() {
        return tadView;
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
        // The params are built before the appCode check, so a null appCode just discards them.
        LayoutParams lP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        if (appCode == null) return false;

        lP.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The view comes from the SDK's createAdView factory rather than a constructor.
        tadView = com.weldano.tad.AdView.createAdView(activity);
        tadView.setLayoutParams(lP);
        tadView.setAdListener(this);

        contentLayout.addView(tadView);

        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity, RelativeLayout contentLayout) {
        if (appCode == null) return false;

        fullScreenBanner = new AdFullScreenBannerManager();
        fullScreenBanner.show(activity);

        return true;
    }

    @Override
    public void onFailedToReceiveAd(AdListenerResponse response) {
        // The enum's ordinal becomes the error code and its string the message, so the code
        // depends on the constant's declared position in AdListenerResponse.
        fireOnAdReceiveAdFailed(response.ordinal(), response.toString());
    }

    @Override
    public void onReceiveAd() {
        fireOnAdReceived();
    }
}
