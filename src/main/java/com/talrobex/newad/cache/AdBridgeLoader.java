/*
 * Loads an ad for one named position. It prefers a ready ad from the shared pool and otherwise
 * starts a cache loader over configured source groups. Callers set the public fields and then call
 * loadAd. The position config picks an ad type by weight, and the pool for that type is cleared of
 * invalid ads. A fresh load then chooses golden, new-user, old-user or built-in sources.
 * onAdLoaded informs loadCallback and, with autoShow, attaches a type-specific listener and shows
 * the ad. canLoad and destroyed guard the flow, and lifecycle events reload on resume and release
 * references on destroy.
 */
package com.talrobex.newad.cache;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.talrobex.cooling.application.CoolingApplication;

import framework.app.context.holder.AppContext;
import lib.base.util.collection.CollectionUtils;
import lib.core.ad.AdSdkConfig;
import lib.core.ad.callback.AdLoadCallback;
import lib.core.ad.config.AdPosConfig;
import lib.core.ad.config.AdSourceItem;
import lib.core.ad.data.AdConfigStore;
import lib.core.ad.data.BannerAd;
import lib.core.ad.data.BaseAd;
import lib.core.ad.data.FeedAd;
import lib.core.ad.data.FullScreenVideoAd;
import lib.core.ad.data.InterstitialAd;
import lib.core.ad.data.RewardVideoAd;
import lib.core.ad.data.SplashAd;
import lib.core.ad.loader.AdCache;
import lib.core.ad.loader.BannerAdListener;
import lib.core.ad.loader.CacheLoadListener;
import lib.core.ad.loader.FeedAdListener;
import lib.core.ad.loader.FullScreenVideoAdListener;
import lib.core.ad.loader.InterstitialAdListener;
import lib.core.ad.loader.RewardVideoAdListener;
import lib.core.ad.loader.SplashAdListener;
import lib.core.ad.loader.cache.CacheAdLoader;
import lib.core.common.util.WeightedRandom;
import lib.core.common.util.log.AdLogger;
import lib.core.sdk.naming.AdNameUtil;
import lib.core.sdk.view.banner.BannerAdView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 广告加载类.<br />
 * 广告有缓存机制, 如果有缓存广告, 将直接使用缓存广告.<br />
 */
public class AdBridgeLoader implements LifecycleObserver {

    /**
     * Holds the last four digits of the creation time in ms, for example 123456789 % 10000 = 6789.
     * The range is 0 to 9999, so loaders made at different times can share a value.
     */
    public final long uniqueId = System.currentTimeMillis() % 10000;

    public String adPos, eventPrefix, sceneName;

    public Context context;

    public boolean destroyed = false;

    /** 是否自动展示广告 */
    public boolean autoShow = true;

    /** 进入前台的时候是否自动加载一条广告 */
    public boolean loadOnResume = true;

    /**
     * Cleared when a load starts and whenever onAdLoaded shows an ad. While it is false, loadAd
     * returns at once.
     */
    public boolean canLoad = true;

    public AdEventCallback adListener;

    public float expectedRatio = -1;

