/*
 * Adapts the SDK's template banner to the custom ad event flow. loadAd checks the activity and
 * placement, sets up the SDK through TTAdManagerHolder, requests one banner sized from the AdSlot2
 * and reports the request. The SDK answers through onNativeExpressAdLoad or onError, which pass
 * success or failure to the MultiAdLoader. Only after onBidWin does the stored ad get its
 * listeners and render, and a successful render stores the view that show then places into a
 * container.
 */
package com.jd.ad.sdk.adapter;

import static sdk.ad.core.base.common.AdConstants.AdType.BANNER;
import static sdk.ad.core.base.common.AdConstants.Platform.TIKTOK;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jd.ad.sdk.core.event.CustomAdEvent;

import ad.support.common.core.view.error.helper.ViewHelper;

import sdk.ad.core.base.common.AdConstants;
import ad.base.AdCallbackListener;
import sdk.ad.core.base.entity.AdLoadResult;
import sdk.ad.core.base.entity.AdSlot2;
import sdk.ad.core.base.listener.AdLoadListener;
import sdk.work.loader.MultiAdLoader;
import sdk.ad.core.base.stats.AdEventReporter;
import ad.util.AdExecutor;
import ad.util.AdLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class TTBanner extends CustomAdEvent implements TTAdNative.NativeExpressAdListener {
    /**
     * Created on the first load that finds the SDK and reused by later loadAd calls on this
     * instance.
     */
    public TTAdNative adNative;
    /**
     * The first ad of the last successful load; it is rendered on bid win and released in destroy.
     */
    public TTNativeExpressAd expressAd;
    /**
     * Null until onRenderSuccess stores the rendered view, and show does nothing while it is null.
     */
    public View adView;

    //  统计相关
    public String appId, requestId;
    /**
     * Reset to -1 on each load and passed unchanged into the exposure and click reports; no code
     * here sets another value.
     */
    public int clickPosition;
    public AdSlot2 adParams;

    @Override
    public void onBidWin() {
        AdLog.logDebug("[load] TTBanner bid win, pid: " + mPlacementId);
        if (isDestroyed) return;
        // Reports a win result of 0.0 to the base class before rendering starts, so the win is
        // recorded even when no ad is stored.
        AdLoadResult customAdWin = new AdLoadResult(0.0);
        onInsLoadSuccess(customAdWin);
        if (expressAd != null) {
            Activity activity = getActivity();
            TTNativeExpressAd ttNativeExpressAd = expressAd;

            // The dislike callback needs a live activity; without one the ad is still rendered,
            // just with no dislike handler.
            if (activity != null && ttNativeExpressAd != null) {
                ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

                    @Override
                    public void onCancel() {

                    }
                });
            }
            // The listener has to be set before render so the render success or failure callback
            // reaches this banner.
            expressAd.setExpressInteractionListener(new InnerAdInteractionListener(this));
            expressAd.render();
        }
    }

    @Override
    public void loadAd(Activity activity, AdSlot2 adSlot, AdLoadListener listener, AdCallbackListener callbackListener) {
        super.loadAd(activity, adSlot, listener, callbackListener);

        AdLog.logDebug("[load] TTBanner load ");
        // Every success and failure report casts loadListener to MultiAdLoader, so the listener
        // passed in must be one.
        this.loadListener = listener;

        // A finishing activity is treated like a missing one, and the failure goes to the caller's
        // callbackListener.
        if (activity == null || activity.isFinishing()) {
            AdLog.logError("[load] TTBanner load failed, activity is empty");
            if (this.loadListener != null) {
                ((MultiAdLoader) loadListener).onFail(callbackListener, mPlacementId, "TT activity is empty");
            }
            return;
        }

        if (TextUtils.isEmpty(mPlacementId)) {
            AdLog.logError("[load] TTBanner PlacementId is empty");
            if (loadListener != null) {
                ((MultiAdLoader) loadListener).onFail(callbackListener, mPlacementId, "TT PlacementId is empty");
            }
            return;
        }

        adParams = adSlot;
        appId = adSlot.appId;

        AdLog.logDebug("[load] TTBanner init ");

        // If the SDK classes are absent the holder is skipped, adNative stays null unless an
        // earlier load set it, and the check below reports the failure.
        if (TTAdManagerHolder.isSdkAvailable()) {
            TTAdManagerHolder.init(activity.getApplication(), adSlot.appId);
            if (adNative == null) {
                adNative = TTAdManagerHolder.getAdManager().createAdNative(activity);
            }
        }

        if (adNative == null) {
            if (loadListener != null) {
                ((MultiAdLoader) loadListener).onFail(callbackListener, mPlacementId, "TT ad is empty");
            }
            return;
        }

        AdLog.logDebug("[load] TTBanner load native ad, pid: " + mPlacementId);

        // The SDK code id comes from adSlot.codeId, while mPlacementId only labels logs and
        // reports; exactly one ad is requested at the slot's width and height.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adSlot.codeId) // 广告代码位ID
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adSlot.width, adSlot.height)
                .build();

        // A new request id and click position are set before the request so every callback of this
        // load reports under them.
        requestId = AdExecutor.generateRequestId();
        clickPosition = -1;
        // The result arrives later on this object through onNativeExpressAdLoad or onError; the
        // load report below is sent at once, with size cast to int, so a width of 320.7 is
        // reported as 320.
        adNative.loadBannerExpressAd(slot, this);

        AdEventReporter.reportLoad(appId, requestId, mPlacementId, TIKTOK, BANNER, (int) adSlot.height, (int) adSlot.width);
    }

    @Override
    public void onError(int code, String message) {
        // The error is logged even after destroy; only the loader notification is skipped.
        AdLog.logError("[load] TTBanner load error, pid: " + mPlacementId + ", code: " + code + ", message: " + message);
        if (isDestroyed) return;
        if (loadListener != null) {
            ((MultiAdLoader) loadListener).onFail(getCallback(), mPlacementId, message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        AdLog.logDebug("[load] TTBanner load success, pid: " + mPlacementId);
        if (isDestroyed) return;
        // A null or empty list is treated as a failed load.
        if (ads == null || ads.size() == 0) {
            if (loadListener != null) {
                ((MultiAdLoader) loadListener).onFail(getCallback(), mPlacementId, "TT activity is empty");
            }

            return;
        }

        // Only the first ad is kept, which matches the count of one requested.
        expressAd = ads.get(0);

        // Success here only tells the loader; nothing is rendered until onBidWin.
        if (loadListener != null) {
            ((MultiAdLoader) loadListener).onSuccess(getCallback(), mPlacementId, this);
        }
        AdEventReporter.reportLoadSuccess(appId, requestId, mPlacementId, TIKTOK, BANNER);
    }

    @Override
    public void show(Activity activity, final ViewGroup container) {
        if (adView == null) {
            return;
        }
        try {
            // Android refuses to add a view that still has a parent, so the view is detached
            // first; this lets the same ad move to a new container.
            if (adView.getParent() != null) {
                ViewGroup parent = (ViewGroup) adView.getParent();
                parent.removeView(adView);
            }

            container.removeAllViews();

            // These are RelativeLayout params, so the centering rule takes effect only when the
            // container is a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The ad view goes into a transparent FrameLayout, and that wrapper is what receives
            // the centered params.
            FrameLayout frameLayout = new FrameLayout(activity);
            frameLayout.setBackgroundColor(Color.TRANSPARENT);
            frameLayout.addView(adView);
            container.addView(frameLayout, layoutParams);

        } catch (Exception e) {
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        AdLog.logDebug("[load] TTBanner destroy ");
        // Only the SDK ad is released here; adView and adNative keep their references.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    /**
     * Holds the banner weakly so the SDK keeping this listener does not keep the banner alive;
     * each callback returns early once isDestroyed is set.
     */
    public class InnerAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

        public WeakReference<TTBanner> bannerRef;

        public InnerAdInteractionListener(TTBanner ttBanner) {
            bannerRef = new WeakReference<>(ttBanner);
        }

        @Override
        public void onAdClicked(View view, int type) {
            // If the banner has been collected, the click is neither forwarded nor reported.
            if (bannerRef != null && bannerRef.get() != null) {
                TTBanner ttBanner = bannerRef.get();
                if (ttBanner.isDestroyed) return;
                ttBanner.onInsClicked();

                AdConstants.AdAction action = AdConstants.AdAction.AD;

                // The action is always AD, and the position is the -1 set in loadAd.
                AdEventReporter.reportClick(ttBanner.appId, ttBanner.requestId, ttBanner.mPlacementId, TIKTOK, BANNER, ttBanner.clickPosition, action);
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (bannerRef != null && bannerRef.get() != null) {
                TTBanner ttBanner = bannerRef.get();
                if (ttBanner.isDestroyed) return;
                ttBanner.onInsExposure();

                AdEventReporter.reportExposure(ttBanner.appId, ttBanner.requestId, ttBanner.mPlacementId, TIKTOK, BANNER, ttBanner.clickPosition);
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (bannerRef != null && bannerRef.get() != null) {
                TTBanner ttBanner = bannerRef.get();
                if (ttBanner.isDestroyed) return;
                // Storing the view here is what makes show work; TTBanner.this is the same
                // instance the weak reference holds, since onBidWin passes this.
                ttBanner.adView = view;
                ttBanner.onInsRenderSuccess(view, TTBanner.this);
            }
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            TTBanner ttBanner = bannerRef.get();
            if (ttBanner.isDestroyed) return;

            // The SDK's message text is dropped and only its code goes into the error, so code 5
            // yields "Render Failed with code 5".
            ttBanner.onInsRenderFailed(ViewHelper.buildError("Banner", InnerAdInteractionListener.class.getCanonicalName(), 20, "Render Failed with code " + code));
        }
    }
}
