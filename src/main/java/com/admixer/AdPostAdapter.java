/*
 * Serves AdPost banners and throttles requests through a static timestamp shared by every instance
 * of the adapter. When a response arrived within the last 30 seconds, loadAd schedules a delayed
 * failure; otherwise it builds a hidden MobileAdView and starts it, and if the view already
 * reports an available ad it also schedules a delayed success. Delayed outcomes come back through
 * onCommandCompleted, keyed by the task tag. Live responses arrive in onReceive, which stamps the
 * time and maps the SDK code to success or a named failure. closeAdapter stops and releases the
 * view and cancels any pending task.
 */
package com.admixer;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.admixer.Command.OnCommandCompletedListener;
import com.admixer.Logger.LogLevel;
import com.nbpcorp.mobilead.sdk.MobileAdListener;
import com.nbpcorp.mobilead.sdk.MobileAdView;

/**
 * AdPost 광고를 처리하기 위한 Adapter 클래스입니다.
 */
public class AdPostAdapter extends BaseAdAdapter implements OnCommandCompletedListener, MobileAdListener {
    MobileAdView mobileAdView;

    /**
     * Holds the scheduled delayed outcome so that closeAdapter can cancel it before it fires.
     */
    DelayedTask pendingTask;
    /**
     * Tag values stored on pendingTask; onCommandCompleted switches on them to choose success or
     * failure.
     */
    final static int RESULT_RECENT = 1;
    final static int RESULT_RATE_LIMITED = 2;

    /**
     * Static, so one adapter's response throttles every other instance. A value of 0 means no
     * response has been seen yet, which disables both the 30 second limit and the reuse check.
     */
    static long lastReceiveTime = 0;

    @Override
    public void closeAdapter() {
        super.closeAdapter();
        if (mobileAdView != null) {
            mobileAdView.stop();
            mobileAdView.setListener(null);
            mobileAdView.destroy();
            mobileAdView = null;
        }

        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
    }

    @Override
    public String getAdapterName() {
        return "adpost";
    }

    @Override
    public View getView() {
        return mobileAdView;
    }

    @Override
    public boolean loadAd(Activity activity, RelativeLayout contentLayout) {
        if (appCode == null) return false;

        // For example, a response 12,000 ms ago gives 12000, which is within the 30,000 ms window,
        // so no new view is created and the request fails after a delay.
        long termFromLastAd = System.currentTimeMillis() - lastReceiveTime;
        // 최근 30초 이내에 응답을 받았다면 새로 요청하지 않고 지연 후 실패로 처리한다.
        if (lastReceiveTime != 0 && termFromLastAd <= 30 * 1000) {
            // The failure is reported after a delay instead of immediately, and the tag tells
            // onCommandCompleted which outcome to fire.
            pendingTask = new DelayedTask(10);
            pendingTask.setOnCommandCompletedListener(this);
            pendingTask.tag = RESULT_RATE_LIMITED;

            Logger.writeLog(LogLevel.Debug, "AdPost 30 second limit applied");

            pendingTask.execute();
        } else {
            LayoutParams lP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mobileAdView = new MobileAdView(activity);
            mobileAdView.setChannelID(appCode);
            mobileAdView.setLayoutParams(lP);
            mobileAdView.useAnimation(false);

            mobileAdView.setListener(this);
            // Test mode follows the setting on the shared AdInfo.
            mobileAdView.setTest(adInfo.testMode);
            mobileAdView.setVisibility(View.GONE);
            contentLayout.addView(mobileAdView);

            mobileAdView.start();

            // 이전에 받은 광고를 바로 사용할 수 있으면 지연 후 수신 성공으로 처리한다.
            if (lastReceiveTime != 0 && mobileAdView.isAdAvailable()) {
                Logger.writeLog(LogLevel.Debug, "AdPost - Recent result applied");

                pendingTask = new DelayedTask(10);
                pendingTask.setOnCommandCompletedListener(this);
                pendingTask.tag = RESULT_RECENT;

                pendingTask.execute();
            }
        }

        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity, RelativeLayout contentLayout) {
        return false;
    }

    @Override
    public void onCommandCompleted(Command command) {
        switch (command.getTag()) {
            case RESULT_RECENT:
                // Counts as a fresh response, so any loadAd within the next 30 seconds is
                // throttled.
                lastReceiveTime = System.currentTimeMillis();
                fireOnAdReceived();
                break;
            case RESULT_RATE_LIMITED:
                // The throttled case always reports code 1000 with ERROR_RELOAD_TIME.
                fireOnAdReceiveAdFailed(1000, "ERROR_RELOAD_TIME");
                break;
        }
    }

    @Override
    public void onReceive(int code) {
        String description;

        // The time is stamped before the code is checked, so failed responses also open the 30
        // second window.
        lastReceiveTime = System.currentTimeMillis();
        // Codes 0 and 104 both take the success branch. Every other code is reported as a failure
        // with a label, and codes not listed below become ERROR_UNKNOWN.
        if (code != 0 && code != 104) {
            switch (code) {
                case 104:
                    description = "ERROR_WAIT_FOR_APPROVAL";
                    break;

                case 3:
                    description = "ERROR_NETWORK";
                    break;

                case 4:
                    description = "ERROR_INVALID_REGION";
                    break;
                case 5:
                    description = "ERROR_INVALID_STATE";
                    break;

                case 105:
                    description = "ERROR_INVALID_MEDIA";
                    break;
                case 106:
                    description = "ERROR_INVALID_CHANNEL";
                    break;

                case 102:
                    description = "ERROR_INVALID_REQUEST";
                    break;

                case 101:
                    description = "ERROR_INTERNAL";
                    break;

                case 103:
                    description = "ERROR_NO_ADS";
                    break;

                default:
                    description = "ERROR_UNKNOWN";
                    break;
            }

            Logger.writeLog(LogLevel.Debug, "AdPost - ad receive failed : " + code + "(" + description + ")");
            fireOnAdReceiveAdFailed(code, description);
        } else {
            Logger.writeLog(LogLevel.Debug, "AdPost - ad received : " + code);

            fireOnAdReceived();
        }
    }
}
