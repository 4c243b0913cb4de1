/*
 * Hosts the home screen: a ViewPager of home, toolbox and settings fragments, switched by a bottom
 * RadioGroup whose changes also drive the shared TabSwitchAdManager's interstitial requests.
 * onSafeCreate builds the pages and may continue a splash ad by shrinking its view into a corner
 * of the decor view. It also registers a broadcast receiver, may show the shared PopupDialog, and
 * starts loading an exit ad into exitAdState. onBackPressed later uses that ad, falling back to a
 * one-time permission dialog or a press-twice-to-exit rule. The resumed and pendingPopup flags,
 * kept by onResume, onPause and the receiver, hold back the download popup until the page is
 * visible.
 */
package com.talrobex.cooling.home;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.talrobex.cooling.business.ui.TabSwitchAdManager;
import com.talrobex.cooling.home.fragment.HomeFragment;
import com.talrobex.cooling.home.fragment.SettingsFragment;
import com.talrobex.cooling.home.fragment.ToolBoxFragment;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.newad.cache.AdBridgeLoader;
import com.qihoo360.talrobex.cooling.R;
import com.qq.e.ads.splash.SplashAD;

import appbase.core.global.env.AppEnv;
import modules.app.ad.info.SplashAdInfo;
import modules.app.ad.splash.gdt.GdtSplashManager;
import modules.app.ad.splash.gdt.GdtZoomOutAnimListener;
import modules.app.ad.splash.gdt.ZoomOutLayout;
import modules.app.ad.splash.tt.TtSplashManager;
import modules.app.ad.splash.tt.TtZoomOutAnimListener;
import modules.app.ad.splash.zoom.GdtSplashCallback;
import modules.app.ad.splash.zoom.SplashZoomOutManager;
import modules.app.ad.splash.zoom.TtSplashClickEyeListener;
import modules.app.ad.splash.zoom.TtSplashListener;
import modules.app.business.adconfig.AdConfigManager;
import modules.app.business.adconfig.model.ExitPageConfig;
import modules.app.business.permission.check.PermissionChecker;
import modules.app.business.popup.PopupConfig;
import modules.app.business.popup.PopupConfigProvider;
import modules.app.business.popup.dialog.PopupDialog;
import modules.app.business.startup.StartupTasks;
import modules.app.business.stat.StatTracker;
import modules.app.business.ui.dialog.permission.PermissionDialog;
import app.ad.config.AdHolder;
import app.ad.config.AdLoadListener;
import modules.app.cooling.business.tab.TabAdLoadListener;
import modules.app.cooling.business.tab.TabSwitchListener;
import modules.app.cooling.business.widget.toast.ToastUtils;
import modules.app.cooling.main.PageChangeListener;
import modules.app.cooling.main.PermissionDialogListener;
import modules.app.cooling.main.QuitAdCallback;
import modules.app.cooling.main.QuitAdTtListener;
import modules.app.cooling.main.ZoomOutClickListener;
import modules.app.cooling.manager.AppManager;
import modules.app.framework.debug.log.AdLog;
import modules.app.framework.prefs.SharedPrefs;
import modules.app.framework.thread.MainThread;
import modules.app.newad.ads.GdtQuitAd;
import modules.app.newad.ads.QuitAd;
import modules.app.newad.ads.TtQuitAd;
import modules.common.install.InstallTime;
import modules.lib.ui.core.view.base.util.UiUtils.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the RadioGroup listener itself, so every bottom-menu selection arrives at
 * onCheckedChanged.
 */
public class MainActivity extends BaseFrameActivity implements RadioGroup.OnCheckedChangeListener {

    public ViewPager tabViewPager;
    public RadioGroup bottomMenu;
    /**
     * Filled once in onSafeCreate in the order home, toolbox, settings; list index equals page
     * index, which is what onCheckedChanged, selectInitialTab and the adapter rely on.
     */
    public final List<Fragment> fragments = new ArrayList<>(3);

    /**
     * Static, so it is shared by all instances and readable without one; set in onPause and
     * cleared in onDestroy.
     */
    public static boolean paused;

