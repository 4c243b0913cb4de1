/*
 * Holds the app-wide ad configuration and starts each SDK. applyConfig must run first: it stores
 * the config, an optional store and an optional strategy, and copies the timeouts into
 * AdGlobalConfig. Until then, initSdk only logs and returns. initSdk maps an integer SDK type to
 * one init method and skips any type already marked in initStatus; each init method records its
 * own type there. The fx init also stamps initTime, which the delayed ks init measures against.
 */
package ad.core;

import android.text.TextUtils;

import ad.core.config.AdConfig;
import ad.core.config.AdRequest;
import ad.core.config.AdSdkSettings;
import ad.core.entity.AdResult;
import ad.core.entity.settings.AdGlobalConfig;
import ad.core.listener.AdCallback;
import ad.core.loader.AdSdkInfo;
import ad.core.loader.AdSdkLoader;

import ad.common.thread.AsyncRunner;
import ad.common.util.log.Logger;
import base.util.AppUtils;

import java.util.concurrent.ConcurrentHashMap;

public class AdManager {
    public interface InitCallback {
    }

    /**
     * Keyed by SDK type code; the init methods below write 2, 3, 4, 5 and 7. A true entry makes
     * initSdk skip that type, while isSdkNotInitialized only checks whether any entry exists.
     */
    public final ConcurrentHashMap<Integer, Boolean> initStatus = new ConcurrentHashMap<>();

    public AdStrategy strategy;

    public String splashId;

    public AdConfig config;

    /**
     * The constructor is private, so the only instance is Holder.INSTANCE. An initTime of -1 means
     * the fx SDK has not been started, and that blocks a delayed ks init.
     */
    private AdManager() {
        this.store = AdStore.EMPTY;
        this.initTime = -1L;
        this.strategy = AdStrategy.DEFAULT;
    }

    /**
     * The JVM creates INSTANCE once, on first access to Holder, under class-initialisation
     * locking.
     */
    public static class Holder {
        public static final AdManager INSTANCE = new AdManager();
    }

    public AdStore store;

    public long initTime;

    /**
     * A null store or strategy leaves the current value in place, so one call can change one of
     * them without resetting the other. The timeouts go into static fields and so apply to every
     * later load.
     */
    public void applyConfig(AdConfig config) {
        this.config = config;
        if (config.store != null) {
            this.store = config.store;
        }
        if (config.strategy != null) {
            this.strategy = config.strategy;
        }
        Logger.log("sdk", "ad sdk config");
        AdSdkSettings adSdkSettings = config.sdkSettings;
        if (adSdkSettings != null) {
            AdGlobalConfig.rewardTimeout = adSdkSettings.getRewardTimeout();
            AdGlobalConfig.splashTimeout = adSdkSettings.getSplashTimeout();
            AdGlobalConfig.feedTimeout = adSdkSettings.getFeedTimeout();
            AdGlobalConfig.interstitialTimeout = adSdkSettings.getInterstitialTimeout();
        }
    }

    public final void initSplashSdk() {
        splashId = config.splashAppId;
        // The type is marked before the loader call, so if the loader throws, type 5 stays
        // recorded and initSdk will not retry it.
        initStatus.put(5, true);
        new AdSdkLoader().initSplashSdk(splashId, config.splashAppKey, config.splashAppSecret);
    }

    public final void initOtherSdk() {
        new AdSdkLoader().initOtherSdk(config.otherAppId, config.otherAppKey);
        // Here the mark comes after the loader call, so if the loader throws, type 3 stays
        // unmarked and initSdk can retry it.
        initStatus.put(3, true);
    }


    public final void initFxSdk() {
        new AdSdkLoader().initFxSdk(this.config.fxAppId);
        this.initStatus.put(7, true);
        Logger.log("ad_log", "init fx sdk " + System.currentTimeMillis());
        // initKsSdk's delay check reads this timestamp.
        this.initTime = System.currentTimeMillis();
    }

    public final void initGdtSdk() {
        new AdSdkLoader().initGdtSdk(config.gdtAppId);
        initStatus.put(2, true);
    }

