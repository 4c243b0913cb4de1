/*
 * Loads one interstitial ad through the gateway and drives its rendering for the mediation layer.
 * loadAd checks the activity, the placement id and a positive size, normalizes the size, picks a
 * template and writes the SDK size into the AdSlot2. It then sends an HTTP request whose callback
 * is given this adapter as its event listener. renderAd signals the load result, builds the view
 * inside a container and starts the ad's own load, and show draws it. The adapter is also its own
 * interaction listener, so show, error, exposure, close and click events arrive on its own methods
 * and are reported there.
 */
package app.splash2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import common.helper.ViewHelper;
import common.text.StringUtil;
import common.util.UrlUtil;

import app.base.AdConstants;
import ad.base.AdCallbackListener;
import app.config.AdConfigProvider;
import app.listener.AdLoadListener;
import app.mediation.MediationLoadListener;
import app.model.AdLoadResult;
import app.model.AdSlot2;
import app.model.ad.AdConfig;
import app.model.ad.AdData;
import app.net.AdNetworkInfo;
import app.net.AdRequestBody;
import app.net.AdRequestBuilder;
import app.net.GatewayClient;
import app.placement.PlacementParser;
import event.store.AdExposureReporter;
import event.store.AdReporter;
import ad.template.AdCallbacks;
import ad.template.AdSize;
import ad.template.AdView;
import ad.template.InterstitialAdRequestCallback;
import ad.template.JdAdEvent;
import ad.template.SplashAdLoader;
import ad.template.TemplateId;
import ad.util.AdExecutor;
import ad.util.AdLog;

import java.lang.ref.WeakReference;

/**
 * Unlike the feed adapter, this class handles ad interactions itself rather than through a weakly
 * held listener.
 */
public class JadInterstitialAdapter extends JdAdEvent implements AdCallbacks.AdEventListener, AdView.AdInteractionListener {

    /**
     * This class only reads and clears this field. renderAd and show act on it only when it is
     * non-null.
     */
    public InterstitialAdItem ad;//jad ad
    public int interstitialTemplateId;//jad template
    public AdCallbacks loader;
    public String slotId;
    public String requestId;
    /**
     * Kept for ad.loadAd in renderAd, after loadAd has filled in the SDK size.
     */
    public AdSlot2 requestParams;