    public void loadAd() {
        if (!canLoad) {
            return;
        }

        // A missing or disabled position config ends the call without touching canLoad or adShown.
        AdPosConfig posConfig = AdConfigStore.Holder.INSTANCE.getPosConfig(adPos);
        if (posConfig == null || !posConfig.isEnabled()) {
            return;
        }
        AdPosConfig.Item adSourceConfig;
        if (CollectionUtils.INSTANCE.isEmpty(posConfig.items)) {
            adSourceConfig = null;
        } else {
            // 按权重随机选择一个广告类型
            int[] weights = new int[posConfig.items.size()];
            // Weights are copied in list order, so the index returned by WeightedRandom.pick
            // addresses the same item.
            for (int i = 0; i < posConfig.items.size(); i++) {
                weights[i] = posConfig.items.get(i).weight;
            }
            adSourceConfig = posConfig.items.get(WeightedRandom.pick(weights));
        }
        if (adSourceConfig == null) {
            return;
        }
        // The chosen type is the key for the ad pool, the show count and the source maps below.
        String adId = adSourceConfig.type;
        if (adId == null) {
            adId = "";
        }

        // Both flags are reset before the pool is read. adShown turns true if a cached ad is
        // delivered, and that later decides preloadMulti.
        this.adShown = false;
        this.canLoad = false;

        AdCache adCache = AdCache.Holder.INSTANCE;
        LinkedList<BaseAd> cachedAds = adCache.adPool.get(adId);
        boolean hasCache;
        if (!CollectionUtils.INSTANCE.isEmpty(cachedAds)) {
            // Takes ads from the front until a valid one is found, releasing invalid ones on the
            // way. Example: a pool of [expired, valid, valid] releases the first, delivers the
            // second and leaves one.
            while (true) {
                BaseAd cachedAd = cachedAds.pollFirst();
                if (cachedAd == null) {
                    break;
                }
                if (cachedAd.isValid()) {
                    AdLogger.log("ad_cache", new Object[]{"使用缓存广告 去展示"});
                    onAdLoaded(cachedAd);
                    break;
                }
                adCache.release(cachedAd);
            }
            // 清理缓存中已失效的广告
            for (int i = cachedAds.size() - 1; i >= 0; i--) {
                BaseAd cachedAd = cachedAds.get(i);
                if (cachedAd != null) {
                    if (cachedAd.isValid()) {
                        continue;
                    }
                    adCache.release(cachedAd);
                }
                cachedAds.remove(i);
            }
            // hasCache is true only when ads remain after one was delivered; then no new load
            // starts. A pool left empty starts a load even if an ad was just delivered.
            hasCache = !cachedAds.isEmpty();
        } else {
            hasCache = false;
        }

        if (!hasCache) {
            AdConfigStore adCfgStore = AdConfigStore.Holder.INSTANCE;
            int showTimes = adCfgStore.getShowCount(adId);
            AdLogger.log("ad_log", new Object[]{adId + "： 已经显示了" + showTimes + "次"});
            List<List<AdSourceItem>> adSourceGroups = null;
            // Golden sources apply only while this type's show count is below goldenShowLimit. For
            // example, with a limit of 3, shows 0 to 2 use them.
            if (showTimes < adCfgStore.goldenShowLimit) {
                adSourceGroups = adCfgStore.goldenAdSources.get(adId);
            }
            if (CollectionUtils.INSTANCE.isEmpty(adSourceGroups)) {
                AdSdkConfig.Tracker tracker = AdSdkConfig.Holder.INSTANCE.tracker;
                long installTime = tracker == null ? 0L : ((CoolingApplication.AdTracker) tracker).getInstallTime();
                // For example, newUserHours 24 gives 86,400,000 ms. Math.abs also counts an
                // install time in the future as recent. Without a tracker the install time is 0,
                // so the difference is the whole current epoch time.
                if (Math.abs(System.currentTimeMillis() - installTime)
                        > adCfgStore.newUserHours * 60 * 60 * 1000L) {
                    adSourceGroups = null;
                } else {
                    AdLogger.log("ad_log", new Object[]{"是新用户"});
                    adSourceGroups = adCfgStore.newUserAdSources.get(adId);
                }
                if (CollectionUtils.INSTANCE.isEmpty(adSourceGroups)) {
                    AdLogger.log("ad_log", new Object[]{"使用老用户id：" + adId});
                    adSourceGroups = adCfgStore.oldUserAdSources.get(adId);
                } else {
                    AdLogger.log("ad_log", new Object[]{"使用新用户id： " + adId});
                }
            } else {
                AdLogger.log("ad_log", new Object[]{"使用黄金广告id： " + adId});
            }
            // Known types get built-in source lists. An unknown or empty type yields one empty
            // group.
            if (CollectionUtils.INSTANCE.isEmpty(adSourceGroups)) {
                // 没有配置时使用内置的默认广告源
                adSourceGroups = new ArrayList<>();
                ArrayList<AdSourceItem> defaultSources = new ArrayList<>();
                if (!TextUtils.isEmpty(adId)) {
                    int typeIndex;
                    switch (adId) {
                        case "splash":
                            typeIndex = 5;
                            break;
                        case "full_screen_interstitial":
                            typeIndex = 2;
                            break;
                        case "full_screen_video_ad":
                            typeIndex = 4;
                            break;
                        case "feed":
                            typeIndex = 1;
                            break;
                        case "interstitial":
                            typeIndex = 3;
                            break;
                        case "small_feed":
                            typeIndex = 0;
                            break;
                        default:
                            typeIndex = -1;
                            break;
                    }
                    switch (typeIndex) {
                        case 0:
                            defaultSources.add(new AdSourceItem(1, "SMALL_FEED_SOURCE1_ID"));
                            defaultSources.add(new AdSourceItem(2, "SMALL_FEED_SOURCE2_ID"));
                            defaultSources.add(new AdSourceItem(4, "SMALL_FEED_SOURCE4_ID"));
                            break;
                        case 1:
                            defaultSources.add(new AdSourceItem(1, "FEED_SOURCE1_ID"));
                            defaultSources.add(new AdSourceItem(2, "FEED_SOURCE2_ID"));
                            defaultSources.add(new AdSourceItem(4, "FEED_SOURCE4_ID"));
                            break;
                        case 2:
                            defaultSources.add(new AdSourceItem(1, "FULL_SCREEN_INTERSTITIAL_SOURCE1_ID"));
                            defaultSources.add(new AdSourceItem(2, "FULL_SCREEN_INTERSTITIAL_SOURCE2_ID"));
                            defaultSources.add(new AdSourceItem(4, "INTERSTITIAL_SOURCE4_ID"));
                            break;
                        case 3:
                            defaultSources.add(new AdSourceItem(1, "INTERSTITIAL_SOURCE1_ID"));
                            defaultSources.add(new AdSourceItem(2, "INTERSTITIAL_SOURCE2_ID"));
                            defaultSources.add(new AdSourceItem(4, "INTERSTITIAL_SOURCE4_ID"));
                            break;
                        case 4:
                            defaultSources.add(new AdSourceItem(1, "FULL_SCREEN_VIDEO_SOURCE1_ID"));
                            defaultSources.add(new AdSourceItem(4, "FULL_SCREEN_VIDEO_SOURCE4_ID"));
                            break;
                        case 5:
                            defaultSources.add(new AdSourceItem(1, "SPLASH_SOURCE1_ID"));
                            defaultSources.add(new AdSourceItem(2, "SPLASH_SOURCE2_ID"));
                            defaultSources.add(new AdSourceItem(4, "SPLASH_SOURCE4_ID"));
                            break;
                        default:
                            break;
                    }
                }
                adSourceGroups.add(new ArrayList<>(defaultSources));
            }
            // After a cached ad was delivered only a single ad is fetched. Otherwise several are
            // fetched, unless the type's effective cache time is 0.
            boolean preloadMulti = !adShown;

            if ("splash".equals(adId)) {
                if (AdConfigStore.Holder.INSTANCE.splashEffectiveTime == 0L) {
                    AdLogger.log("ad_cache", new Object[]{"mSplashEffectiveTime = 0 , 缓存时间为0,只加载一个广告即可"});
                    preloadMulti = false;
                }
            } else if (AdConfigStore.Holder.INSTANCE.commonEffectiveTime == 0L) {
                AdLogger.log("ad_cache", new Object[]{"mCommonEffectiveTime = 0 , 缓存时间为0,只加载一个广告即可"});
                preloadMulti = false;
            }


            Context loadContext = context;
            CacheLoadListener listener = new CacheLoadListener(adCache, this, adId);
            CacheAdLoader cacheAdLoader = new CacheAdLoader(null);
            cacheAdLoader.listener = listener;
            cacheAdLoader.loadMultiple = preloadMulti;
            cacheAdLoader.sourceGroups = adSourceGroups;
            cacheAdLoader.adType = adId;
            // A null context throws here, after the pool was already read and canLoad cleared.
            if (loadContext == null) {
                throw new IllegalArgumentException("CacheAdLoader constructor : context can not be null");
            }
            // 缓存时间不为0时使用 Application 作为 context
            cacheAdLoader.context = ("splash".equals(adId)
                    ? AdConfigStore.Holder.INSTANCE.splashEffectiveTime != 0L
                    : AdConfigStore.Holder.INSTANCE.commonEffectiveTime != 0L) ? AppContext.application : loadContext;
            if (TextUtils.isEmpty(adId)) {
                throw new IllegalArgumentException("CacheAdLoader constructor : mAdType can not be null");
            }
            if (cacheAdLoader.sourceGroups == null) {
                cacheAdLoader.sourceGroups = new ArrayList<>();
                cacheAdLoader.currentGroup = new ArrayList<>();
            }
            // The loader starts from the first group; a list holding only an empty group gives an
            // empty current group.
            if (!CollectionUtils.INSTANCE.isEmpty(cacheAdLoader.sourceGroups)) {
                cacheAdLoader.currentGroup = cacheAdLoader.sourceGroups.get(0);
            }
            cacheAdLoader.load();
        }
    }

