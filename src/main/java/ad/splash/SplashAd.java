/*
 * Runs a splash ad whose state field decides which callbacks still reach the AdListener. Any state
 * of 5 or above is final, and every hook returns early once it is reached. load can start a
 * SplashCountdown that holds this ad and dismisses it if the ad has not rendered when time runs
 * out, and destroy cancels that timer.
 */
package ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.work.JadPlacementParams;

import ad.base.AbstractAdLoader;
import ad.listener.AdListener;
import ad.util.AdLog;
import event.store.AdReporter;

/**
 * <p>
 * 功能描述：开屏广告
 * </p>
 */
public class SplashAd extends AbstractAdLoader implements SplashCountdown.SplashTimerCallback {

    /**
     * 广告状态 0：缺省（已创建），2：渲染成功，5：关闭，6：加载失败，7：渲染失败
     */
    public volatile int state = 0;
    public SplashCountdown countdown;

    @Override
    public void load() {
        // A countdown runs only when params.h is positive, lasting h seconds with one-second
        // ticks, so h = 3 gives 3000 ms. It starts before super.load, so loading time counts
        // against it.
        if (params.h > 0) {
            countdown = new SplashCountdown((long) (params.h * 1000), 1000);
            countdown.owner = this;
            countdown.start();
            state = 0;
        }
        super.load();
    }

    @Override
    public void doRenderSuccess() {
        if (isFinished()) return;
        try {
            if (loadCallback == null) {
                AdLog.logDebug("splash ad listener is null when render callback");
                return;
            }
            if (event == null) {
                // A missing event or view goes through onRenderFailed, which sets state 7 and ends
                // the ad.
                onRenderFailed(20071, "ad ins is null");
                return;
            }
            if (event.getAdView() == null) {
                onRenderFailed(20072, "ad view is null");
                return;
            }
            View adView = event.getAdView();
            // Detached from any earlier parent so the listener can add the view to its own layout.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // State 2 marks the ad as rendered, so a later countdown finish no longer dismisses
            // it.
            state = 2;
            loadCallback.onAdRendered(adView);
        } catch (Exception e) {
            onRenderFailed(20020, e.getMessage());
            AdReporter.report("", 5, 20020, e.getMessage(), 0);
        }
    }

    public SplashAd(Activity activity, JadPlacementParams params, AdListener listener) {
        super(activity, params, listener);
    }

    public final boolean isFinished() {
        // States 5, 6 and 7 count as finished.
        return state >= 5;
    }

    @Override
    public void doLoad() {
        if (isFinished()) return;
        if (loadCallback != null) {
            loadCallback.onAdClicked();
        }
    }

    @Override
    public void doClose() {
        if (isFinished()) return;
        // Set before the callback, so a close or failure arriving during or after onAdDismissed is
        // ignored.
        state = 5;
        if (loadCallback != null) {
            loadCallback.onAdDismissed();
        }
    }

    @Override
    public void onFailed(int errorCode, String errMsg) {
        if (isFinished()) return;
        state = 6;
        if (loadCallback != null) {
            loadCallback.onAdLoadFailed(errorCode, errMsg);
        }
    }

    @Override
    public void doLoadSuccess() {
        if (isFinished()) return;
        if (loadCallback != null) {
            loadCallback.onAdLoadSuccess();
        }
    }

    @Override
    public void onRenderFailed(int errorCode, String errorMsg) {
        if (isFinished()) return;
        state = 7;
        if (loadCallback != null) {
            loadCallback.onAdRenderFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void doExposure() {
        if (isFinished()) return;
        if (loadCallback != null) {
            loadCallback.onAdExposure();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The countdown holds this ad, so it stops with it.
        if (countdown != null) {
            countdown.cancel();
            countdown.owner = null;
            countdown = null;
        }
    }
}
