/*
 * Adapts the TT SDK's splash ad to CustomSplashEvent, with the adapter itself serving as the SDK's
 * load listener and the ad's interaction listener. loadAd checks the activity and placement id,
 * initialises the SDK, replaces a missing width or height with the screen size and calls
 * loadSplashAds, which runs the SDK request on AdExecutor. onSplashAdLoad stores the ad in
 * splashAds under the placement id and tells the load listener; renderLoadedAd then signals load
 * and render success with the stored view, and show moves that view into the caller's container
 * and removes the entry, so each stored ad is shown at most once. Every SDK callback checks
 * isDestroyed, and destroy clears the map and drops the loader.
 */
package com.jd.ad.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jd.ad.sdk.imp.splash.CustomSplashEvent;

import shared.ads.error.core.common.base.util.AdErrors.ViewHelper;

import adsdk.core.impl.base.bean.AdLoadResult;
import adsdk.core.impl.base.bean.AdSlot2;
import adsdk.core.impl.base.dispatch.AdLoadListenerImpl;
import adsdk.core.impl.base.listener.AdLoadListener;
import adsdk.core.impl.base.model.AdConstants.AdAction;
import adsdk.core.impl.base.model.AdConstants.AdFormat;
import adsdk.core.impl.base.model.AdConstants.AdNetwork;
import ad.base.AdCallbackListener;
import event.store.AdReporter;
import ad.util.AdExecutor;
import ad.util.AdLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 头条开屏广告
 */
public class TTSplash extends CustomSplashEvent implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {

    public String appId;
    /**
     * Regenerated for each load so that all reports of one load share an id.
     */
    public String requestId;
    /**
     * Set to -1 for each request, and every report in this class sends its current value.
     */
    public int ecpm;
    public AdSlot2 loadParams;

    public TTAdNative adNative;
    /**
     * Keyed by mPlacementId, so it holds at most one ad, and a new load for the same placement
     * replaces the old entry; it is created lazily in loadAd.
     */
    public ConcurrentMap<String, TTSplashAd> splashAds;

    public TTSplash() {

    }

    @Override
    public void renderLoadedAd() {
        AdLog.logDebug("[load] TTSplash b & w, pid: " + mPlacementId);
        // Must follow onSplashAdLoad: without a stored ad, splashAds.get returns null and
        // getSplashView throws NullPointerException.
        if (isDestroyed) {
            return;
        }
        AdLoadResult result = new AdLoadResult(0.0);
        onInsLoadSuccess(result);
        // Render success is reported right away because the splash view already exists once the ad
        // has loaded.
        onInsRenderSuccess(splashAds.get(mPlacementId).getSplashView(), this);
    }

    @Override
    public void loadAd(Activity activity, final AdSlot2 adBean, AdLoadListener loadListener, AdCallbackListener callback) {
        super.loadAd(activity, adBean, loadListener, callback);
        AdLog.logDebug("[load] TTSplash load ");

        if (activity == null || activity.isFinishing()) {
            AdLog.logError("[load] TTSplash load failed, activity is empty");
            if (this.loadListener != null) {
                ((AdLoadListenerImpl) this.loadListener).onFail(callback, mPlacementId, "TT activity is empty");
            }
            return;
        }

        if (TextUtils.isEmpty(mPlacementId)) {
            AdLog.logError("[load] TTSplash PlacementId is empty");
            if (this.loadListener != null) {
                ((AdLoadListenerImpl) this.loadListener).onFail(callback, mPlacementId, "TT PlacementId is empty");
            }
            return;
        }

        // The map is created once and kept across loads on this instance.
        if (splashAds == null) {
            splashAds = new ConcurrentHashMap<>();
        }

        loadParams = adBean;
        appId = adBean.appId;

        AdLog.logDebug("[load] TTSplash init ");

        if (TTAdManagerHolder.isSdkAvailable()) {
            TTAdManagerHolder.init(activity.getApplication(), adBean.appId);
            if (adNative == null) {
                adNative = TTAdManagerHolder.getAdManager().createAdNative(activity);
            }
        }

        if (adNative == null) {
            //TT sdk 初始化失败
            if (this.loadListener != null) {
                ((AdLoadListenerImpl) this.loadListener).onFail(callback, mPlacementId, "TT ad is empty");
            }
            return;
        }


        // A value of 0 or below makes the load task use the SDK's default timeout.
        int timeOut = 0;
        try {
            timeOut = adBean.timeout;
        } catch (Exception ignored) {
        }
        int slotWidth = 0;
        try {
            slotWidth = (int) adBean.width;
        } catch (Exception ignored) {
        }
        // A width or height of 0 or less falls back to the screen: for example width 0 and height
        // 1920 become the display width and 1920.
        if (slotWidth <= 0) {
            slotWidth = activity.getResources().getDisplayMetrics().widthPixels;
        }
        int slotHeight = 0;
        try {
            slotHeight = (int) adBean.height;
        } catch (Exception ignored) {
        }
        if (slotHeight <= 0) {
            slotHeight = activity.getResources().getDisplayMetrics().heightPixels;
        }

        loadSplashAds(mPlacementId, slotWidth, slotHeight, timeOut);
    }

