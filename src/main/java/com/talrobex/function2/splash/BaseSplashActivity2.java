/*
 * Shows the app-start splash ad inside a layout stub that is inflated on demand. When the position
 * config is enabled, the overridden splash method wires a new loader to the inflated root.
 * Otherwise it falls back by scheduling the activity's retry runnable. The loaded ad comes back
 * through the activity's own callback and listener objects, because the loader does not show it
 * automatically.
 */
package com.talrobex.function2.splash;

import android.view.ViewStub;
import android.widget.FrameLayout;

import com.talrobex.cooling.SplashActivity;
import com.talrobex.function.splash.BaseSplashActivity;
import com.talrobex.function2.R;
import com.talrobex.newad.cache.AdBridgeLoader;

import lib.core.ad.config.AdPosConfig;
import lib.core.ad.data.AdConfigStore;
import lib.core.common.thread.MainHandler;
import app.splash.SplashAdLoadListener;
import app.splash.SplashAdLoaderCallback;

/**
 * 闪屏页逻辑抽取
 */
public abstract class BaseSplashActivity2 extends BaseSplashActivity {

    @Override
    public void showTouTiaoSplash() {
        ViewStub viewStub = findViewById(R.id.vierstub_tt_ads_wrapper);
        // A layout without the stub ends here with nothing shown. So does a second call: once the
        // stub is inflated it leaves the view tree and the lookup finds nothing.
        if (viewStub == null) {
            return;
        }
        viewStub.inflate();
        final FrameLayout root = findViewById(R.id.rl_splash_toutiao_root);
        // The cast requires the concrete class to be SplashActivity; any other subclass fails here
        // with ClassCastException.
        SplashActivity activity = (SplashActivity) this;
        activity.mSplashRootLayout = root;

        // 使用新广告SDK  关闭点击穿透
        AdPosConfig posConfig = AdConfigStore.Holder.INSTANCE.posConfigs.get("app_start_splash");
        if (posConfig != null && posConfig.isEnabled()) {
            activity.mTouchLayout.setShouldStealEvent(false);
            SplashAdLoaderCallback cb = new SplashAdLoaderCallback(activity);
            SplashAdLoadListener loadCallback = new SplashAdLoadListener(activity);
            AdBridgeLoader loader = new AdBridgeLoader();
            loader.loadCallback = loadCallback;
            loader.activity = activity;
            loader.context = activity;
            loader.adPos = "app_start_splash";
            loader.container = root;
            loader.loadOnResume = false;
            // With autoShow false the loader only hands the ad to the load listener, so the
            // activity decides when to show it.
            loader.autoShow = false;
            loader.adListener = cb;
            loader.expectedRatio = -1.0F;
            loader.eventPrefix = null;
            loader.sceneName = "splash_ad";
            activity.mSplashAdLoader = loader;
            loader.loadAd();
        } else {
            // A missing or disabled config starts no load; the retry runnable runs 2000 ms later
            // instead.
            MainHandler.HANDLER.postDelayed(activity.mLastTryMobileAdRunnable, 2000L);
        }

    }

    @Override
    public void onSplashReady() {
    }
}
