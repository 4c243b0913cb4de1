/*
 * Adapts the TT SDK's template interstitial ad to the InterstitialAdBase contract. loadAd checks
 * the activity and placement id, initialises the SDK through TTAdManagerHolder and creates the
 * native loader once; loadExpressInteractionAd then requests a single express ad, and its callback
 * keeps the first ad in expressAd and tells the load listener. renderLoadedAd must follow a
 * successful load: it signals load success, attaches InnerAdInteractionListener (plus a logging
 * download listener for download-type ads) and starts rendering, whose outcome arrives through
 * that listener. show displays the ad. destroy sets isDestroyed, which the load and render
 * callbacks check before forwarding; the click, show and dismiss callbacks do not check it.
 */
package com.jd.ad.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import shared.ads.error.core.common.base.util.AdErrors.ViewHelper;

import ad.interstitial.InterstitialAdBase;
import adsdk.core.impl.base.bean.AdLoadResult;
import adsdk.core.impl.base.bean.AdSlot2;
import adsdk.core.impl.base.dispatch.AdLoadListenerImpl;
import adsdk.core.impl.base.listener.AdLoadListener;
import adsdk.core.impl.base.model.AdConstants;
import adsdk.core.impl.base.model.AdConstants.AdFormat;
import adsdk.core.impl.base.model.AdConstants.AdNetwork;
import ad.base.AdCallbackListener;
import event.store.AdReporter;
import ad.util.AdExecutor;
import ad.util.AdLog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 头条插屏广告
 *
 */
public class TTInterstitial extends InterstitialAdBase {

    /**
     * Created lazily in loadAd and reused by later loads on the same instance.
     */
    public TTAdNative adNative;
    /**
     * Set only by a successful load callback; while it is null, renderLoadedAd skips rendering and
     * show does nothing.
     */
    public TTNativeExpressAd expressAd;

    public String appId;
    /**
     * Regenerated for each load so that the request, load, exposure and event reports of one load
     * share an id.
     */
    public String requestId;
    /**
     * Reset to -1 for each request, and every report in this class sends its current value.
     */
    public int ecpm;
    public AdSlot2 loadParams;

    /**
     * Holds the adapter only through a weak reference, so the SDK's hold on this listener does not
     * keep the adapter reachable; each callback returns quietly once it is collected.
     */
    public static class InnerAdInteractionListener implements TTNativeExpressAd.AdInteractionListener {

        public WeakReference<TTInterstitial> interstitialRef;

        public InnerAdInteractionListener(TTInterstitial interstitial) {
            interstitialRef = new WeakReference<>(interstitial);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (interstitialRef == null || interstitialRef.get() == null) {
                return;
            }
            TTInterstitial interstitial = interstitialRef.get();
            if (interstitial.isDestroyed) {
                return;
            }
            // Passes the SDK's rendered view on, with the adapter itself as the rendered ad.
            interstitial.onInsRenderSuccess(view, interstitial);
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            // The constructor always sets interstitialRef, so only the referent needs a null check
            // here.
            TTInterstitial interstitial = interstitialRef.get();
            if (interstitial == null) {
                return;
            }
            if (interstitial.isDestroyed) {
                return;
            }
            // The SDK's failure code is carried only inside the message text. The view and the
            // message are not passed on.
            interstitial.onInsRenderFailed(ViewHelper.createError("Banner", "TikTokInterstitial", 20,
                    "Render Failed with code " + code));
        }

        @Override
        public void onAdClicked(View view, int type) {
            if (interstitialRef.get() == null) {
                return;
            }
            TTInterstitial interstitial = interstitialRef.get();

            // A click is reported with action AD before the base class is told.
            AdReporter.reportEvent(interstitial.appId, interstitial.requestId, interstitial.mPlacementId,
                    AdNetwork.TIKTOK, AdFormat.INTERSTITIAL, interstitial.ecpm, AdConstants.AdAction.AD);

            interstitialRef.get().onInsClicked();
        }

        @Override
        public void onAdShow(View view, int type) {
            if (interstitialRef.get() == null) {
                return;
            }
            TTInterstitial interstitial = interstitialRef.get();
            // The exposure is reported before the base class callback runs.
            AdReporter.reportExposure(interstitial.appId, interstitial.requestId, interstitial.mPlacementId,
                    AdNetwork.TIKTOK, AdFormat.INTERSTITIAL, interstitial.ecpm);
            interstitialRef.get().onInsExposure();
        }

        @Override
        public void onAdDismiss() {
            if (interstitialRef.get() == null) {
                return;
            }
            TTInterstitial interstitial = interstitialRef.get();
            // The close is reported as action CLOSE, then the base class is told the ad closed.
            AdReporter.reportEvent(interstitial.appId, interstitial.requestId, interstitial.mPlacementId,
                    AdNetwork.TIKTOK, AdFormat.INTERSTITIAL, interstitial.ecpm, AdConstants.AdAction.CLOSE);
            interstitialRef.get().onInsClosed();
        }

    }

