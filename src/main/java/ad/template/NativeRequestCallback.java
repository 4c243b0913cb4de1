/*
 * Receives the outcome of a gateway ad request for a native feed placement and reports it,
 * forwarding errors to the listener's onError and a loaded ad to onLoaded. Only an HTTP 200
 * response whose parsed AdData code is 0 yields an ad. In that case a FeedAdView is built from the
 * data and its image load is started with the weakly held activity. A one-element list is then
 * delivered through a Runnable run by AdExecutor, always with index 0.
 */
package ad.template;

import android.app.Activity;

import app.banner.feed.FeedAdView;
import ad.mediation.adapter.core.model.data.AdData;
import ad.mediation.adapter.core.net.GatewayClient;
import ad.mediation.adapter.core.net.GatewayResponse;
import event.store.AdReporter;
import ad.util.AdExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NativeRequestCallback implements GatewayClient.LoadResultCallback {
    /**
     * Wall-clock milliseconds at send time; every outcome reports now minus this as a string, e.g.
     * 1000 and 1420 give "420".
     */
    public final long startTime;
    public final String placementId;
    public final int adType;
    public final AdCallbacks.AdLoadListener listener;
    public final WeakReference<Activity> activityRef;

    public NativeRequestCallback(SplashAdLoader loader, long startTime, String placementId, AdCallbacks.AdLoadListener listener, int adType, WeakReference<Activity> activityRef) {
        this.startTime = startTime;
        this.placementId = placementId;
        this.adType = adType;
        this.listener = listener;
        this.activityRef = activityRef;
    }

    @Override
    public void onError(int code, String message) {
        long dur = System.currentTimeMillis() - startTime;
        AdReporter.report(placementId, 9, code, dur + "", adType);
        // Unlike the interstitial callbacks, the error report here carries the ad type rather than
        // 0.
        AdReporter.report(placementId, 5, code, message, adType);
        AdReporter.report(placementId, 6, 30005, "gw on request fail", 0);
        listener.onError(code, message);
    }

    @Override
    public void onSuccess(GatewayResponse response) {
        long dur = System.currentTimeMillis() - startTime;
        // Final so the Runnable below can capture it; it holds at most the one FeedAdView.
        final List list = new ArrayList<>();
        try {
            AdReporter.report(placementId, 6, 30004, "gw on request success", 0);
            // On a non-200 status the listener is notified after the error body is read, so a failed
            // read reaches it once, through the catch below.
            if (response.code != 200) {
                String info = response.body != null ? response.body.readString() : "";
                AdReporter.report(placementId, 3, response.code, info, adType);
                AdReporter.report(placementId, 9, response.code, dur + "", adType);
                listener.onError(response.code, "error code: " + response.code);
                return;
            }
            // Status is 200 here, so the body is read without a null check, yet a nonzero code
            // inside the payload is still an error.
            String content = response.body.readString();
            AdData data = AdData.parse(content);
            AdReporter.report(placementId, 9, data.code, dur + "", adType);
            if (data.code != 0) {
                AdReporter.report(placementId, 3, data.code, data.message, adType);
                listener.onError(data.code, data.message);
                return;
            }
            FeedAdView feedAd = new FeedAdView(data);
            feedAd.loadImage(activityRef.get());
            list.add(feedAd);
            AdExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(list, 0);
                }
            });
        } catch (Exception e) {
            // Covers read, parse and construction failures. The value -900 stands in for the
            // missing payload code in the duration report, and the listener gets the HTTP status.
            AdReporter.report(placementId, 9, -900, dur + "", adType);
            listener.onError(response.code, e.getMessage());
            AdReporter.report(placementId, 3, response.code, e.getMessage(), adType);
        }
    }
}