    private void loadSplashAds(final String codeId, int width, int height, final int timeOut) {
        ecpm = -1;
        AdLog.logDebug("[load] TTSplash load native ad, pid: " + codeId);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();
        requestId = AdExecutor.generateRequestId();
        // Kept for the task, because destroy() may clear the field before it runs.
        final TTAdNative loadNative = adNative;

        // The SDK call runs as an executor task, so the request report below may be sent before
        // the load is actually issued.
        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 未配置超时时使用 SDK 默认超时
                if (timeOut <= 0) {
                    loadNative.loadSplashAd(adSlot, TTSplash.this);
                } else {
                    loadNative.loadSplashAd(adSlot, TTSplash.this, timeOut);
                }
            }
        });

        AdReporter.reportRequest(appId, requestId, codeId, AdNetwork.TIKTOK, AdFormat.SPLASH,
                (int) loadParams.height, (int) loadParams.width);
    }

    /**
     * Shared by the click, skip and time-over callbacks so each event carries this load's app id,
     * request id and ecpm.
     */
    public final void reportAction(AdAction action) {
        AdReporter.reportEvent(appId, requestId, mPlacementId, AdNetwork.TIKTOK, AdFormat.SPLASH, ecpm, action);
    }

    @Override
    public void destroy() {
        super.destroy();
        AdLog.logDebug("[load] TTSplash destroy ");
        if (splashAds != null) {
            splashAds.clear();
        }
        // Dropping the loader makes the next loadAd create a new one.
        adNative = null;
    }

    @Override
    public boolean isReady() {
        // Ready only while not destroyed, with a non-empty placement id and an ad stored under it;
        // a successful show removes the entry and makes this false.
        return !(isDestroyed || TextUtils.isEmpty(mPlacementId) || splashAds == null
                || !splashAds.containsKey(mPlacementId));
    }

    /**
     * A click is handled as a click followed by a close: each is reported, then the base class is
     * told.
     */
    @Override
    public void onAdClicked(View view, int type) {
        if (isDestroyed) {
            return;
        }
        reportAction(AdAction.AD);
        onInsClicked();
        reportAction(AdAction.CLOSE);
        onInsClosed();
    }

    @Override
    public void onAdShow(View view, int type) {
        if (isDestroyed) {
            return;
        }
        AdLog.logDebug("Jad-TikTok: Splash ad onAdShow");
        // The base class is told about the exposure before it is reported.
        onInsExposure();
        AdReporter.reportExposure(appId, requestId, mPlacementId, AdNetwork.TIKTOK, AdFormat.SPLASH, ecpm);
    }

    @Override
    public void onAdSkip() {
        if (isDestroyed) {
            return;
        }
        AdLog.logDebug("Jad-TikTok: Splash ad onAdSkip");
        // Skipping and running out of time both end the splash as a close, with the listener told
        // before the report.
        onInsClosed();
        reportAction(AdAction.CLOSE);
    }

    @Override
    public void onAdTimeOver() {
        if (isDestroyed) {
            return;
        }
        AdLog.logDebug("Jad-TikTok: Splash ad onAdTimeOver");
        onInsClosed();
        reportAction(AdAction.CLOSE);
    }

    @Override
    public void onError(int code, String message) {
        // Errors are logged even after destroy, but only forwarded while the adapter is live.
        AdLog.logError("[load] TTSplash load error, pid: " + mPlacementId + ", code: " + code + ", message: " + message);
        if (isDestroyed) {
            return;
        }
        if (this.loadListener != null) {
            ((AdLoadListenerImpl) this.loadListener).onFail(getCallback(), mPlacementId, message);
        }
    }

    @Override
    public void onTimeout() {
        if (isDestroyed) {
            return;
        }
        if (this.loadListener != null) {
            ((AdLoadListenerImpl) this.loadListener).onFail(getCallback(), mPlacementId, "TT load timeout");
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        AdLog.logDebug("[load] TTSplash load success, pid: " + mPlacementId);
        // A load arriving after destroy is reported to the load listener as a failure rather than
        // dropped.
        if (isDestroyed) {
            if (loadListener != null) {
                ((AdLoadListenerImpl) loadListener).onFail(getCallback(), mPlacementId, "TT activity is empty");
            }
            return;
        }
        if (ttSplashAd == null) {
            AdLog.logError("TTSplash ad Load Failed,result ad is null");
            if (loadListener != null) {
                ((AdLoadListenerImpl) loadListener).onFail(getCallback(), mPlacementId, "TT ad is empty");
            }
            return;
        }

        // Stored before the listener is told, so isReady already returns true inside onSuccess.
        splashAds.put(mPlacementId, ttSplashAd);

        AdLog.logDebug("Jad-TikTok: Splash ad onSplashAdLoad");
        if (this.loadListener != null) {
            ((AdLoadListenerImpl) loadListener).onSuccess(getCallback(), mPlacementId, this);
        }

        AdReporter.reportLoadSuccess(appId, requestId, mPlacementId, AdNetwork.TIKTOK, AdFormat.SPLASH);
    }

    /**
     * The activity argument is unused; a missing ad fails with code 21, and any exception while
     * moving the view fails with code 22, for example a null container.
     */
    @Override
    public void show(Activity activity, ViewGroup container) {
        if (!isReady()) {
            onInsRenderFailed(ViewHelper.createError("Splash", mAdapterName, 21, "SplashAd not ready"));
            return;
        }
        try {
            TTSplashAd ttSplashAd = splashAds.get(mPlacementId);
            // Removing the entry before display means a second show fails as not ready instead of
            // reusing the view.
            splashAds.remove(mPlacementId);
            View splashView = ttSplashAd.getSplashView();
            // A View can have only one parent, so it is detached first; otherwise addView would
            // throw IllegalStateException.
            if (splashView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) splashView.getParent();
                parent.removeView(splashView);
            }
            container.removeAllViews();
            container.addView(splashView);
            // The interaction listener is attached once the view is in place, so show, click, skip
            // and time-over callbacks reach this adapter.
            ttSplashAd.setSplashInteractionListener(this);
        } catch (Exception e) {
            onInsRenderFailed(ViewHelper.createError("Splash", mAdapterName, 22, e.getMessage()));
        }
    }
}