    @Override
    public void loadAd(Activity activity, AdSlot2 params, AdLoadListener listener,
                       final AdCallbackListener callback) {
        // The checks below read mPlacementId and loadListener, which this class never sets itself,
        // so the base call has to come first.
        super.loadAd(activity, params, listener, callback);
        AdLog.logDebug("[load] JadInterstitial load ");
        if (activity == null || activity.isFinishing()) {
            AdLog.logError("[load] JadInterstitial load failed, activity is empty");
            if (loadListener != null) ((MediationLoadListener) loadListener).onFail(callback, mPlacementId, "Jad activity is empty");
            return;
        }
        if (TextUtils.isEmpty(mPlacementId)) {
            AdLog.logError("[load] JadInterstitial PlacementId is empty");
            if (loadListener != null) ((MediationLoadListener) loadListener).onFail(callback, mPlacementId, "Jad PlacementId is empty");
            return;
        }


        this.requestParams = params;
        slotId = params.slotId;
        float adHeight = params.height;
        float adWidth = params.width;

        // No size is derived here. Zero or negative on either side fails before a request id
        // exists, so nothing is reported.
        if (adHeight <= 0 || adWidth <= 0) {
            AdLog.logError("[load] err JadInterstitial height or width (" + adHeight + " , " + adWidth + ")");
            if (loadListener != null) ((MediationLoadListener) loadListener).onFail(callback, mPlacementId, "Jad wrong height or width");
            return;
        }

        // A new id for every load, set before the size check so that its report carries it.
        requestId = AdExecutor.newRequestId();

        /* check input size */
        AdSize checkSizeRet = AdSize.getInterstitialSize(adWidth, adHeight);
        // A size that getInterstitialSize cannot map comes back as the ILLEGAL_SIZE object. The
        // failure is also sent as a check report with code -700.
        if (AdSize.ILLEGAL_SIZE == checkSizeRet) {
            AdLog.logError("[load] JadInterstitial Ad Size is illegal");
            if (loadListener != null) ((MediationLoadListener) loadListener).onFail(callback, mPlacementId, "Jad wrong height or width");
            AdReporter.reportCheck(requestId, 7, -700, templateId,
                    slotId, mPlacementId, AdConstants.AdNetwork.AN, AdConstants.AdFormat.INTERSTITIAL, (int)adHeight, (int)adWidth);
            return;
        }
        /* sdk use width & height */
        params.sdkWidth = checkSizeRet.width;
        // The SDK size may differ from the requested width and height, which stay unchanged in
        // params.
        params.sdkHeight = checkSizeRet.height;

        // The loader is set before the template is chosen. The template result is used by
        // createView in renderAd and in the reports.
        if(loader == null) loader = SplashAdLoader.SplashAdLoaderHolder.instance;

        /* choose which template to use */
        interstitialTemplateId = TemplateId.selectInterstitialTemplateId(adWidth, adHeight);

        /* request the ad from the gateway */
        SplashAdLoader splashLoader = (SplashAdLoader) loader;
        Activity hostActivity = getActivity();
        String reqId = requestId;
        try {
            int adType = PlacementParser.parseType(params.placementId);
            WeakReference<Activity> activityRef = new WeakReference<>(hostActivity);
            // The callback holds the activity only weakly. A null or finishing activity fails with
            // code 20050.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                String url = AdRequestBuilder.buildUrl(params.placementId);
                // An empty URL fails with code 20051 before any request body is built.
                if (TextUtils.isEmpty(url)) {
                    AdReporter.reportStep(reqId, 5, 20051, "url is null", 0);
                    onError(20051, "url is null");
                } else {
                    AdConfig config = AdConfigProvider.getConfig();
                    byte[] bodyBytes = AdRequestBuilder.buildBody(activityRef.get(), params, reqId);
                    AdRequestBody body = new AdRequestBody(bodyBytes);
                    long startTime = System.currentTimeMillis();
                    AdNetworkInfo networkInfo = AdExecutor.getNetworkInfo();
                    GatewayClient.Request request = UrlUtil.newRequest();
                    request.url = url;
                    request.body = body;
                    request.networkInfo = networkInfo;
                    request.connectTimeout = (int) config.timeout;
                    request.readTimeout = (int) config.timeout;
                    // The callback receives this adapter as its AdEventListener, together with the
                    // start time and the parsed placement type.
                    request.callback = new InterstitialAdRequestCallback(splashLoader, startTime, reqId, this, adType, activityRef);
                    request.enqueue(UrlUtil.defaultClient());
                    AdReporter.reportStep(reqId, 6, 30009, "start to request gw ad really", 0);
                }
            } else {
                AdReporter.reportStep(reqId, 5, 20050, "Activity is null or destroyed", 0);
                onError(20050, "Activity is null or destroyed");
            }
        } catch (Exception e) {
            // Any exception while building or enqueuing the request fails the load with code
            // 20043. The request report below is still sent.
            onError(20043, e.getMessage());
            AdReporter.reportStep(reqId, 5, 20043, e.getMessage(), 0);
        }

