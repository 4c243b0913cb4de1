/*
 * Starts gateway ad requests for splash-style placements and routes each response to a per-request
 * callback. Both load methods follow one order: require a live activity that is not finishing,
 * resolve the unit's URL, build the body, then send with timeouts from the shared AdConfig. The
 * attached callback holds the start time, placement id, ad type and a weak activity reference.
 * loadSplash delivers a list of parsed ads to an AdLoadListener. loadInterstitial treats its
 * listener as a SplashAd, builds a SplashAdController and reports the load under the SPLASH
 * format. Failures before sending are reported and passed to the listener with fixed codes.
 */
package ad.template;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.splash2.SplashAd;
import app.splash2.SplashAdController;
import ad.mediation.adapter.core.common.AdConstants;
import ad.mediation.adapter.core.config.AdConfigProvider;
import ad.mediation.adapter.core.dispatch.LoadResultDispatcher;
import ad.mediation.adapter.core.listener.AdapterLoadListener;
import ad.config.AdConfigManager;
import ad.mediation.adapter.core.model.AdSlot;
import ad.mediation.adapter.core.model.data.AdConfig;
import ad.mediation.adapter.core.model.data.AdData;
import ad.mediation.adapter.core.net.AdNetworkInfo;
import ad.mediation.adapter.core.net.AdRequestBody;
import ad.mediation.adapter.core.net.AdRequestBuilder;
import ad.mediation.adapter.core.net.GatewayClient;
import ad.mediation.adapter.core.net.GatewayResponse;
import event.store.AdReporter;
import ad.util.AdExecutor;
import ad.util.AdLog;
import app.shared.net.http.util.UrlUtil;