    @Override
    public void onBackPressed() {
        // The permission prompt wins over everything else: it needs missing permissions, the
        // "permission_dialog_showed" flag still false, and a non-zero install time. The flag is
        // written before showing, so this dialog appears at most once, and this back press is
        // consumed.
        if (!PermissionChecker.hasRequiredPermissions() && !SharedPrefs.getBoolean("permission_dialog_showed", false, "app") && InstallTime.getInstallTime() != 0L) {
            SharedPrefs.putBoolean("permission_dialog_showed", true, "app");
            PermissionDialog dialog = new PermissionDialog(this, new PermissionDialogListener(this));
            dialog.show();
            return;
        }

        // Any back press that gets past the check above also sets the flag, so once the user has
        // pressed back with permissions granted, the prompt is never offered afterwards.
        SharedPrefs.putBoolean("permission_dialog_showed", true, "app");
        // exitAdState.ad stays null until the loader started in onSafeCreate delivers an ad, so
        // early presses fall to the double-press branch. Keeping it in currentAd lets onDestroy
        // destroy it.
        currentAd = exitAdState.ad; // 保存当前广告对象

        if (currentAd instanceof GdtQuitAd) {
            // In both ad branches a listener bound to this activity is attached before show; this
            // method does not finish the activity itself in these branches.
            StatTracker.getInstance().onEvent("quit_ad", "page_show");
            // 设置退出广告回调监听
            ((GdtQuitAd) currentAd).listener = new QuitAdCallback(this);
            // 显示退出广告
            ((GdtQuitAd) currentAd).show(this);
            StatTracker.getInstance().onEvent("quit", "back");
        } else if (currentAd instanceof TtQuitAd) {
            StatTracker.getInstance().onEvent("quit_ad", "page_show");
            // 设置退出广告监听
            ((TtQuitAd) currentAd).listener = new QuitAdTtListener(this);
            // 显示退出广告
            ((TtQuitAd) currentAd).show(this);
            StatTracker.getInstance().onEvent("quit", "back");
        } else {
            // 双击返回退出程序（2秒内两次点击）
            long now = System.currentTimeMillis();
            // lastBackPressTime starts at 0, so the first press always shows the hint. Example:
            // press at 10000 ms stores 10000; a press at 11500 gives 1500 < 2000 and exits; a
            // press at 12500 instead gives 2500, showing the hint again and storing 12500.
            if (now - lastBackPressTime < 2000L) {
                exitApp();
            } else {
                StatTracker.getInstance().onEvent("quit", "back");
                lastBackPressTime = now;
                ToastUtils.show(R.string.quithint);
            }
        }
    }

    public long lastBackPressTime; // 上次点击返回键时间

    /**
     * Built on the global AppEnv context, so callers can create it without an activity at hand.
     */
    public static Intent newIntent() {
        return new Intent(AppEnv.context, MainActivity.class);
    }

