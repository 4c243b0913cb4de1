/*
 * Passes an interstitial ad view straight to the AdListener, without a wrapping container, and
 * forwards each AbstractAdLoader hook to a listener callback when one is set. A missing event and
 * onRenderFailed both reach the listener through onAdLoadFailed. A missing view or a thrown
 * exception goes to onAdRenderFailed.
 */
package ad.interstitial;

import android.app.Activity;
import android.view.View;

import com.jd.ad.sdk.work.JadPlacementParams;

import ad.base.AbstractAdLoader;
import ad.listener.AdListener;
import ad.util.AdLog;
import event.store.AdReporter;

/**
 * <p>
 * 功能描述：全屏插屏广告
 * </p>
 */
public final class InterstitialAd extends AbstractAdLoader implements View.OnAttachStateChangeListener {

    public InterstitialAd(Activity activity, JadPlacementParams params, AdListener listener) {
        super(activity, params, listener);
    }

    @Override
    public void doRenderSuccess() {
        try {
            if (loadCallback == null) {
                AdLog.logDebug("interstitial ad listener is null when render callback");
                return;
            }
            if (event == null) {
                // A missing event counts as a load failure with code 20069.
                loadCallback.onAdLoadFailed(20069, "ad ins is null");
                return;
            }
            if (event.getAdView() == null) {
                loadCallback.onAdRenderFailed(20070, "ad view is null");
                return;
            }
            View adView = event.getAdView();
            // The view is handed over as it is, still attached to any parent it already has.
            loadCallback.onAdRendered(adView);
        } catch (Exception e) {
            // Exceptions are reported as 20030, both to the listener and to AdReporter.
            loadCallback.onAdRenderFailed(20030, e.getMessage());
            AdReporter.report("", 5, 20030, e.getMessage(), 0);
        }
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    public void doLoad() {
        // Forwards to the listener's click callback.
        if (loadCallback != null) {
            loadCallback.onAdClicked();
        }
    }

    @Override
    public void doClose() {
        if (loadCallback != null) {
            loadCallback.onAdDismissed();
        }
    }

    @Override
    public void onFailed(int errorCode, String errMsg) {
        if (loadCallback != null) {
            loadCallback.onAdLoadFailed(errorCode, errMsg);
        }
    }

    @Override
    public void doLoadSuccess() {
        if (loadCallback != null) {
            loadCallback.onAdLoadSuccess();
        }
    }

    @Override
    public void onRenderFailed(int errorCode, String errorMsg) {
        // Render failures arrive at the listener as load failures, keeping their code and message.
        if (loadCallback != null) {
            loadCallback.onAdLoadFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void doExposure() {
        if (loadCallback != null) {
            loadCallback.onAdExposure();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Stops further attach callbacks from this view once it leaves the window.
        view.removeOnAttachStateChangeListener(this);
    }
}
