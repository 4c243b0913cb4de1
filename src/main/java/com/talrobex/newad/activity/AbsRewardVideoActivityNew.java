/*
 * Base screen that loads one rewarded video for a position passed in the intent and shows it only
 * while the screen is in the foreground. onActivityCreate sets up the layout and spinning coin,
 * then starts the load. A result that arrives while the screen is paused is parked in cachedAd,
 * and a delayed task shows it after onResume. Subclasses implement the load, error, reward, shown,
 * clicked and closed hooks. closePage keeps the screen open for at least getCloseDelay, measured
 * from the start of the load.
 */
package com.talrobex.newad.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.newad.R;
import com.talrobex.newad.cache.AdBridgeLoader;

import lib.core.ad.callback.AdLoadCallback;
import lib.core.ad.data.BaseAd;
import lib.core.ad.data.RewardVideoAd;
import lib.core.ad.listener.RewardVideoListener;
import lib.core.common.thread.MainHandler;
import lib.core.common.util.log.AdLogger;
import lib.core.sdk.AdManager;

/**
 * 激励视频页面
 */
public abstract class AbsRewardVideoActivityNew extends BaseFrameActivity {

    /** 缓存的广告对象 在onResume里回调展示广告*/
    public RewardVideoAd cachedAd;

    public TextView taskContentView;
    public View rootView;
    public ImageView coinIcon;
    public String adPos;
    public AdBridgeLoader adLoader;
    /**
     * Starts true, so an ad loaded before the first onResume is cached instead of shown.
     */
    public boolean paused = true;

    /**
     * Notifies the global video state listener with true, when one is set, before passing the
     * reward amount to the subclass.
     */
    public static void onRewardVerified(AbsRewardVideoActivityNew activity, int reward) {
        if (AdManager.Holder.INSTANCE.getVideoStateListener() != null) {
            AdManager.Holder.INSTANCE.getVideoStateListener().onStateChanged(true);
        }
        activity.onRewardResult(reward);
    }

    /**
     * The position comes from the "extra_ad_pos" extra. If the extra is missing, loadAd hands it to
     * onInvalidPos.
     */
    public void loadAdFromIntent() {
        adPos = getIntent().getStringExtra("extra_ad_pos");
        loadAd(adPos);
    }

    public void loadAd(String adPos) {
        AdLoadCallback<BaseAd> adLoadCallback = new AdLoadCallback<BaseAd>() {
            @Override
            public void onSuccess(BaseAd ad) {
                // Any other ad type is reported as an error with type -1 and code 0.
                if (ad instanceof RewardVideoAd) {
                    onAdTypeLoaded(ad.source);
                    RewardVideoAd rewardVideoAd = (RewardVideoAd) ad;
                    // A finished page drops the ad without caching or showing it.
                    if (!isActivityFinished()) {
                        // 页面不在前台时先缓存, 在onResume里再展示
                        if (paused) {
                            cachedAd = rewardVideoAd;
                        } else {
                            // The loader was built with autoShow off, so this page attaches the
                            // listener and shows the ad itself.
                            rewardVideoAd.interactionListener = new RewardVideoListener(AbsRewardVideoActivityNew.this);
                            rewardVideoAd.show(AbsRewardVideoActivityNew.this);
                        }
                    }
                } else {
                    onAdError(-1, 0, "数据类型异常");
                }

            }



            @Override
            public void onFailed(int errorCode, String msg) {
                onAdError(-1, errorCode, msg);
            }
        };

        // startTime is recorded before the position check, so closePage measures from here even
        // when the position is empty.
        startTime = System.currentTimeMillis();
        // An empty position goes to onInvalidPos before any loader is built.
        if (TextUtils.isEmpty(adPos)) {
            onInvalidPos(adPos);
            return;
        }
        AdBridgeLoader loader = new AdBridgeLoader();
        loader.loadCallback = adLoadCallback;
        loader.activity = this;
        loader.context = this;
        loader.adPos = adPos;
        loader.container = null;
        loader.loadOnResume = false;
        loader.autoShow = false;
        loader.adListener = null;
        loader.expectedRatio = -1.0F;
        loader.eventPrefix = null;
        loader.sceneName = null;
        // The loader has no container or event listener; the ad comes back through adLoadCallback
        // and is shown by this page.
        adLoader = loader;


        onAdLoadStart(adPos);
        adLoader.loadAd();
    }

    public abstract void onInvalidPos(String adPos);

    public abstract void onAdTypeLoaded(int adSource);

    public void initExtraViews() {

    }

    public abstract void onAdLoadStart(String adPos);

    public abstract void onAdError(int errorType, int errorCode, String message);

    public abstract void onAdFailed(int errorCode, String message);

    public abstract void onRewardResult(int reward);

    public abstract void onAdShown(int value);

    public abstract void onAdClicked(int value);

    public abstract void onAdClosed(int value);

    /**
     * 关闭界面
     *
     * @param checkIsValid true 需要判断是否满足时长; false 支持立即关闭
     */
    public void closePage(boolean checkIsValid) {
        AdLogger.log("ad_log", "closePage: " + checkIsValid);
        if (checkIsValid) {
            long duration = System.currentTimeMillis() - startTime;
            // Example: with the 2000 ms delay and 500 ms elapsed, closeRunnable is posted to run
            // after 1500 ms. At 2000 ms or more the page finishes at once.
            if (duration >= getCloseDelay()) {
                finish();
            } else {
                MainHandler.HANDLER.postDelayed(closeRunnable, getCloseDelay() - duration);
            }
        } else {
            finish();
        }
    }


    public void startCoinAnimation(View view) {
        ObjectAnimator rotateYAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0f, 360f)
                                                .setDuration(1000L);
        rotateYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateYAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateYAnimator.start();
    }



    /** 开始加载广告的时间 */
    public long startTime;

    /** 界面存在多长时间之后自动关闭 */
    public long getCloseDelay() {
        return 2 * 1000;
    }

    // 恢复界面时 展示缓存的广告
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Because of the 200 ms delay, a pause that follows right after resume stops the show.
        // cachedAd is cleared either way, so an ad skipped because paused was set again is not
        // shown later.
        Runnable showCachedRunnable = new Runnable() {
            @Override
            public void run() {
                if (cachedAd != null && !paused) {
                    cachedAd.interactionListener = new RewardVideoListener(AbsRewardVideoActivityNew.this);
                    cachedAd.show(AbsRewardVideoActivityNew.this);
                }
                cachedAd = null;
            }
        };
        MainHandler.HANDLER.postDelayed(showCachedRunnable, 200);
    }

    public final Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            // The delayed close may run after the page has already finished, so it stops here
            // instead of calling finish again.
            if (isActivityFinished()) {
                return;
            }
            closePage(false);
        }
    };

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        mUseDefaultSetup = false;
        mActivity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_reward_video);
        taskContentView = findViewById(R.id.tv_reward_video_task_content);
        rootView = findViewById(R.id.root_view);
        coinIcon = findViewById(R.id.iv_icon_coin);
        initExtraViews();
        // Views are looked up and initExtraViews runs before the load starts, so subclasses can
        // prepare their extra views first.
        startCoinAnimation(coinIcon);
        loadAdFromIntent();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending delayed close so it does not run against a destroyed page.
        MainHandler.HANDLER.removeCallbacks(closeRunnable);
    }

}
