/*
 * Test screen whose reload button loads an ad for one fixed position into the feed container. Each
 * tap builds a fresh loader with the application context and this activity, and routes the ad's
 * events to a test listener. Because autoShow and loadOnResume are on, the loader shows the ad
 * itself instead of handing it to a load callback.
 */
package com.talrobex.newad;

import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.newad.cache.AdBridgeLoader;

import framework.app.context.holder.AppContext;
import lib.core.ad.AdTestListener;

/**
 * 开屏和信息流测试窗口
 */
public class AdTestActivity extends BaseFrameActivity {

    public LinearLayout feedWrapper;
    public FrameLayout splashAdWrapper;


    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        mUseDefaultSetup = false;
        mActivity = this;
        setContentView(R.layout.activity_ad_test);
        feedWrapper = findViewById(R.id.feed_wrapper);
        splashAdWrapper = findViewById(R.id.splash_ad_wrapper);

        findViewById(R.id.reload).setOnClickListener(v -> {
            Application context = AppContext.application;
            LinearLayout container = feedWrapper;
            // Events from the shown ad go to this listener, which is built around the activity.
            AdTestListener listener = new AdTestListener(this);

            // 加载新广告
            // The context is the application held by AppContext. If it is null, the tap throws
            // instead of loading.
            if (context == null) {
                throw new IllegalArgumentException("AdBridgeLoader context can not be null");
            }
            AdBridgeLoader loader = new AdBridgeLoader();
            loader.loadCallback = null;
            loader.activity = this;
            loader.context = context;
            loader.adPos = "trash_clean_chaping";
            loader.container = container;
            // loadOnResume true makes the loader try again on each resume event it receives. With
            // autoShow true it shows the ad itself, since no load callback is set.
            loader.loadOnResume = true;
            loader.autoShow = true;
            loader.adListener = listener;
            loader.expectedRatio = -1.0F;
            loader.eventPrefix = null;
            loader.sceneName = null;
            loader.loadAd();
        });
    }
}