import jad_an.jad_bo.jad_an.jad_an.jad_bo.jad_an.jad_na;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashAdLoader implements AdCallbacks {
    /**
     * Requests one splash ad. The index plays no part in the request and is handed back unchanged
     * with the result in onLoaded. Errors before sending use 20044 for a missing or finishing
     * activity, 20045 for an empty URL and 20001 for any exception.
     */
    public void loadSplash(Activity activity, int index, @NonNull AdSlot slot, @NonNull final AdCallbacks.AdLoadListener listener, String placementId) {
        try {
            // Load state for the unit, carried into every later report as the ad type.
            int adType = AdConfigManager.getLoadState(slot.unitId);
            final WeakReference<Activity> activityRef = new WeakReference<>(activity);
            // A finishing activity is rejected as well as a null one, before any network work
            // starts and before the body is built from it.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                AdReporter.report(placementId, 5, 20044, "Activity is null or destroyed", 0);
                listener.onError(20044, "Activity is null or destroyed");
                return;
            }
            String url = AdRequestBuilder.resolveUrl(slot.unitId);
            if (TextUtils.isEmpty(url)) {
                AdReporter.report(placementId, 5, 20045, "url is null", 0);
                listener.onError(20045, "url is null");
                return;
            }
            AdConfig config = AdConfigProvider.getConfig();
            byte[] content = AdRequestBuilder.buildBody(activityRef.get(), slot, placementId);
            AdRequestBody body = new AdRequestBody(content);
            // Taken just before sending, so the reported duration runs from here to when the
            // callback starts, excluding body building.
            long startTime = System.currentTimeMillis();
            AdNetworkInfo networkInfo = AdExecutor.getNetworkInfo();
            GatewayClient.RequestBuilder builder = UrlUtil.newBuilder();
            builder.url = url;
            builder.body = body;
            builder.networkInfo = networkInfo;
            // The long timeout is narrowed to int and used for both connect and read, e.g. a
            // timeoutMs of 3000 sets both to 3000.
            builder.connectTimeout = (int) config.timeoutMs;
            builder.readTimeout = (int) config.timeoutMs;
            builder.callback = new SplashRequestCallback(this, startTime, placementId, adType, listener, activityRef, index);
            builder.execute(UrlUtil.getExecutor());
            // Reported only after execute returns without throwing; if building or sending throws,
            // the catch reports 20001 instead.
            AdReporter.report(placementId, 6, 30000, "start to request gw ad really", 0);
        } catch (Exception e) {
            listener.onError(20001, e.getMessage());
            // The placement id is left empty in this report.
            AdReporter.report("", 5, 20001, e.getMessage(), 0);
        }
    }

    /**
     * Follows the same request flow as loadSplash, with codes 20048, 20049 and 20042. The listener
     * must be a SplashAd, because every error path casts it and so does the later success path.
     */
    public void loadInterstitial(final Activity activity, @NonNull AdSlot slot, @NonNull final AdCallbacks.AdCloseListener listener, int index, String placementId) {
        try {
            int adType = AdConfigManager.getLoadState(slot.unitId);
            final WeakReference<Activity> activityRef = new WeakReference<>(activity);
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                AdReporter.report(placementId, 5, 20048, "Activity is null or destroyed", 0);
                ((SplashAd) listener).onError(20048, "Activity is null or destroyed");
                return;
            }
            String url = AdRequestBuilder.resolveUrl(slot.unitId);
            if (TextUtils.isEmpty(url)) {
                AdReporter.report(placementId, 5, 20049, "url is null", 0);
                ((SplashAd) listener).onError(20049, "url is null");
                return;
            }
            AdConfig config = AdConfigProvider.getConfig();
            byte[] content = AdRequestBuilder.buildBody(activityRef.get(), slot, placementId);
            AdRequestBody body = new AdRequestBody(content);

            AdNetworkInfo networkInfo = AdExecutor.getNetworkInfo();
            long startTime = System.currentTimeMillis();
            GatewayClient.RequestBuilder builder = UrlUtil.newBuilder();
            builder.url = url;
            builder.body = body;
            builder.networkInfo = networkInfo;
            builder.connectTimeout = (int) config.timeoutMs;
            builder.readTimeout = (int) config.timeoutMs;
            builder.callback = new InterstitialRequestCallback(this, startTime, placementId, listener, adType, slot, activityRef);
            builder.execute(UrlUtil.getExecutor());
            AdReporter.report(placementId, 6, 30006, "start to request gw ad really", 0);
        } catch (final Exception e) {
            ((SplashAd) listener).onError(20042, e.getMessage());
            AdReporter.report("", 5, 20042, e.getMessage(), 0);
        }
    }

    /**
     * Holds a shared loader, created when this holder class is first initialized.
     */
    public static class SplashAdLoaderHolder {
        public static SplashAdLoader instance = new SplashAdLoader();
    }

    /**
     * Per-request callback for loadSplash that keeps only what the reports and the listener need,
     * including the caller's index.
     */
    private static class SplashRequestCallback implements GatewayClient.LoadResultCallback {
        private final long startTime;
        private final String placementId;
        private final int adType;
        private final AdCallbacks.AdLoadListener listener;
        private final WeakReference<Activity> activityRef;
        private final int index;

        private SplashRequestCallback(SplashAdLoader loader, long startTime, String placementId, int adType, AdCallbacks.AdLoadListener listener, WeakReference<Activity> activityRef, int index) {
            this.startTime = startTime;
            this.placementId = placementId;
            this.adType = adType;
            this.listener = listener;
            this.activityRef = activityRef;
            this.index = index;
        }

        /**
         * Transport failure: the elapsed time, the error and a fixed request-fail marker are
         * reported before the listener is told.
         */
        @Override
        public void onError(int code, String message) {
            long dur = System.currentTimeMillis() - startTime;
            AdReporter.report(placementId, 9, code, dur + "", adType);
            AdReporter.report(placementId, 5, code, message, 0);
            AdReporter.report(placementId, 6, 30002, "gw on request fail", 0);
            listener.onError(code, message);
        }

        @Override
        public void onSuccess(GatewayResponse response) {
            long duration = System.currentTimeMillis() - startTime;
            List list = new ArrayList<>();
            try {
                AdReporter.report(placementId, 6, 30001, "gw on request success", 0);
                //non-200 HTTP status
                if (response.code != 200) {
                    // Here the status goes into the duration report before the body is read. If
                    // the read then throws, the catch sends a second duration report with -900.
                    AdReporter.report(placementId, 9, response.code, duration + "", adType);
                    String info = response.body != null ? response.body.readString() : "";
                    AdReporter.report(placementId, 3, response.code, info, adType);
                    // After the read, so a failed read reaches the listener once, through the catch.
                    listener.onError(response.code, "error code: " + response.code);
                    return;
                }
                String content = response.body.readString();
                AdData data = AdData.parse(content);
                AdReporter.report(placementId, 9, data.code, duration + "", adType);
                //request failed
                if (data.code != 0) {
                    AdReporter.report(placementId, 3, data.code, data.message, adType);
                    listener.onError(data.code, data.message);
                    return;
                }
                //request for successful data,initialized ad object
                jad_na ad = new jad_na(data);
                ad.b(activityRef.get());
                list.add(ad);
                AdExecutor.execute(new SplashDispatchRunnable(this, list));
            } catch (Exception e) {
                // In this callback the listener is told first, and only then are the error and the
                // -900 duration reported.
                listener.onError(response.code, e.getMessage());
                AdReporter.report(placementId, 3, response.code, e.getMessage(), adType);
                AdReporter.report(placementId, 9, -900, duration + "", adType);
            }
        }

        /**
         * Holds an explicit reference to the callback, so it reads the listener and index of the
         * same request that produced the list.
         */
        private static class SplashDispatchRunnable implements Runnable {
            private SplashRequestCallback outer;
            private List list;

            public SplashDispatchRunnable(SplashRequestCallback outer, List list) {
                this.outer = outer;
                this.list = list;
            }

            @Override
            public void run() {
                outer.listener.onLoaded(list, outer.index);
            }
        }
    }

    /**
     * Per-request callback for loadInterstitial. It also keeps the slot, since the
     * SplashAdController is built from both the parsed data and the slot.
     */
    private static class InterstitialRequestCallback implements GatewayClient.LoadResultCallback {
        private final long startTime;
        private final String placementId;
        private final AdCallbacks.AdCloseListener listener;
        private final int adType;
        private final AdSlot slot;
        private final WeakReference<Activity> activityRef;

        private InterstitialRequestCallback(SplashAdLoader loader, long startTime, String placementId, AdCallbacks.AdCloseListener listener, int adType, AdSlot slot, WeakReference<Activity> activityRef) {
            this.startTime = startTime;
            this.placementId = placementId;
            this.listener = listener;
            this.adType = adType;
            this.slot = slot;
            this.activityRef = activityRef;
        }

        /**
         * Transport failure: the elapsed time, the error (with ad type) and a fixed request-fail
         * marker are reported, then the SplashAd's onError is called.
         */
        @Override
        public void onError(int code, String message) {
            long dur = System.currentTimeMillis() - startTime;
            AdReporter.report(placementId, 9, code, dur + "", adType);
            AdReporter.report(placementId, 5, code, message, adType);
            AdReporter.report(placementId, 6, 30008, "gw on request fail", 0);
            ((SplashAd) listener).onError(code, message);

        }

        @Override
        public void onSuccess(GatewayResponse response) {
            long dur = System.currentTimeMillis() - startTime;
            try {
                AdReporter.report(placementId, 6, 30007, "gw on request success", 0);
                if (response.code != 200) {
                    String info = response.body != null ? response.body.readString() : "";
                    AdReporter.report(placementId, 3, response.code, info, adType);
                    AdReporter.report(placementId, 9, response.code, dur + "", adType);
                    // After the read, so a failed read reaches the listener once, through the catch.
                    ((SplashAd) listener).onError(response.code, "error code: " + response.code);
                    return;
                }
                String content = response.body.readString();
                AdData data = AdData.parse(content);
                AdReporter.report(placementId, 9, data.code, dur + "", adType);
                if (data.code != 0) {
                    AdReporter.report(placementId, 3, data.code, data.message, adType);
                    ((SplashAd) listener).onError(data.code, data.message);
                    return;
                }
                // Only a 200 status with payload code 0 gets here. The controller starts loading
                // its image, then is handed to the SplashAd through InterstitialShowRunnable on
                // AdExecutor.
                SplashAdController ad = new SplashAdController(data, slot);
                ad.loadImage(activityRef.get());
                AdExecutor.execute(new InterstitialShowRunnable(this, ad));
            } catch (Exception e) {
                AdReporter.report(placementId, 9, -900, dur + "", adType);
                ((SplashAd) listener).onError(response.code, e.getMessage());
                AdReporter.report(placementId, 3, response.code, e.getMessage(), adType);
            }
        }

        private static class InterstitialShowRunnable implements Runnable {
            private InterstitialRequestCallback outer;
            private SplashAdController ad;

            public InterstitialShowRunnable(InterstitialRequestCallback outer, SplashAdController ad) {
                this.outer = outer;
                this.ad = ad;
            }

            /**
             * Applies the loaded controller to the SplashAd in one of three ways. A destroyed
             * SplashAd gets onFail if a load listener exists. Otherwise a non-null ad is stored as
             * adObject, announced through onSuccess when a listener exists, and reported with
             * reportLoad. A null ad is logged and failed the same way as the destroyed case.
             */
            @Override
            public void run() {
                SplashAd splashAd = ((SplashAd) outer.listener);
                if (splashAd.isDestroyed) {
                    AdapterLoadListener loadListener = splashAd.loadListener;
                    // With no load listener registered there is nobody to notify, so the failure
                    // goes unreported.
                    if (loadListener == null) {
                        return;
                    }
                    ((LoadResultDispatcher) loadListener).onFail(splashAd.getCallback(), splashAd.mPlacementId, "Jad activity is empty");
                } else if (ad != null) {
                    splashAd.adObject = ad;
                    AdapterLoadListener loadListener = splashAd.loadListener;
                    if (loadListener != null) {
                        ((LoadResultDispatcher) loadListener).onSuccess(splashAd.getCallback(), splashAd.mPlacementId, splashAd);
                    }
                    // Reported even when no load listener is registered, using the SplashAd's own
                    // source id, request id and placement type.
                    AdReporter.reportLoad(splashAd.sourceId, splashAd.requestId, splashAd.mPlacementId, AdConstants.AdNetwork.AN, AdConstants.AdFormat.SPLASH, splashAd.placementType);
                } else {
                    AdLog.logError("JadSplash ad Load Failed,result ad is null");
                    AdapterLoadListener loadListener = splashAd.loadListener;
                    if (loadListener == null) {
                        return;
                    }
                    ((LoadResultDispatcher) loadListener).onFail(splashAd.getCallback(), splashAd.mPlacementId, "Jad ad is empty");
                }
            }
        }
    }

}
