/*
 * Adapts the SDK's template feed ad to the custom ad event flow. loadAd checks the activity and
 * placement, sets up the SDK through TTAdManagerHolder, requests one ad at the slot's size and
 * reports the request. The SDK answers through onNativeExpressAdLoad or onError, which pass the
 * outcome to the MultiAdLoader. onBidWin then attaches listeners and renders the stored ad, and
 * onRenderSuccess keeps the view that show adds to a container.
 */
package com.jd.ad.sdk.adapter;

import static sdk.ad.core.base.common.AdConstants.AdType.FEED;
import static sdk.ad.core.base.common.AdConstants.Platform.TIKTOK;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public class TTFeed extends CustomAdEvent implements TTAdNative.NativeExpressAdListener {

    /**
     * Created on the first load that finds the SDK and reused by later loads on this instance.
     */
    public TTAdNative adNative;
    /**
     * The first ad of the last successful load; it is rendered on bid win and released in destroy.
     */
    public TTNativeExpressAd expressAd;
    /**
     * Null until render succeeds, and show returns at once while it is null.
     */
    public View adView;

    //  统计相关
    public String requestId;
    /**
     * Set to -1 on each load and passed unchanged into exposure and click reports.
     */
    public int clickPosition;
    public String appId;
    public AdSlot2 adParams;

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        AdLog.logDebug("[load] TTFeed load success, pid: " + mPlacementId);
        // Results that arrive after destroy are dropped, so the loader hears nothing about a
        // torn-down ad.
        if (isDestroyed) return;
        // A null or empty list counts as a failed load.
        if (ads == null || ads.size() == 0) {
            if (loadListener != null) {
                ((MultiAdLoader) loadListener).onFail(getCallback(), mPlacementId, "TT ad is empty");
            }
            return;
        }

        // Only the first ad is kept, matching the count of one requested.
        expressAd = ads.get(0);

        // The loader is told of the success here, but rendering waits for onBidWin.
        if (loadListener != null) {
            ((MultiAdLoader) loadListener).onSuccess(getCallback(), mPlacementId, this);
        }
        AdEventReporter.reportLoadSuccess(appId, requestId, mPlacementId, TIKTOK, FEED);
    }

    @Override
    public void onError(int code, String message) {
        AdLog.logError("[load] TTFeed load error, pid: " + mPlacementId + ", code: " + code + ", message: " + message);

        // The error is logged before this check, so it shows up even after destroy.
        if (isDestroyed) return;
        if (loadListener != null) {
            ((MultiAdLoader) loadListener).onFail(getCallback(), mPlacementId, message);
        }
    }

    @Override
    public void onBidWin() {
        AdLog.logDebug("[load] TTFeed b & w, pid: " + mPlacementId);
        if (isDestroyed) return;
        AdLoadResult customAdWin = new AdLoadResult(0.0);
        // Reports a win result of 0.0 to the base class before rendering starts, so the win is
        // recorded even when no ad is stored.
        onInsLoadSuccess(customAdWin);
        if (expressAd != null) {
            Activity activity = getActivity();
            TTNativeExpressAd ttNativeExpressAd = expressAd;

            // The dislike callback needs an activity; without one the ad still renders, just with
            // no dislike handler.
            if (activity != null && ttNativeExpressAd != null) {
                ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

                    public void onCancel() {
                    }
                });
            }
            // The listener has to be attached before render so the render callbacks reach this
            // feed.
            expressAd.setExpressInteractionListener(new InnerAdInteractionListener(this));
            expressAd.render();

        }
    }

    @Override
    public void loadAd(Activity activity, final AdSlot2 adSlot, AdLoadListener listener, AdCallbackListener callbackListener) {
        super.loadAd(activity, adSlot, listener, callbackListener);

        AdLog.logDebug("[load] TTFeed load ");
        // Each later report casts loadListener to MultiAdLoader, so the listener given here must
        // be one.
        this.loadListener = listener;

        // A finishing activity is handled like a missing one and fails through the caller's
        // callbackListener.
        if (activity == null || activity.isFinishing()) {
            AdLog.logError("[load] TTFeed load failed, activity is empty");

            if (this.loadListener != null) {
                ((MultiAdLoader) loadListener).onFail(callbackListener, mPlacementId, "TT activity is empty");
            }

            return;
        }

        if (TextUtils.isEmpty(mPlacementId)) {
            AdLog.logError("[load] TTFeed PlacementId is empty");
            if (loadListener != null) {
                ((MultiAdLoader) loadListener).onFail(callbackListener, mPlacementId, "TT PlacementId is empty");
            }
            return;
        }

        adParams = adSlot;
        appId = adSlot.appId;

        AdLog.logDebug("[load] TTFeed init ");

        // With the SDK classes absent, the holder is skipped and adNative stays null unless an
        // earlier load set it, so the check below fails the load.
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

        // The feed sends the placement id itself to the SDK as the code id; adSlot.codeId is not
        // read here.
        String id = mPlacementId;

        // The casts truncate, so a slot 359.9 wide is requested as 359.
        int w = (int) adSlot.width;
        int h = (int) adSlot.height;

        AdLog.logDebug("[load] TTFeed load native ad, pid: " + mPlacementId);

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(id) // 广告代码位ID
                .setExpressViewAcceptedSize(w, h) // 设置模板信息流的大小
                .setSupportDeepLink(true)
                .setAdCount(1) //广告数量
                .build();

        // A fresh request id is set before the request so its callbacks report under it.
        requestId = AdExecutor.generateRequestId();
        clickPosition = -1;
        // The answer arrives later on this object, while the load report below is sent
        // immediately.
        adNative.loadNativeExpressAd(slot, this);

        AdEventReporter.reportLoad(appId, requestId, mPlacementId, TIKTOK, FEED, (int) adSlot.height, (int) adSlot.width);
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (adView == null) {
            return;
        }

        try {
            if (adView.getParent() != null) {
                ViewGroup parent = (ViewGroup) adView.getParent();
                parent.removeView(adView);
            }

            // Clearing the container means the feed ad is the only child afterwards.
            container.removeAllViews();

            // The centering rule takes effect only when the container is a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // The ad view is added directly, with no wrapper layout.
            container.addView(adView, layoutParams);

        } catch (Exception e) {
            // Any failure is only printed; show returns normally and the container may be left
            // empty.
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        AdLog.logDebug("[load] TTFeed destroy ");
        // Only the SDK ad is released; adView and adNative keep their references.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }


    /**
     * Keeps the feed weakly so the SDK holding this listener does not keep it alive; each callback
     * returns early once isDestroyed is set.
     */
    public class InnerAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

        public WeakReference<TTFeed> feedRef;

        public InnerAdInteractionListener(TTFeed ttFeed) {
            feedRef = new WeakReference<>(ttFeed);
        }

        @Override
        public void onAdClicked(View view, int type) {
            // If the feed has been collected, the click is neither forwarded nor reported.
            if (feedRef != null && feedRef.get() != null) {
                TTFeed ttFeed = feedRef.get();
                if (ttFeed.isDestroyed) return;
                ttFeed.onInsClicked();

                AdConstants.AdAction action = AdConstants.AdAction.AD;

                // The action is always AD, and the position is the -1 set in loadAd.
                AdEventReporter.reportClick(ttFeed.appId, ttFeed.requestId, ttFeed.mPlacementId, TIKTOK, FEED, ttFeed.clickPosition, action);
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (feedRef != null && feedRef.get() != null) {
                TTFeed ttFeed = feedRef.get();
                if (ttFeed.isDestroyed) return;
                ttFeed.onInsExposure();

                AdEventReporter.reportExposure(ttFeed.appId, ttFeed.requestId, ttFeed.mPlacementId, TIKTOK, FEED, ttFeed.clickPosition);

            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (feedRef != null && feedRef.get() != null) {
                TTFeed ttFeed = feedRef.get();
                if (ttFeed.isDestroyed) return;

                // Storing the view here is what lets show work; TTFeed.this is the instance
                // onBidWin passed in.
                ttFeed.adView = view;
                ttFeed.onInsRenderSuccess(view, TTFeed.this);
            }
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            TTFeed ttFeed = feedRef.get();
            if (ttFeed.isDestroyed) return;

            // The error carries the label "Feed" and only the SDK's code, so code 5 yields "Render
            // Failed with code 5".
            ttFeed.onInsRenderFailed(ViewHelper.buildError("Feed", "TikTokBanner", 20, "Render Failed with code " + code));
        }
    }

}