    /**
     * 页面是否已经展示
     */
    public boolean resumed = false;
    /**
     * 是否有等待展示的弹窗
     */
    public boolean pendingPopup = false;
    /**
     * Registered in onSafeCreate and unregistered in onDestroy. Only two of the three registered
     * actions have a branch here; the third is received and does nothing.
     */
    public BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @SuppressLint("WrongConstant")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When resumed the popup shows at once; otherwise pendingPopup makes onResume show it
            // when the page next becomes visible.
            if ("com.talrobex.cooling.downloaded".equals(action)) {
                // 如果应用在前台，那么直接显示弹窗，不在前台的，则设置为true
                if (resumed) {
                    showDownloadedDialog();
                } else {
                    pendingPopup = true;
                }
            } else if ("task_to_back_action".equals(action)) {
                // Posted to the main thread before calling moveTaskToBack; any exception is logged
                // and swallowed, so the receiver never throws.
                MainThread.post(() -> {
                    try {
                        moveTaskToBack(true);
                        moveTaskToBack(true);
                        moveTaskToBack(true);
                        moveTaskToBack(true);
                        AdLog.log("general_ad", new Object[]{"moveTaskToBack  尝试退到后台"});

                    } catch (Exception e) {
                        e.printStackTrace();
                        AdLog.log("general_ad", new Object[]{"moveTaskToBack  退到后台失败"});
                    }
                });
            }
        }
    };
    /**
     * 退出广告对象
     */
    public AdHolder exitAdState;

    /**
     * 退出广告对象
     */
    public QuitAd currentAd;

    /**
     * Taken from a process-wide singleton in onSafeCreate; onDestroy null-checks it before
     * detaching.
     */
    public TabSwitchAdManager tabSwitchAdManager;

    /**
     * Finishes every activity tracked by AppManager, then this one, and drops the popup singleton
     * so a later launch builds a dialog bound to a live activity.
     */
    public void exitApp() {
        //销毁所有的Activity
        AppManager.getInstance().finishAll();
        finish();
        PopupDialog.instance = null;
    }

    public final void showDownloadedDialog() {
        //取消下载通知
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification with this id before the config checks, so it is removed even
        // when no popup follows.
        notificationManager.cancel(10001);
        PopupConfig configCompat = PopupConfigProvider.getConfig();

        //已忽略的分享码不再展示
        if (null == configCompat || SharedPrefs.getString("share_igorn_code", "").equals(configCompat.shareCode)) return;
        // Shows only a config that is valid and enabled; otherwise the method returns with nothing
        // shown beyond the cancelled notification.
        if (configCompat.isValid() && configCompat.enabled) {
            // The popup is a static singleton. Once built it is reused with the activity and
            // config it was created with, until exitApp or onDestroy clears it.
            if (PopupDialog.instance == null) {
                PopupDialog.instance = new PopupDialog(this, configCompat);
            }
            PopupDialog.instance.show();
        }
    }

    /**
     * Inner, non-static class: it reads the enclosing activity's fragments list on every call, so
     * the page count follows that list.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to getCount() - 1, matching the list order home, toolbox,
            // settings.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        applyDefaultStatusBar = false;
        activityContext = this;
        // On API 23 and up the status bar gets dark icons and the translucent flag. On API 24 and
        // up, reflection also sets DecorView's private mSemiTransparentStatusBarColor to
        // transparent. Any reflection failure is swallowed, leaving the platform's default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Class clazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = clazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                } catch (Exception e) {
                }
            }
            // setSystemUiVisibility replaces the whole flag set, so LIGHT_STATUS_BAR is the only
            // visibility flag left afterwards.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_main);
        // The manager is a shared singleton, so its last show time and cached ad outlive this
        // activity. The observer and the loader are removed in onDestroy.
        tabSwitchAdManager = TabSwitchAdManager.Holder.INSTANCE;
        // Lets the shared manager follow this activity's lifecycle; onDestroy removes the observer
        // so the singleton does not keep receiving events from a dead activity.
        getLifecycle().addObserver(tabSwitchAdManager);
        tabViewPager = findViewById(R.id.tab_view_pager);
        bottomMenu = findViewById(R.id.rg_home_bottom_menu);
        bottomMenu.setOnCheckedChangeListener(this);

        HomeFragment homeFragment = HomeFragment.newInstance();
        ToolBoxFragment toolBoxFragment = ToolBoxFragment.newInstance();
        SettingsFragment settingsFragment = SettingsFragment.newInstance();

        // Adding in this order fixes indices 0, 1 and 2, which the switch in onCheckedChanged maps
        // the radio ids onto.
        fragments.add(homeFragment);
        fragments.add(toolBoxFragment);
        fragments.add(settingsFragment);

        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        // With three pages, a limit of 2 keeps every page within range from any position; from
        // page 0, pages 1 and 2 both count. So no tab's fragment view is torn down while
        // switching.
        tabViewPager.setOffscreenPageLimit(2);
        tabViewPager.setAdapter(adapter);
        tabViewPager.addOnPageChangeListener(new PageChangeListener(this));

        /** 设置Splash广告跳转页特效 **/
        if (getIntent().getBooleanExtra("SHOULD_ZOOM_OUT", false)) {
            //设置广告缩小的动画
            SplashZoomOutManager zoomOutManager = SplashZoomOutManager.Holder.INSTANCE;
            // The decor view serves as the animation container, so the splash view is drawn above
            // the activity content.
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            ViewGroup contentView = findViewById(android.R.id.content);
            ZoomOutClickListener clickListener = new ZoomOutClickListener(this);
            SplashAdInfo splashInfo = zoomOutManager.info;
            FrameLayout zoomOutLayer = null;
            if (splashInfo != null) {
                // Type 1 takes the Tt path and type 2 the Gdt path; any other type, or null info,
                // leaves zoomOutLayer null.
                if (splashInfo.type == 1) {
                    TtSplashManager ttManager = TtSplashManager.getInstance();
                    if (ttManager.supportZoomOut) {
                        TTSplashAd splashAd = ttManager.splashAd;
                        TtSplashListener splashListener = new TtSplashListener(zoomOutManager, splashAd);
                        View splashView;
                        // splashView is assigned inside the condition, so the branch runs only
                        // when the container views, the ad and its view all exist.
                        if (decorView != null && contentView != null && ttManager.splashAd != null
                                && (splashView = ttManager.splashView) != null) {
                            int[] splashLocation = new int[2];
                            splashView.getLocationOnScreen(splashLocation);
                            Context context = contentView.getContext();
                            int splashWidth = splashView.getWidth();
                            int splashHeight = splashView.getHeight();
                            int containerWidth = decorView.getWidth();
                            int containerHeight = decorView.getHeight();
                            // During onCreate the decor view has not been laid out yet, so its
                            // size reads 0 and the screen size stored on the manager is used
                            // instead.
                            if (containerWidth == 0) {
                                containerWidth = ttManager.screenWidth;
                            }
                            if (containerHeight == 0) {
                                containerHeight = ttManager.screenHeight;
                            }
                            // Example: a 1080x1920 splash shrinking to 300x500 gives scaleX 0.278
                            // and scaleY 0.260. Both the width and the height are scaled
                            // independently.
                            float scaleX = (float) ttManager.zoomOutWidth / splashWidth;
                            float scaleY = (float) ttManager.zoomOutHeight / splashHeight;
                            // 缩小后靠左或靠右
                            float distX = ttManager.zoomOutPos == 0 ? ttManager.zoomOutMargin
                                    : containerWidth - ttManager.zoomOutMargin - ttManager.zoomOutWidth;
                            // Example: zoomOutPos 1, container 1080x2340, margin 40, bottom margin
                            // 200, size 300x500 gives distX = 1080 - 40 - 300 = 740 and distY =
                            // 2340 - 200 - 500 = 1640. A zoomOutPos of 0 puts distX at the margin,
                            // the left edge.
                            float distY = containerHeight - ttManager.zoomOutBottomMargin - ttManager.zoomOutHeight;
                            // Moved from its old parent into the decor view at its current size,
                            // because a view can have only one parent. FrameLayout params are used
                            // because the decor view is a FrameLayout.
                            ViewHelper.removeFromParent(splashView);
                            decorView.addView(splashView, new FrameLayout.LayoutParams(splashWidth, splashHeight));
                            zoomOutLayer = new FrameLayout(context);
                            // Pivot at the top-left corner, so scaling keeps that corner fixed and
                            // x/y move it straight to (distX, distY).
                            splashView.setPivotX(0.0F);
                            splashView.setPivotY(0.0F);
                            // OvershootInterpolator with tension 0 reduces to 1 + (t - 1)^3, a
                            // decelerating curve that never passes the target. The listener
                            // receives the empty zoomOutLayer to use when the animation ends.
                            splashView.animate().scaleX(scaleX).scaleY(scaleY).x(distX).y(distY)
                                    .setInterpolator(new OvershootInterpolator(0.0F))
                                    .setDuration(ttManager.zoomOutDuration)
                                    .setListener(new TtZoomOutAnimListener(ttManager, splashListener, splashView,
                                            contentView, distX, splashLocation, distY, zoomOutLayer));
                        }
                        // Disables the window transition while the splash view animates, and runs
                        // whenever zoom-out is supported, even if the animation was not started.
                        overridePendingTransition(0, 0);
                        // Runs even when the checks above failed, whenever there is a splash ad.
                        if (splashAd != null) {
                            splashAd.setSplashClickEyeListener(new TtSplashClickEyeListener(zoomOutManager, clickListener));
                        }
                    } else {
                        // Without zoom-out support the shared references are released so the
                        // manager does not keep the splash ad or view alive.
                        ttManager.splashAd = null;
                        ttManager.splashView = null;
                    }
                } else if (splashInfo.type == 2) {
                    GdtSplashManager gdtManager = GdtSplashManager.Holder.INSTANCE;
                    SplashAD splashAd = gdtManager.splashAd;
                    // The callback is created before the null checks, from whatever ad the manager
                    // holds at this point.
                    GdtSplashCallback splashCallback = new GdtSplashCallback(zoomOutManager, splashAd);
                    Log.d("GDTSplashZoomOutManager", "zoomOut startZoomOut activity");
                    if (decorView == null || contentView == null) {
                        Log.d("GDTSplashZoomOutManager", "zoomOut animationContainer or zoomOutContainer is null");
                    } else if (gdtManager.splashAd == null || gdtManager.splashView == null) {
                        Log.d("GDTSplashZoomOutManager", "zoomOut splashAD or splashView is null");
                    } else {
                        // 先把开屏 view 放到原来在屏幕上的位置
                        int[] containerLocation = new int[2];
                        // Start position relative to the container: the splash's stored screen
                        // location minus the decor's screen location. Example: origin (0, 80) in a
                        // container at (0, 0) gives (0, 80).
                        decorView.getLocationOnScreen(containerLocation);
                        int[] originLocation = gdtManager.splashLocation;
                        int startX = originLocation[0] - containerLocation[0];
                        int startY = originLocation[1] - containerLocation[1];
                        ViewHelper.removeFromParent(gdtManager.splashView);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(gdtManager.splashWidth, gdtManager.splashHeight);
                        decorView.addView(gdtManager.splashView, params);
                        gdtManager.splashView.setX(startX);
                        gdtManager.splashView.setY(startY);
                        View splashView = gdtManager.splashView;
                        // The manager's references are cleared right after the view is placed, so
                        // from here only the local variable holds the view.
                        gdtManager.splashAd = null;
                        gdtManager.splashView = null;
                        if (splashView != null) {
                            Context context = contentView.getContext();
                            int[] splashLocation = new int[2];
                            splashView.getLocationOnScreen(splashLocation);
                            int splashWidth = splashView.getWidth();
                            int splashHeight = splashView.getHeight();
                            int containerWidth = decorView.getWidth();
                            int containerHeight = decorView.getHeight();
                            if (containerWidth == 0) {
                                containerWidth = gdtManager.screenWidth;
                            }
                            if (containerHeight == 0) {
                                containerHeight = gdtManager.screenHeight;
                            }
                            // Same scale and corner arithmetic as the Tt branch, using the Gdt
                            // manager's sizes, margins and duration.
                            int zoomOutWidth = gdtManager.zoomOutWidth;
                            float scaleX = (float) zoomOutWidth / splashWidth;
                            float scaleY = (float) gdtManager.zoomOutHeight / splashHeight;
                            // 缩小后靠左或靠右
                            float distX = gdtManager.zoomOutPos == 0 ? gdtManager.zoomOutMargin
                                    : containerWidth - gdtManager.zoomOutMargin - zoomOutWidth;
                            float distY = containerHeight - gdtManager.zoomOutBottomMargin - gdtManager.zoomOutHeight;
                            Log.d("GDTSplashZoomOutManager",
                                    "zoomOut animationContainerWidth:" + containerWidth + " animationContainerHeight:"
                                    + containerHeight);
                            Log.d("GDTSplashZoomOutManager",
                                    "zoomOut splashScreenX:" + splashLocation[0] + " splashScreenY:" + splashLocation[1]);
                            Log.d("GDTSplashZoomOutManager",
                                    "zoomOut splashWidth:" + splashWidth + " splashHeight:" + splashHeight);
                            Log.d("GDTSplashZoomOutManager",
                                    "zoomOut width:" + gdtManager.zoomOutWidth + " height:" + gdtManager.zoomOutHeight);
                            Log.d("GDTSplashZoomOutManager",
                                    "zoomOut animationDistX:" + distX + " animationDistY:" + distY);
                            // Re-added with the width and height read from the view itself rather
                            // than the sizes stored on the manager.
                            ViewHelper.removeFromParent(splashView);
                            decorView.addView(splashView, new FrameLayout.LayoutParams(splashWidth, splashHeight));
                            // Unlike the Tt branch, the layer here is a ZoomOutLayout built with
                            // the zoom margin; it becomes splashAnimationLayer.
                            ZoomOutLayout zoomOutLayout = new ZoomOutLayout(context, gdtManager.zoomOutMargin);
                            splashView.setPivotX(0.0F);
                            splashView.setPivotY(0.0F);
                            splashView.animate().scaleX(scaleX).scaleY(scaleY).x(distX).y(distY)
                                    .setInterpolator(new OvershootInterpolator(0.0F))
                                    .setDuration(gdtManager.zoomOutDuration)
                                    .setListener(new GdtZoomOutAnimListener(gdtManager, splashCallback, splashView,
                                            contentView, distX, splashLocation, distY, zoomOutLayout));
                            zoomOutLayer = zoomOutLayout;
                        }
                    }
                }
            }
            // Stored so onPause can remove the layer from its parent; stays null when neither
            // branch produced one.
            splashAnimationLayer = zoomOutLayer;
        }

        // 注册接收器：下载完成、打开充电弹窗、退到后台
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talrobex.cooling.downloaded");
        intentFilter.addAction(AppEnv.context + "open_charge_pop_activity_action");
        intentFilter.addAction("task_to_back_action");
        // Registered before any broadcast can be expected and paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(taskReceiver, intentFilter);

        //默认选中 tab
        selectInitialTab();

        PopupConfig configCompat = PopupConfigProvider.getConfig();
        // Same checks as showDownloadedDialog plus showOnLaunch; no notification is cancelled on
        // this path.
        if ((null != configCompat) && configCompat.showOnLaunch && !SharedPrefs.getString("share_igorn_code", "").equals(configCompat.shareCode)) {
            if (configCompat.isValid() && configCompat.enabled) {
                if (PopupDialog.instance == null) {
                    PopupDialog.instance = new PopupDialog(this, configCompat);
                }
                PopupDialog.instance.show();
            }
        }

        // 创建退出广告状态管理器
        exitAdState = new AdHolder();
        // Each activity starts with an empty holder, so back presses use the double-press rule
        // until the load below delivers an ad.
        exitAdState.ad = null;

        // 获取退出页面广告配置
        ExitPageConfig exitConfig = AdConfigManager.getInstance().getConfig("exit_main_page_key");
        // Loading starts only when a config exists and its canShow() allows it; both refusals are
        // just logged.
        if (exitConfig == null) {
            AdLog.log("general_ad", new Object[]{"exit_main_page_key 配置为空,不拉取广告"});
        } else if (!exitConfig.canShow()) {
            AdLog.log("general_ad", new Object[]{"exit_main_page_key 已达到广告弹出次数上限"});
        } else {
            if (exitAdState.loader == null) {
                // The loader only fetches: autoShow and preload are off, and the result goes
                // through AdLoadListener into exitAdState for onBackPressed to show.
                AdLoadListener loadListener = new AdLoadListener(exitAdState);
                AdBridgeLoader loader = new AdBridgeLoader();
                loader.loadListener = loadListener;
                loader.activity = null;
                loader.context = this;
                loader.pos = "general_post_ad";
                loader.showListener = null;
                loader.autoShow = false;
                loader.preload = false;
                loader.interactionListener = null;
                loader.expressWidth = -1.0F;
                loader.extras = null;
                loader.scene = "quit_ad";
                exitAdState.loader = loader;
            }
            exitAdState.loader.load();
        }

        ViewHelper.reset();

        // Runs last, once the views, receiver, popup and exit-ad load are set up.
        StartupTasks.run(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 切换 tab 时按配置请求并展示插屏广告
        TabSwitchAdManager manager = tabSwitchAdManager;
        // The config counts as valid only with showLimit > 0 and intervalMillis >= 0; otherwise
        // nothing is shown or loaded, though the page still switches below.
        if (!(manager.showLimit > 0 && manager.intervalMillis >= 0L)) {
            AdLog.log("tab_switch_key", "config not valid");
        } else if (SystemClock.elapsedRealtime() - manager.lastShowTime >= manager.intervalMillis) {
            // A cached ad is shown only when showEnabled, with a fresh TabSwitchListener attached
            // each time; a new load is requested either way.
            GdtQuitAd cachedAd = manager.cachedAd;
            if (cachedAd != null) {
                if (manager.showEnabled) {
                    cachedAd.listener = new TabSwitchListener(manager);
                    manager.cachedAd.show(this);
                }
            }
            // Built once per activity and kept on the shared manager until onDestroy drops it, so
            // later loads reuse the activity and context given here.
            if (manager.adLoader == null) {
                TabAdLoadListener loadListener = new TabAdLoadListener(manager, this);
                AdBridgeLoader loader = new AdBridgeLoader();
                loader.loadListener = loadListener;
                loader.activity = this;
                loader.context = this;
                loader.pos = "home_pop_chaping";
                loader.showListener = null;
                loader.autoShow = false;
                loader.preload = false;
                loader.interactionListener = null;
                loader.expressWidth = -1.0F;
                loader.extras = null;
                loader.scene = "tab_ad";
                manager.adLoader = loader;
            }
            AdLog.log("tab_switch_key", "start request ad");
            // Every eligible switch requests another ad, so the next switch may find a freshly
            // cached one.
            manager.adLoader.load();
        } else {
            AdLog.log("tab_switch_key", "time not valid");
        }
        // Runs after the ad logic; an id outside these three leaves the page unchanged.
        switch (checkedId) {
            case R.id.rb_home_bottom_menu:
                tabViewPager.setCurrentItem(0);
                break;
            case R.id.rb_tool_box_bottom_menu:
                tabViewPager.setCurrentItem(1);
                break;
            case R.id.rb_settings_bottom_menu:
                tabViewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * 跳转页广告view
     */
    public ViewGroup splashAnimationLayer;

    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumed makes the receiver defer the download popup to the next onResume.
        resumed = false;
        paused = true;
        // Removes any leftover zoom-out layer so it is not shown again when the page returns.
        if (splashAnimationLayer != null) {
            ViewHelper.removeFromParent(splashAnimationLayer);
            splashAnimationLayer = null;
        }
        /**销毁了广告*/
        SplashZoomOutManager.Holder.INSTANCE.info = null;
        TtSplashManager ttSplashManager = TtSplashManager.getInstance();
        ttSplashManager.splashAd = null;
        ttSplashManager.splashView = null;

    }

    /**
     * 生成跳转首页指定 tab 的 intent
     */
    public static Intent createTabIntent(int tab) {
        // The index is not checked here; selectInitialTab ignores values outside the fragment
        // list.
        Intent intent = newIntent();
        intent.putExtra("cur_tab_index", tab);
        return intent;
    }

    /**
     * 根据 intent 传入的信息显示出对应的 tab
     */
    public final void selectInitialTab() {
        // 获取当前tab的index
        int curTabIndex = getIntent().getIntExtra("cur_tab_index", -1);
        // -1 means no extra was given, so the current page stays. Example: with three fragments,
        // index 3 is ignored and index 2 opens settings.
        if (curTabIndex < 0 || curTabIndex >= fragments.size()) {
            return;
        }
        //这里开始切换
        tabViewPager.setCurrentItem(curTabIndex);
    }

    @Override
    public void onDestroy() {
        // currentAd is assigned only by onBackPressed, so only an ad taken there is destroyed
        // here.
        super.onDestroy();
        if (currentAd != null) {
            currentAd.destroy();
        }
        paused = false;
        // Paired with registerReceiver in onSafeCreate.
        unregisterReceiver(taskReceiver);
        if (tabSwitchAdManager != null) {
            // Detaching matters because the manager is a singleton that outlives this activity.
            getLifecycle().removeObserver(tabSwitchAdManager);
            // The loader holds this activity, so the next activity builds its own.
            tabSwitchAdManager.adLoader = null;
        }
        // The popup is bound to this activity, so a new one is built for the next.
        PopupDialog.instance = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because getIntent() would otherwise still return the first intent
        // and selectInitialTab would read stale extras.
        setIntent(intent);
        selectInitialTab();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Shows the popup the receiver deferred while the page was hidden, then clears the flag so
        // it shows once per broadcast.
        if (pendingPopup) {
            showDownloadedDialog();
            pendingPopup = false;
        }
    }
}