    /**
     * Must run after a successful load; the render outcome arrives later through
     * InnerAdInteractionListener, not from this method.
     */
    @Override
    public void renderLoadedAd() {
        AdLog.logDebug("[load] TTInterstitial b & w, pid: " + mPlacementId);
        if (isDestroyed) {
            return;
        }
        AdLoadResult result = new AdLoadResult(0.0);
        // Load success is signalled even when expressAd is null, in which case no render callback
        // follows.
        onInsLoadSuccess(result);

        if (null != expressAd) {
            // The listener is attached before render() so that the render success or failure
            // callback reaches this adapter.
            expressAd.setExpressInteractionListener(new InnerAdInteractionListener(this));
            // Only ads that start an app download get a download listener, and that listener only
            // logs each state.
            if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                expressAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        AdLog.logDebug("[download] TTInterstitial 点击开始下载");
                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {
                        AdLog.logDebug("[download] TTInterstitial 下载中，点击暂停");
                    }

                    @Override
                    public void onDownloadPaused(long l, long l1, String s, String s1) {
                        AdLog.logDebug("[download] TTInterstitial 下载暂停，点击继续");

                    }

                    @Override
                    public void onDownloadFailed(long l, long l1, String s, String s1) {
                        AdLog.logDebug("[download] TTInterstitial 下载失败，点击重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long l, String s, String s1) {
                        AdLog.logDebug("[download] TTInterstitial 点击安装");
                    }

                    @Override
                    public void onInstalled(String s, String s1) {
                        AdLog.logDebug("[download] TTInterstitial 安装完成，点击图片打开");

                    }
                });
            }
            expressAd.render();
        }

    }

    /**
     * Each check that fails calls onFail and returns without sending a request; the load listener
     * is cast to AdLoadListenerImpl, so another implementation would raise ClassCastException.
     */
    @Override
    public void loadAd(Activity activity, final AdSlot2 adBean, AdLoadListener loadListener, AdCallbackListener callback) {
        super.loadAd(activity, adBean, loadListener, callback);
        AdLog.logDebug("[load] TTInterstitial load ");

        if (activity == null || activity.isFinishing()) {
            AdLog.logError("[load] TTInterstitial load failed, activity is empty");
            if (loadListener != null) {
                ((AdLoadListenerImpl) loadListener).onFail(callback, mPlacementId, "TT activity is empty");
            }
            return;
        }
        // Stored after the activity check but before the placement check, so a load with an empty
        // placement id still updates them.
        loadParams = adBean;
        appId = adBean.appId;
        if (TextUtils.isEmpty(mPlacementId)) {
            AdLog.logError("[load] TTInterstitial PlacementId is empty");
            if (loadListener != null) {
                ((AdLoadListenerImpl) loadListener).onFail(callback, mPlacementId, "TT PlacementId is empty");
            }
            return;
        }

        AdLog.logDebug("[load] TTInterstitial init ");

        // When the SDK is unavailable, adNative keeps its earlier value: a first load then fails
        // below, while a later load reuses the loader created before.
        if (TTAdManagerHolder.isSdkAvailable()) {
            TTAdManagerHolder.init(activity.getApplication(), adBean.appId);
            if (adNative == null) {
                adNative = TTAdManagerHolder.getAdManager().createAdNative(activity);
            }
        }
        if (adNative == null) {
            //TT sdk 初始化失败
            if (loadListener != null) {
                ((AdLoadListenerImpl) loadListener).onFail(callback, mPlacementId, "TT ad is empty");
            }
            return;
        }

        // The ad is requested at the caller's width and height as given, with no fallback for
        // zero.
        loadExpressInteractionAd(mPlacementId, (int) adBean.width, (int) adBean.height);

        // Reported after the load call so that it uses the requestId generated inside
        // loadExpressInteractionAd.
        AdReporter.reportRequest(appId, requestId, mPlacementId, AdNetwork.TIKTOK, AdFormat.INTERSTITIAL,
                (int) loadParams.height, (int) loadParams.width);
    }

    /**
     * 按接入方传入的宽高加载模板插屏广告
     */
    private void loadExpressInteractionAd(final String codeId, int width, int height) {
        AdLog.logDebug("[load] TTInterstitial load Express ad, pid: " + mPlacementId);
        // A count of 1 is requested, and the load callback uses only the first ad of the list.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();

        requestId = AdExecutor.generateRequestId();
        ecpm = -1;

        // These callbacks report to the adapter's current load listener field and getCallback(),
        // not to the callback argument of loadAd.
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (isDestroyed) {
                    return;
                }
                AdLog.logError("[load] TTInterstitial load error, pid: " + mPlacementId + ", code: " + code + ", message: " + message);
                if (loadListener != null) {
                    ((AdLoadListenerImpl) loadListener).onFail(getCallback(), mPlacementId, message);
                }

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An ad arriving after destroy is dropped, like an error.
                if (isDestroyed) {
                    return;
                }
                if (ads == null || ads.size() == 0) {
                    if (loadListener != null) {
                        ((AdLoadListenerImpl) loadListener).onFail(getCallback(), mPlacementId, "TT ad is empty");
                    }
                    return;
                }
                // Any further ads in the list are ignored.
                expressAd = ads.get(0);
                if (loadListener != null) {
                    ((AdLoadListenerImpl) loadListener).onSuccess(getCallback(), mPlacementId, TTInterstitial.this);
                }

                // Load success is reported only after the load listener has been told.
                AdReporter.reportLoadSuccess(appId, requestId, mPlacementId, AdNetwork.TIKTOK, AdFormat.INTERSTITIAL);
            }
        });
    }

    @Override
    public void destroy() {
        // The base class is destroyed first, then the flag is set, which makes the load and render
        // callbacks drop their results.
        super.destroy();
        AdLog.logDebug("[load] TTInterstitial destroy");
        isDestroyed = true;
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (expressAd != null) {
            // Both arguments are ignored; the ad is shown over the activity returned by
            // getActivity().
            expressAd.showInteractionExpressAd(getActivity());
        }
    }
}
