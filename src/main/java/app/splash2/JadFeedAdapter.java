/*
 * Loads one feed ad through the gateway and passes it to the mediation layer. loadAd checks the
 * activity, placement id and size, normalizes the size, picks a template and writes both into the
 * AdSlot2. It then sends an HTTP request whose callback is handed this adapter, the feed load
 * listener whose onLoaded and onError receive the result. onLoaded keeps the first ad and signals
 * success. renderAd builds the ad view inside a container and starts the ad's own load, and show
 * draws it. FeedAdListener relays show, error, exposure, close and click events to the adapter
 * through a weak reference and reports them.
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
import app.banner.feed.FeedAdView;
import ad.template.AdCallbacks;
import ad.template.AdSize;
import ad.template.AdView;
import ad.template.JdAdEvent;
import ad.template.NativeRequestCallback;
import ad.template.SplashAdLoader;
import ad.template.TemplateId;
import ad.util.AdExecutor;
import ad.util.AdLog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fields such as mPlacementId, templateId, loadListener and isDestroyed, and hooks such as
 * onInsLoadSuccess and onInsRenderSuccess, are not declared here and come from JdAdEvent.
 * Implementing FeedLoadListener lets the request callback deliver results to this object.
 */
public class JadFeedAdapter extends JdAdEvent implements AdCallbacks.FeedLoadListener<AdView> {
    /**
     * Kept from loadAd after its height, SDK size and template id are filled in, and handed to
     * ad.loadAd in renderAd.
     */
    public AdSlot2 requestParams;
    public AdCallbacks loader;
    public String slotId;
    public String requestId;
    /**
     * The template picked in loadAd from the placement and size. It is passed to createView and
     * included in each report.
     */
    public int feedTemplateId;
    /**
     * The first ad of the last successful result. It is null before onLoaded and after destroy.
     */
    public AdView ad;
    /**
     * The view last passed to onAdShow.
     */
    public View adView;

    @Override
    public void loadAd(Activity activity, AdSlot2 params, AdLoadListener listener,
                       final AdCallbackListener callback) {
        // The checks below read mPlacementId and loadListener, which this class never sets itself,
        // so the base call has to come first.
        super.loadAd(activity, params, listener, callback);
        AdLog.logDebug("[load] JadFeed load ");
        // A null or finishing activity fails at once. Every early failure up to the size check
        // calls onFail with the caller's callback and returns without a request report.
        if (activity == null || activity.isFinishing()) {
            AdLog.logError("[load] JadFeed load failed, activity is empty");
            if (loadListener != null) ((MediationLoadListener) loadListener).onFail(callback, mPlacementId, "Jad activity is empty");
            return;
        }
        if (TextUtils.isEmpty(mPlacementId)) {
            AdLog.logError("[load] JadFeed PlacementId is empty");
            if (loadListener != null) ((MediationLoadListener) loadListener).onFail(callback, mPlacementId, "Jad PlacementId is empty");
            return;
        }

        this.requestParams = params;
        slotId = params.slotId;
        float adHeight = params.height;
        float adWidth = params.width;

        /* derive the height from the width when it is not set */
        if (adHeight == 0) {
            adHeight = 720.0F * adWidth / 1280.0F;
            params.height = adHeight;
        }
        if (adHeight <= 0 || adWidth <= 0) {
            AdLog.logError("[load] JadFeed err height or width (" + adHeight + " , " + adWidth + ")");
            if (loadListener != null) ((MediationLoadListener) loadListener).onFail(callback, mPlacementId, "Jad wrong height or width");
            return;
        }

        // The id is created before the size check so the check report below carries it. The same
        // id goes into the request body and into every later report.
        requestId = AdExecutor.newRequestId();

        /* check input size */
        AdSize checkSizeRet = AdSize.getFeedSize(adWidth, adHeight);
        // getFeedSize returns the shared ILLEGAL_SIZE object, compared by identity, for a size it
        // cannot map. That failure is also sent as a check report with code -700.
        if (AdSize.ILLEGAL_SIZE == checkSizeRet) {
            AdLog.logError("[load] JadFeed Ad Size is illegal");
            if (loadListener != null) ((MediationLoadListener) loadListener).onFail(callback, mPlacementId, "Jad wrong height or width");
            AdReporter.reportCheck(requestId, 7, -700, templateId,
                    slotId, mPlacementId, AdConstants.AdNetwork.AN, AdConstants.AdFormat.FEED, (int)adHeight, (int)adWidth);
            return;
        }
        /* sdk use width & height */
        params.sdkWidth = checkSizeRet.width;
        params.sdkHeight = checkSizeRet.height;

        /* choose which template to use */
        feedTemplateId = TemplateId.selectFeedTemplateId(mPlacementId, adWidth, adHeight);
        // -1 means no template fits this placement and size. Unlike the size failure, this one
        // sends no check report.
        if (-1 == feedTemplateId) {
            AdLog.logError("[load] JadFeed template is illegal");
            if (loadListener != null)
                ((MediationLoadListener) loadListener).onFail(callback, mPlacementId, "Jad wrong height or width");
            return;
        }
        params.templateId = feedTemplateId;

        // The loader is taken lazily from the shared holder, and taken again after destroy has
        // cleared it. The cast below requires it to be a SplashAdLoader.
        if(loader == null) loader = SplashAdLoader.SplashAdLoaderHolder.instance;

        /* request the ad from the gateway */
        SplashAdLoader splashLoader = (SplashAdLoader) loader;
        Activity hostActivity = getActivity();
        String reqId = requestId;
        try {
            int adType = PlacementParser.parseType(params.placementId);
            // The request callback gets only a weak reference, so a pending request does not keep
            // the activity alive. The base class's activity is checked here for null or finishing
            // before anything is built.
            WeakReference<Activity> activityRef = new WeakReference<>(hostActivity);
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                String url = AdRequestBuilder.buildUrl(params.placementId);
                // An empty URL fails with code 20047 before any request body is built.
                if (TextUtils.isEmpty(url)) {
                    AdReporter.reportStep(reqId, 5, 20047, "url is null", 0);
                    onError(20047, "url is null");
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
                    // The same config timeout, cast to int, is used for both the connect and read
                    // timeouts.
                    request.connectTimeout = (int) config.timeout;
                    request.readTimeout = (int) config.timeout;
                    // The callback is given this adapter, along with the start time for measuring
                    // the request and the placement type parsed above.
                    request.callback = new NativeRequestCallback(splashLoader, startTime, reqId, this, adType, activityRef);
                    request.enqueue(UrlUtil.defaultClient());
                    AdReporter.reportStep(reqId, 6, 30003, "start to request gw ad really", 0);
                }
            } else {
                AdReporter.reportStep(reqId, 5, 20046, "Activity is null or destroyed", 0);
                onError(20046, "Activity is null or destroyed");
            }
        } catch (Exception e) {
            onError(20029, e.getMessage());
            AdReporter.reportStep(reqId, 5, 20029, e.getMessage(), 0);
        }