    // 本次加载是否已拿到广告
    public boolean adShown = false;

    /**
     * adShown is set even when destroyed, so a cached ad still affects the preload choice in
     * loadAd, but the ad itself is dropped.
     */
    public void onAdLoaded(BaseAd ad) {
        adShown = true;
        AdLogger.log("AdBridgeLoader", "loadAdSuccess, isDestroyed?: " + destroyed);
        if (destroyed) {
            return;
        }
        // loadCallback hears about every ad delivered before destroy, whether or not autoShow is
        // on.
        if (loadCallback != null) {
            loadCallback.onSuccess(ad);
        }
        if (!autoShow) {
            return;
        }
        // Every branch needs activity, and feed, splash and banner also need container. If a
        // requirement is missing, nothing is shown and canLoad keeps its value.
        if (ad instanceof FeedAd) {
            if (container != null) {
                FeedAd feedAd = (FeedAd) ad;
                if (activity != null) {
                    AdLogger.log("AdBridgeLoader", "show feed ad");
                    feedAd.interactionListener = new FeedAdListener(this);
                    canLoad = false;
                    AdLogger.log("jdoe_ad", new Object[]{"mAdShowed = false"});
                    feedAd.show(activity);
                }
            }
        } else if (ad instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) ad;
            if (activity != null) {
                AdLogger.log("AdBridgeLoader", "show interstitial ad");
                interstitialAd.interactionListener = new InterstitialAdListener(this);
                canLoad = false;
                interstitialAd.show(activity);
            }
        } else if (ad instanceof FullScreenVideoAd) {
            FullScreenVideoAd fullScreenVideoAd = (FullScreenVideoAd) ad;
            if (activity != null) {
                AdLogger.log("AdBridgeLoader", "show full_screen_video ad");
                fullScreenVideoAd.interactionListener = new FullScreenVideoAdListener(this);
                canLoad = false;
                fullScreenVideoAd.show(activity);
            }
        } else if (ad instanceof RewardVideoAd) {
            RewardVideoAd rewardVideoAd = (RewardVideoAd) ad;
            if (activity != null) {
                AdLogger.log("AdBridgeLoader", "show reward_video ad");
                rewardVideoAd.interactionListener = new RewardVideoAdListener(this);
                canLoad = false;
                rewardVideoAd.show(activity);
            }
        } else if (ad instanceof SplashAd) {
            SplashAd splashAd = (SplashAd) ad;
            if (container != null && activity != null) {
                AdLogger.log("AdBridgeLoader", "show splash ad");
                splashAd.interactionListener = new SplashAdListener(this);
                canLoad = false;
                splashAd.show(activity, container);
            }
        } else if (ad instanceof BannerAd) {
            BannerAd bannerAd = (BannerAd) ad;
            if (activity != null && container != null) {
                AdLogger.log("AdBridgeLoader", "show banner ad");
                bannerAd.interactionListener = new BannerAdListener(this);
                canLoad = false;
                AdLogger.log("jdoe_ad", new Object[]{"mAdShowed = false"});
                bannerAd.activity = activity;
                // Banner ads are not shown through show(); only source 2 with a BannerAdView has
                // render called here.
                if (bannerAd.source == 2) {
                    View adView = bannerAd.adView;
                    if (adView instanceof BannerAdView) {
                        ((BannerAdView) adView).render();
                    }
                }
            }
        }
    }



    public Activity activity;
    public ViewGroup container;
    public AdLoadCallback<BaseAd> loadCallback;
    public BaseAd ad;

    public void trackShow(BaseAd ad) {
        // Example: adType feed, source name x and prefix p give p_feed_show_x. With an empty
        // prefix the name is feed_show_x.
        String eventName = String.format(Locale.getDefault(), "%s_show_%s", ad.adType,
                                                              AdNameUtil.getSourceName(ad.source));
        if (!TextUtils.isEmpty(eventPrefix)) {
            eventName = eventPrefix + "_" + eventName;
        }


        trackEvent(eventName);

    }

    public void trackClick(BaseAd ad) {
        String eventName = String.format(Locale.getDefault(), "%s_click_%s", ad.adType,
                                                              AdNameUtil.getSourceName(ad.source));
        if (!TextUtils.isEmpty(eventPrefix)) {
            eventName = eventPrefix + "_" + eventName;
        }


        trackEvent(eventName);
    }

    public final void trackEvent(String eventName) {
        // An empty sceneName turns off tracking for this loader, so show and click events are
        // dropped.
        if (TextUtils.isEmpty(sceneName)) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // The global tracker is cast to the application's tracker type, so it must be that class
        // and non-null whenever a scene is set.
        AdSdkConfig.Tracker tracker = AdSdkConfig.Holder.INSTANCE.tracker;
        ((CoolingApplication.AdTracker) tracker).onEvent(sceneName, eventName);
    }

    /**
     * No-op base for ad events; callers override only the hooks they need.
     */
    public static class AdEventCallback {
        public void onAdLoaded(BaseAd ad) {

        }

        public void onAdRendered(BaseAd ad, View adView) {

        }

        public void onAdClicked(BaseAd ad) {

        }

        public void onAdShown(BaseAd ad) {

        }

        public void onAdClosed(BaseAd ad) {

        }

        public void onAdSkipped(BaseAd ad) {

        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // A resume event tries another load, which still stops early while canLoad is false.
        if (loadOnResume) {
            loadAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // destroyed makes later onAdLoaded calls drop their ad. Clearing the references stops the
        // loader holding the page, context or container.
        destroyed = true;
        this.loadCallback = null;
        this.context = null;
        this.activity = null;
        this.container = null;
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || AdBridgeLoader.class != o.getClass()) {
            return false;
        }

        AdBridgeLoader adBridgeLoader = (AdBridgeLoader) o;

        // Equality needs the same uniqueId and the same adPos, with null matching null.
        if (uniqueId != adBridgeLoader.uniqueId) {
            return false;
        }
        return adPos != null ? adPos.equals(adBridgeLoader.adPos) : adBridgeLoader.adPos == null;
    }

    @Override
    public int hashCode() {
        // uniqueId is non-negative and below 10000, so the shift adds nothing and the first term
        // equals uniqueId. For example, 6789 gives 31 * 6789 plus the adPos hash.
        int result = (int) (uniqueId ^ (uniqueId >>> 32));
        result = 31 * result + (adPos != null ? adPos.hashCode() : 0);
        return result;
    }
}