        /* report data */
        AdReporter.reportRequest(slotId, requestId, mPlacementId, AdConstants.AdNetwork.AN, AdConstants.AdFormat.INTERSTITIAL,
                templateId, (int)adHeight, (int)adWidth, interstitialTemplateId);
    }

    /**
     * Fails the load through onFail with getCallback() and the given message, unless the adapter
     * is destroyed.
     */
    public void onError(int code, String message) {
        StringBuilder builder = UrlUtil.newBuilder("[load] JadInterstitial load error, pid: ");
        StringUtil.append(builder, mPlacementId, ", code: ", code, ", message: ");
        UrlUtil.append(builder, message);
        if (isDestroyed) {
            return;
        }
        if(loadListener != null) ((MediationLoadListener) loadListener).onFail(getCallback(), mPlacementId, message);
    }

    /**
     * Runs the base destroy first, then drops the loader and ad.
     */
    @Override
    public void destroy() {
        AdLog.logDebug("[load] JadInterstitial destroy ");
        super.destroy();
        loader = null;
        ad = null;
    }

    /**
     * Load success is signalled first, with eCPM 0 when no ad is held, and only then does a null
     * ad stop the render.
     */
    @Override
    public void renderAd() {
        AdLog.logDebug("[load] JadInterstitial b & w, " + this);
        if (isDestroyed){
            return;
        }
        double ecpm = (null == ad ? 0 : AdData.toEcpm(ad.getPrice()));
        onInsLoadSuccess(new AdLoadResult(ecpm));

        if(null == ad) {
            return;
        }
        ad.setInteractionListener(this);
        // Only ads of interaction type 4 also get an AdMarker, built from this adapter.
        if(ad.getInteractionType() == 4) {
            JadInterstitialListener listener = new JadInterstitialListener(this);
            ad.setAdMarker(listener);
        }

        View interstitialView = ad.createView(getActivity(), interstitialTemplateId);

        if (null == interstitialView) {
            onInsRenderFailed(ViewHelper.buildError("Interstitial", JadInterstitialAdapter.class.getCanonicalName(), 102, "ad null"));
            return;
        }
        // A view may have only one parent, so it is detached here. The container is then added to
        // that parent in its place, at the end of its children.
        ViewGroup parent = (ViewGroup) interstitialView.getParent();
        if(parent != null) parent.removeView(interstitialView);

        /* wrap the ad view in a container */

         FrameLayout container = ((InterstitialAdImpl)ad).createContainer(getActivity());
        // The cast above assumes the ad is an InterstitialAdImpl. A null container fails the
        // render with code 101.
        if(container == null){
            onInsRenderFailed(ViewHelper.buildError("Interstitial", JadInterstitialAdapter.class.getCanonicalName(), 101,"Container null"));
            return;
        }
        container.addView(interstitialView);
        if(parent != null) parent.addView(container);
        // Registers the container, then starts the ad's load with requestParams carrying the SDK
        // size.
        ad.registerView(container);
        ad.loadAd(getActivity(), requestParams);
    }

    /******************AdInteractionListener******************/

    @Override
    public void onAdShow(View view, AdData adData) {
        // Render success is passed on only while the adapter is not destroyed.
        if (isDestroyed){
            return;
        }
        onInsRenderSuccess(view, this);
    }

    @Override
    public void onAdError(View view, AdData adData, int code, String msg) {
        if (isDestroyed){
            return;
        }
        // Unlike the feed adapter, this passes the SDK's own error code and message through.
        onInsRenderFailed(ViewHelper.buildError("Interstitial", JadInterstitialAdapter.class.getCanonicalName(), code, msg));
    }

    @Override
    public void onAdExposure(View view, AdData adData) {
        // Reports the exposure, then sends the third-party exposure data (null once ad is
        // cleared), then calls the JdAdEvent hook.
        AdReporter.reportExposure(slotId, requestId, mPlacementId,
                AdConstants.AdNetwork.AN, AdConstants.AdFormat.INTERSTITIAL, interstitialTemplateId,
                templateId);

        // interstitial impression
        AdExposureReporter.Holder.instance.report(ad != null ? ((InterstitialAdImpl)ad).getExposureData() : null);
        onInsExposure();
    }

    @Override
    public void onAdClose(View view, AdData adData) {
        // Reports the CLOSE action before signalling onInsClosed.
        AdReporter.reportAction(slotId, requestId, mPlacementId,
                AdConstants.AdNetwork.AN, AdConstants.AdFormat.INTERSTITIAL, interstitialTemplateId,
                AdConstants.AdAction.CLOSE, templateId);
        onInsClosed();

    }

    @Override
    public void onAdClick(View view, AdData adData) {
        // Clicks are reported as action AD, followed by the click data and the hook.
        AdReporter.reportAction(slotId, requestId, mPlacementId,
                AdConstants.AdNetwork.AN, AdConstants.AdFormat.INTERSTITIAL, interstitialTemplateId,
                AdConstants.AdAction.AD, templateId);

        // interstitial click
        AdExposureReporter.Holder.instance.report(ad != null ? ((InterstitialAdImpl)ad).getClickData() : null);
        onInsClicked();
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // Renders only when an ad is held.
        if (ad != null) {
            ad.render(getActivity(),container);
        }
    }
}