        /* report data */
        AdReporter.reportRequest(slotId, requestId, mPlacementId, AdConstants.AdNetwork.AN, AdConstants.AdFormat.FEED,
                templateId, (int)adHeight,  (int)adWidth, feedTemplateId);
    }

    /**
     * Results are dropped once the adapter is destroyed. A null or empty list fails the load.
     * Otherwise only the first ad is kept, and the adapter itself is passed to onSuccess.
     */
    @Override
    public void onLoaded(List<AdView> ads, int errCode) {
        AdLog.logDebug("[load] JadFeed load success, pid: " + mPlacementId);
        if (isDestroyed){
            return;
        }

        if (ads == null || ads.size() == 0) {
            AdLog.logError("[load] JadFeed result ad is null ");
            if(loadListener != null) ((MediationLoadListener) loadListener).onFail(getCallback(), mPlacementId, "Jad ad is empty");
            return;
        }
        ad = ads.get(0);

        /* callback */
        if (loadListener != null) ((MediationLoadListener) loadListener).onSuccess(getCallback(), mPlacementId, this);

        /* report data */
        AdReporter.reportLoaded(slotId, requestId, mPlacementId, AdConstants.AdNetwork.AN, AdConstants.AdFormat.FEED, templateId);
    }

    /**
     * Fails the load through onFail with the given message, using getCallback() because no
     * callback is passed in here. Nothing is reported once the adapter is destroyed.
     */
    @Override
    public void onError(int code, String message) {
        StringBuilder builder = UrlUtil.newBuilder("[load] JadFeed load error, pid: ");
        StringUtil.append(builder, mPlacementId, ", code: ", code, ", message: ");
        UrlUtil.append(builder, message);
        if (isDestroyed) {
            return;
        }

        if(loadListener != null) ((MediationLoadListener) loadListener).onFail(getCallback(), mPlacementId, message);
    }

    /**
     * Drops the view, loader and ad references. A later loadAd fetches the loader from the holder
     * again.
     */
    @Override
    public void destroy() {
        AdLog.logDebug("[load] JadFeed destroy ");
        adView = null;
        loader = null;
        ad = null;
    }

    /**
     * Load success is signalled before the null check, with eCPM 0 when no ad is held, so a
     * missing ad still counts as loaded before rendering stops.
     */
    @Override
    public void renderAd() {
        AdLog.logDebug("[load] JadFeed b & w, pid: " + mPlacementId);
        if (isDestroyed) {
            return;
        }
        double ecpm = (null == ad ? 0 : AdData.toEcpm(ad.getPrice()));
        onInsLoadSuccess(new AdLoadResult(ecpm));

        if (null == ad) {
            return;
        }

        // Ad events go through FeedAdListener, which holds this adapter only weakly.
        ad.setInteractionListener(new FeedAdListener(this));
        View feedView = ad.createView(getActivity(), feedTemplateId);
        if (null == feedView) {
            onInsRenderFailed(ViewHelper.buildError("Feed", JadFeedAdapter.class.getCanonicalName(), 102, "ad null"));
            return;
        }
        // A view can have only one parent, so it is detached before it goes into the container.
        // The container is then added to the old parent in its place, at the end of that parent's
        // children.
        ViewGroup parent = (ViewGroup) feedView.getParent();
        if(parent != null) parent.removeView(feedView);

        /* wrap the ad view in a container */

       FrameLayout container = ((FeedAdView)ad).createContainer(getActivity());
        // The cast above assumes the ad is a FeedAdView. A null container fails the render with
        // code 101.
        if(container == null){
            onInsRenderFailed(ViewHelper.buildError("Feed", JadFeedAdapter.class.getCanonicalName(), 101,"Container null"));
            return;
        }
        container.addView(feedView);
        if(parent != null) parent.addView(container);
        // The container is registered rather than the bare view. The ad then loads with
        // requestParams, which carries the SDK size and template id set in loadAd.
        ad.registerView(container);
        ad.loadAd(getActivity(), requestParams);

    }

    /**
     * Draws the held ad into the given container, or does nothing when no ad is held.
     */
    @Override
    public void show(Activity activity, ViewGroup container) {
        if(null != ad) {
            ad.render(activity,container);
        }
    }

    /**
     * Each callback returns early if the adapter has been collected or destroyed. Otherwise it
     * forwards to the matching JdAdEvent hook and reports the event.
     */
    public class FeedAdListener implements AdView.AdInteractionListener {
        public WeakReference<JadFeedAdapter> adRef;

        public FeedAdListener(JadFeedAdapter ad) {
            adRef = new WeakReference<>(ad);
        }

        @Override
        public void onAdShow(View view, AdData adData) {
            if(adRef == null || adRef.get() == null) return;
            JadFeedAdapter adapter = adRef.get();
            if (adapter.isDestroyed) {
                return;
            }
            adapter.adView = view;
            // adView is stored before render success is signalled, so the adapter holds the view
            // by then.
            adapter.onInsRenderSuccess(view, JadFeedAdapter.this);
        }

        @Override
        public void onAdError(View view, AdData adData, int code, String msg) {
            if(adRef == null || adRef.get() == null) return;
            JadFeedAdapter adapter = adRef.get();
            if (adapter.isDestroyed) {
                return;
            }
            // The SDK's code and message are replaced by the fixed code 3 and "Render Failed".
            adapter.onInsRenderFailed(ViewHelper.buildError("Feed", FeedAdListener.class.getCanonicalName(), 3,"Render Failed"));
        }

        @Override
        public void onAdExposure(View view, AdData adData) {
            if(adRef == null || adRef.get() == null) return;
            JadFeedAdapter adapter = adRef.get();
            if (adapter.isDestroyed) {
                return;
            }
            // Exposure data for the third-party report is read from the ad, so null is sent if
            // destroy has already cleared it.
            adapter.onInsExposure();
            AdReporter.reportExposure(adapter.slotId, adapter.requestId, adapter.mPlacementId, AdConstants.AdNetwork.AN,
                    AdConstants.AdFormat.FEED, adapter.feedTemplateId, adapter.templateId);

            /* 曝光上报 */
            AdExposureReporter.Holder.instance.report(adapter.ad != null ? ((FeedAdView)adapter.ad).getExposureData() : null);
        }

        @Override
        public void onAdClose(View view, AdData adData) {
            if(adRef == null || adRef.get() == null) return;
            JadFeedAdapter adapter = adRef.get();
            if (adapter.isDestroyed) {
                return;
            }
            // The close is signalled to the base class first, then reported as the CLOSE action.
            adapter.onInsClosed();
            AdReporter.reportAction(adapter.slotId, adapter.requestId, adapter.mPlacementId, AdConstants.AdNetwork.AN,
                    AdConstants.AdFormat.FEED, adapter.feedTemplateId, AdConstants.AdAction.CLOSE,
                    adapter.templateId);
        }

        @Override
        public void onAdClick(View view, AdData adData) {
            if(adRef == null || adRef.get() == null) return;
            JadFeedAdapter adapter = adRef.get();
            if (adapter.isDestroyed) {
                return;
            }
            // Clicks are reported as action AD. Click data is sent only while ad is still set, and
            // null is sent otherwise.
            adapter.onInsClicked();
            AdReporter.reportAction(adapter.slotId, adapter.requestId, adapter.mPlacementId, AdConstants.AdNetwork.AN,
                    AdConstants.AdFormat.FEED, adapter.feedTemplateId, AdConstants.AdAction.AD, adapter.templateId);

            /* 点击上报 */
            AdExposureReporter.Holder.instance.report(adapter.ad != null ? ((FeedAdView)adapter.ad).getClickData() : null);
        }
    }
}