    /**
     * With delayKsInit set, this does nothing until the fx SDK has started and more than 4500 ms
     * have passed. For example, initTime 10000 and now 14600 gives 4600 and the init runs. The
     * entry is then stored as true, so initSdk(4) treats ks as done.
     */
    public final void initKsSdk() {
        if (config.delayKsInit) {
            // Delayed mode: only initialise once enough time has passed since the fx sdk started
            if (initTime != -1 && System.currentTimeMillis() - initTime > 4500) {
                initStatus.put(4, true);
                Logger.log("ad_log", "init ks sdk" + System.currentTimeMillis() + " thread " + Thread.currentThread().getName());
                new AdSdkLoader().initKsSdk(config);
            }
        } else {
            Logger.log("ad_log", "init ks sdk" + System.currentTimeMillis());
            new AdSdkLoader().initKsSdk(config);
            initStatus.put(4, true);
        }
    }

    /**
     * Splash init runs first, so the returned id stays null until a config with a non-empty
     * splashAppId has been applied.
     */
    public String getSplashId() {
        initSdk(5, this.strategy);
        return splashId;
    }

    /**
     * Falls back to the full screen width only while no config is applied. Once one is,
     * "small_feed" picks smallFeedWidth, and every other value, null included, picks feedWidth.
     */
    public int getAdWidth(String adType) {
        if (this.config == null) {
            return AppUtils.getScreenWidth(AppUtils.appContext);
        }
        return "small_feed".equals(adType) ? this.config.smallFeedWidth : this.config.feedWidth;
    }


    /**
     * A non-null strategy is saved even when the method then returns early because the config is
     * missing or the type is already initialised.
     */
    public void initSdk(int sdkType, AdStrategy strategy) {
        Logger.log("ad_log", "ad_sdk init sdk: " + sdkType);
        if (strategy != null) {
            this.strategy = strategy;
        }
        if (this.config == null) {
            Logger.log("ad_log", "ad_sdk config null");
            return;
        }
        Boolean isInit = this.initStatus.get(sdkType);
        // For type 7 the loader is asked instead of the map, so the check follows the fx SDK's own
        // state.
        if (sdkType == 7) {
            isInit = new AdSdkLoader().isFxSdkInited();
        }
        // Example: with delayKsInit set and fewer than 4500 ms since the fx init, initKsSdk writes
        // nothing. The next initSdk(4) then finds no entry and tries again.
        if (isInit != null && isInit) {
            Logger.log("ad_log", "ad_sdk already init");
            return;
        }
        if (sdkType != 1) {
            if (sdkType != 2) {
                if (sdkType != 3) {
                    if (sdkType != 4) {
                        if (sdkType != 5) {
                            if (sdkType == 7) {
                                if (!TextUtils.isEmpty(this.config.fxAppId)) {
                                    initFxSdk();
                                }
                                return;
                            }
                            return;
                        }
                        if (!TextUtils.isEmpty(this.config.splashAppId)) {
                            initSplashSdk();
                            return;
                        }
                        return;
                    }
                    if (!TextUtils.isEmpty(this.config.ksAppId)) {
                        initKsSdk();
                        return;
                    }
                    return;
                }
                // Unlike the other types, type 3 starts without an app id check.
                initOtherSdk();
                return;
            }
            if (!TextUtils.isEmpty(this.config.gdtAppId)) {
                initGdtSdk();
                return;
            }
            return;
        }
        // Type 1 runs on a background thread through InitTask, and this method writes no
        // initStatus entry for it. Types other than 1 to 5 and 7 do nothing.
        if (!TextUtils.isEmpty(this.config.ttAppId)) {
            AsyncRunner.runInBackground(new InitTask(this));
        }
    }

    public void loadAd(AdRequest adRequest, AdCallback<AdResult> adCallback) {
        new AdSdkLoader().loadAd(adRequest, adCallback);
    }


    /**
     * Only a missing entry counts as not initialised, so a stored false still reads as
     * initialised.
     */
    public boolean isSdkNotInitialized(int sdkType) {
        return this.initStatus.get(sdkType) == null;
    }

    public AdSdkInfo getSdkInfo() {
        return new AdSdkLoader().getSdkInfo();
    }

}
