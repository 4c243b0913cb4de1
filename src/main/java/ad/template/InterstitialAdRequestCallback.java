/*
 * Receives the outcome of a gateway ad request for an interstitial placement and turns it into
 * reports and a listener callback. The listener is treated as a JadInterstitialAdapter throughout,
 * so every error goes to its onError, while success is written into the adapter's own state. A
 * response succeeds only when the HTTP status is 200 and the parsed AdData code is 0. Then an
 * InterstitialAdImpl is built, its image load is started with the weakly held activity, and
 * delivery to the adapter is deferred to a Runnable run by AdExecutor.
 */
package ad.template;

import android.app.Activity;

import app.splash2.InterstitialAdImpl;
import app.splash2.InterstitialAdItem;
import app.splash2.JadInterstitialAdapter;
import ad.mediation.adapter.core.common.AdConstants;
import ad.mediation.adapter.core.dispatch.LoadResultDispatcher;
import ad.mediation.adapter.core.listener.AdapterLoadListener;
import ad.mediation.adapter.core.model.data.AdData;
import ad.mediation.adapter.core.net.GatewayClient;
import ad.mediation.adapter.core.net.GatewayResponse;
import event.store.AdReporter;
import ad.util.AdExecutor;
import ad.util.AdLog;
import app.shared.net.http.util.UrlUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InterstitialAdRequestCallback implements GatewayClient.LoadResultCallback {

    /**
     * Wall-clock milliseconds when the request was sent. Each outcome reports now minus this as a
     * decimal string: sent at 1000 and answered at 1350 gives "350".
     */
    public final long startTime;
    public final String placementId;
    public final AdCallbacks.AdEventListener listener;
    public final int adType;
    /**
     * Held weakly so a pending request does not keep the activity alive; get() can return null by
     * the time a response arrives.
     */
    public final WeakReference<Activity> activityRef;

    public InterstitialAdRequestCallback(SplashAdLoader loader, long startTime, String placementId, AdCallbacks.AdEventListener listener, int adType, WeakReference<Activity> activityRef) {
        this.startTime = startTime;
        this.placementId = placementId;
        this.listener = listener;
        this.adType = adType;
        this.activityRef = activityRef;
    }

    /**
     * Transport failure: the elapsed time, the error and a fixed request-fail marker are reported
     * before the same code and message are forwarded to the adapter.
     */
    @Override
    public void onError(int code, String message) {
        long dur = System.currentTimeMillis() - startTime;
        AdReporter.report(placementId, 9, code, dur + "", adType);
        AdReporter.report(placementId, 5, code, message, 0);
        AdReporter.report(placementId, 6, 30011, "gw on request fail", 0);
        ((JadInterstitialAdapter) listener).onError(code, message);
    }

    @Override
    public void onSuccess(GatewayResponse response) {
        long dur = System.currentTimeMillis() - startTime;
        final List list = new ArrayList<>();
        try {
            // Reported before any check, so every response the gateway delivers counts as a
            // request success, even when its status or payload code then fails.
            AdReporter.report(placementId, 6, 30010, "gw on request success", 0);
            if (response.code != 200) {
                String info = response.body != null ? response.body.readString() : "";
                AdReporter.report(placementId, 3, response.code, info, adType);
                AdReporter.report(placementId, 9, response.code, dur + "", adType);
                // After the read, so a failed read reaches the listener once, through the catch.
                ((JadInterstitialAdapter) listener).onError(response.code, "error code: " + response.code);
                return;
            }
            // Status is 200 here, so the body is read without a null check; the parsed code still
            // decides, and only 0 goes on to build an ad.
            String content = response.body.readString();
            AdData data = AdData.parse(content);
            AdReporter.report(placementId, 9, data.code, dur + "", adType);
            if (data.code != 0) {
                AdReporter.report(placementId, 3, data.code, data.message, adType);
                ((JadInterstitialAdapter) listener).onError(data.code, data.message);
                return;
            }
            InterstitialAdImpl interstitialAd = new InterstitialAdImpl(data);
            interstitialAd.loadImage(activityRef.get());
            list.add(interstitialAd);
            AdExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    JadInterstitialAdapter adapter = ((JadInterstitialAdapter) listener);
                        AdLog.logDebug(UrlUtil.newStringBuilder("[load] JadInterstitial load success, pid: ")
                                .append(adapter.mPlacementId).toString());
                        if (list == null || list.size() == 0) {
                            AdLog.logError("[load] JadInterstitial result ad is null ");
                            AdapterLoadListener loadListener = adapter.loadListener;
                            if (loadListener == null) {
                                return;
                            }
                            ((LoadResultDispatcher) loadListener).onFail(adapter.getCallback(), adapter.mPlacementId, "Jad activity is empty");
                        } else {
                            // A destroyed adapter gets neither an ad object nor any callback, so
                            // the load ends here.
                            if (adapter.isDestroyed) {
                                return;
                            }
                            adapter.adObject = (InterstitialAdItem) list.get(0);
                            AdapterLoadListener loadListener = adapter.loadListener;
                            if (loadListener != null) {
                                ((LoadResultDispatcher) loadListener).onSuccess(adapter.getCallback(), adapter.mPlacementId, adapter);
                            }
                            // The load is reported whether or not a load listener is registered.
                            AdReporter.reportLoad(adapter.slotId, adapter.requestId, adapter.mPlacementId, AdConstants.AdNetwork.AN, AdConstants.AdFormat.INTERSTITIAL, adapter.adInfo);
                        }
                    }
            });
        } catch (Exception e) {
            // Any exception from reading, parsing or building the ad lands here. The duration
            // report uses -900 in place of a payload code, while the listener gets the HTTP status
            // as its code.
            AdReporter.report(placementId, 9, -900, dur + "", adType);
            ((JadInterstitialAdapter) listener).onError(response.code, e.getMessage());
            AdReporter.report(placementId, 3, response.code, e.getMessage(), adType);
        }
    }

}
