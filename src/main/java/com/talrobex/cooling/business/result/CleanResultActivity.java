/*
 * Shows the result screen after a clean, boost, cooling or similar task: a navigation bar titled
 * by page type, a header, a recycler list of result items and a web view inside a consecutive
 * scroller. onCreateContent reads the page type and extras, builds the list from cached or default
 * items, and preloads a back ad chosen by page type. onResume prunes items for actions already
 * done, then builds the two banner loaders if needed and loads them, while onItemClick routes taps
 * on ad items to downloads, stats and follow-up screens. Leaving goes through onBackPressed, which
 * either opens the back ad activity and finishes later in onActivityResult, or calls
 * showFunctionGuide and finishes at once. onDestroy tears down the web view, the header timer,
 * item resources and the banner loaders.
 */
package com.talrobex.cooling.business.result;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.cooling.business.activity.MessageBoxOpenActivity;
import com.talrobex.cooling.business.clean.CoolingDownActivity;
import com.talrobex.cooling.business.clean.DeepClearActivity;
import com.talrobex.cooling.business.clean.MemoryBoostActivity;
import com.talrobex.cooling.business.clean.QQCleanActivity;
import com.talrobex.cooling.business.clean.TrashCleanActivity;
import com.talrobex.cooling.business.clean.WxCleanActivity;
import com.talrobex.cooling.business.result.adapter.ResultListAdapter;
import com.talrobex.cooling.business.result.consecutivescroller.ConsecutiveScrollerLayout;
import com.talrobex.cooling.business.result.customwebview.CustomWebView;
import com.talrobex.cooling.business.shortcuts.OneKeyShortCutActivity;
import com.talrobex.cooling.business.ui.TalrobexBrowserActivity;
import com.talrobex.framework.adapter.BaseQuickAdapter;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.NaviBar;
import com.talrobex.function.download.mgr.ApkDownloadMgr;
import com.talrobex.function.watchdog.permission.ui.AbsOneKeyPermissionActivity;
import com.talrobex.newad.cache.AdBridgeLoader;
import com.qihoo360.talrobex.cooling.R;

import app.lib.common.util.Utils;
import app.sdk.ads.core.init.boot.entry.Bootstrap;
import app.main.cooling.business.common.util.FunctionUtils;
import app.main.cooling.business.result.BackAdManager;
import app.main.cooling.business.result.ResultConfig;
import app.main.cooling.business.result.ResultNaviListener;
import app.main.cooling.business.result.ResultScrollCallback;
import app.main.cooling.business.result.ResultScrollChangeListener;
import app.main.cooling.business.result.ResultWebViewListener;
import app.main.cooling.business.result.header.CleanResultHeader;
import app.main.cooling.business.result.header.ResultHeader;
import app.main.cooling.business.result.item.CancelDownloadListener;
import app.main.cooling.business.result.item.ContinueDownloadListener;
import app.main.cooling.business.result.item.FirstBannerCallback;
import app.main.cooling.business.result.item.HeaderItem;
import app.main.cooling.business.result.item.ResultAdHelper;
import app.main.cooling.business.result.item.ResultAdItem;
import app.main.cooling.business.result.item.ResultDataManager;
import app.main.cooling.business.result.item.ResultItem;
import app.main.cooling.business.result.item.ResultItemFilter;
import app.main.cooling.business.result.item.SecondBannerCallback;
import app.main.cooling.business.shortcut.state.ShortcutState;
import app.main.cooling.business.ui.dialog.CommonDialog;
import app.main.cooling.stat.ExposureScrollListener;
import app.main.cooling.stat.ExposureTracker;
import app.main.framework.prefs.SharedPrefs;
import app.main.framework.utils.ClickUtils;
import app.main.framework.utils.log.LogUtil;
import app.main.function.data.cooling.CoolingState;
import app.main.function.stats.StatsManager;
import common.base.env.global.AppGlobal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 清理之后的结果页面，展示列表
 */
public class CleanResultActivity extends BaseFrameActivity implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Log tag shared by every LogUtil call in showFunctionGuide.
     */
    private static final String TAG = "clean_tag";

    // 结果列表数据
    public final List<ResultItem> items = new ArrayList<>();
    // 结果列表
    public RecyclerView resultListView;
    /**
     * Adapter built over items in onCreateContent; it also holds the header view and sends row
     * taps to onItemClick.
     */
    public ResultListAdapter resultAdapter;
    /**
     * Page type read from extra_page_type; values 1 to 7 pick the title and back ad position, and
     * a missing value (-1) finishes the activity at once.
     */
    public int pageType;
    /**
     * Intent extras, passed on to the function guides and to the back ad activity; onBackPressed
     * writes keys into this Bundle before those calls.
     */
    public Bundle extras;
    // 结果页广告
    public ResultAdHelper adHelper;
    /**
     * Web view inside the scroller; onBackPressed walks its history before leaving, and onDestroy
     * destroys its inner web view.
     */
    public CustomWebView webView;
    public boolean pageLoaded = false;
    /**
     * Header created in onCreateContent as a CleanResultHeader; onDestroy casts it back to that
     * type to stop its countdown timer.
     */
    public ResultHeader presenter;
    /**
     * Scroller that holds the list and the web view; its vertical scroll changes go to a
     * ResultScrollChangeListener.
     */
    public ConsecutiveScrollerLayout scrollerLayout;
    /**
     * Back ad position for this page type, taken from the table built in onCreateContent; null for
     * a page type not in that table.
     */
    public String backAdPos;

    /**
     * Chooses which function guide scene to open as the page is left, or none. Per the code's
     * logs, 10003 is the boost guide, 10002 the cooling guide and 10004 the notification cleaning
     * guide.
     */
    public final void showFunctionGuide() {
        // Use counts for function ids 5 and 6, named here as boost and cooling.
        int boostUseCount = FunctionUtils.getUseCount(5);
        int coolingUseCount = FunctionUtils.getUseCount(6);
        // 默认展示加速引导
        int popSceneType = 10003;
        //点了立即清理进入清理流程  || 清理过程中直接按了返回
        if (extras.getBoolean("extra_clean_guide", false) && pageType == 1) {
            // A clean started from the guide flow on page type 1 always leads to the boost guide,
            // ahead of any daily limit.
            LogUtil.d(TAG, new Object[]{"清理是在引导过程中,展示加速引导"});
            FunctionGuideActivity.startGuide(this, 10003, extras);
        } else if (boostUseCount == 1 && coolingUseCount == 0) {
            LogUtil.d(TAG, new Object[]{"第一次使用加速功能后,展示降温引导"});
            FunctionGuideActivity.startGuide(this, 10002, extras);
        } else {
            // Every remaining case is capped per day by a value from the remote result config.
            ResultConfig config = ResultConfig.instance;
            // The config json may be unset; an empty object makes optInt fall back to its default.
            if (config.json == null) {
                config.json = new JSONObject();
            }
            // A missing key gives 0, and with a cap of 0 no guide is shown on this path, since
            // guideCount is never below 0.
            int maxCountInOneDay = config.json.optInt("function_guide_max_count_in_one_day", 0);
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            // 后三位为日期，其余为当天已展示的次数
            int guideTime = SharedPrefs.getInt("sp_key_function_guide_time", 0);
            int guideCount = 0;
            // Only a count stored today applies: a stored 3045 on day 45 gives 3045 % 1000 = 45, a
            // match, so the count is 3045 / 1000 = 3; on any other day the count is 0.
            if (guideTime % 1000 == currentDay) {
                guideCount = guideTime / 1000;
            }
            if (guideCount < maxCountInOneDay) {
                // With no use of either function, the code skips to the final startGuide with the
                // default scene 10003.
                if (coolingUseCount != 0 || boostUseCount != 0) {
                    boolean asBoostOpenedFromNotificationRecently = FunctionUtils.isUsedRecently(5);
                    boolean asCoolingOpenedFromNotificationRecently = FunctionUtils.isUsedRecently(6);
                    // Neither used recently: the choice rests on the last use times, where 0 means
                    // never used.
                    if (!asBoostOpenedFromNotificationRecently && !asCoolingOpenedFromNotificationRecently) {
                        LogUtil.d(TAG, new Object[]{" 十分钟内没有使用过加速或降温"});
                        long boostTime = FunctionUtils.getLastUseTime(5);
                        long coolTime = FunctionUtils.getLastUseTime(6);
                        // Only cooling has been used: this branch only logs, leaving popSceneType
                        // at 10003 for the final startGuide.
                        if (boostTime == 0L && coolTime != 0L) {
                            LogUtil.d(TAG, new Object[]{"     使用过降温  ->  展示加速"});
                        } else {
                            // Only boost has been used: open the cooling guide and stop.
                            if (boostTime != 0L && coolTime == 0L) {
                                LogUtil.d(TAG, new Object[]{"     使用过加速  ->  展示降温"});
                                FunctionGuideActivity.startGuide(this, 10002, extras);
                                return;
                            }
                            LogUtil.d(TAG, new Object[]{"     判断加速和降温哪个时间更久,展示时间久的那一个   boostUseDate="
                                    + boostTime + "   coolingUseDate=" + coolTime});
                            // Both used: a larger boost time picks the cooling guide, e.g.
                            // boostTime 200 and coolTime 100 give 10002; equal times keep the
                            // boost guide 10003.
                            if (boostTime > coolTime) {//加速更晚
                                popSceneType = 10002;
                            }
                        }
                    } else {
                        LogUtil.d(TAG, new Object[]{" 十分钟内使用过加速或降温"});
                        if (asBoostOpenedFromNotificationRecently && !asCoolingOpenedFromNotificationRecently) {
                            //十分钟内使用过加速&&没有使用过降温  ->  展示降温
                            LogUtil.d(TAG, new Object[]{"     十分钟内使用过加速&&没有使用过降温  ->  展示降温"});
                            FunctionGuideActivity.startGuide(this, 10002, extras);
                            return;
                        }
                        // Reached only when cooling was used recently, so a true boost flag here
                        // means both were used; the cooling-only case fails this test and falls
                        // through to the boost guide.
                        if (asBoostOpenedFromNotificationRecently || !asCoolingOpenedFromNotificationRecently) {
                            //十分钟内降温和加速 都使用过
                            boolean asNotifyOpenedFromNotificationRecently = FunctionUtils.isUsedRecently(4);
                            LogUtil.d(TAG, new Object[]{"     十分钟内降温和加速 都使用过 -> 十分钟内是否使用过通知栏清理"});
                            // A recent notification cleaning (id 4) suppresses every guide;
                            // otherwise scene 10004 opens.
                            if (asNotifyOpenedFromNotificationRecently) {
                                LogUtil.d(TAG, new Object[]{"         十分钟内使用过通知栏清理 -> 不展示插屏"});
                                return;
                            }
                            LogUtil.d(TAG, new Object[]{"         十分钟内没有使用过通知栏清理 -> 展示通知栏"});
                            FunctionGuideActivity.startGuide(this, 10004, extras);
                            return;
                        }
                        // Falls through to the shared startGuide below with scene 10003.
                        LogUtil.d(TAG, new Object[]{"     十分钟内使用过降温&&没有使用过加速   ->  展示加速"});
                    }
                } else {
                    LogUtil.d(TAG, new Object[]{"从未使用过降温或加速 展示加速引导"});
                }
                // Shared exit for the paths that keep or set popSceneType; it runs only while
                // today's count is under the cap.
                FunctionGuideActivity.startGuide(this, popSceneType, extras);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // An empty list ignores every tap, and the index is used directly on items, so a position
        // at or past its size does nothing.
        if (Utils.Common.isEmpty(items)) {
            return;
        }
        if (i < items.size()) {
            Object item = items.get(i);
            if (item instanceof ResultAdItem) {
                ResultAdItem adData = (ResultAdItem) item;
                // Fast repeated taps are dropped before any stat or navigation, so a double tap
                // cannot start two downloads or two screens.
                if (ClickUtils.isFastClick()){
                    return;
                }
                // Download items log a stat named after the app, then install, warn, ask or
                // download, depending on file and network state.
                if (TextUtils.equals("download", adData.type)) {
                    StatsManager.getInstance().onEvent(CommonResultActivity.getAdStatPrefix(pageType), String.format(Locale.getDefault(), "download_%s", adData.downloadInfo.appName));
                    if (adData.downloadInfo.downloaded) {
                        // 下载完成了
                        adData.downloadInfo.install();
                    } else {
                        if (!FunctionUtils.isNetworkAvailable()) {
                            // 无网络，提示
                            FunctionUtils.showToast(R.string.err_no_network);
                        } else {
                            // On mobile data, a file not yet at the download path brings up a
                            // confirm dialog and returns, leaving the cancel or continue choice to
                            // its listeners. A file that already exists skips both the dialog and
                            // the toast and goes straight to startDownload.
                            if (!FunctionUtils.isWifiConnected()) {
                                if (!AppGlobal.isFileExists(adData.downloadInfo.filePath)) {
                                    // 显示弹窗确认是否继续下载
                                    CommonDialog dialog = new CommonDialog(this, 10);
                                    dialog.setClickListener(R.id.btn_left, new CancelDownloadListener(dialog));

                                    dialog.setClickListener(R.id.btn_right, new ContinueDownloadListener(dialog, adData));
                                    dialog.titleView.setVisibility(View.VISIBLE);
                                    dialog.titleView.setText(R.string.dialog_tip);
                                    dialog.setButtonText(R.id.btn_left, R.string.cancel_this_download);
                                    dialog.setButtonText(R.id.btn_right, R.string.continue_download);
                                    dialog.show();
                                    return;
                                }
                            } else {
                                // 提示开始下载
                                FunctionUtils.showToastText(AppGlobal.context.getString(R.string.click_self_ads_download_toast, adData.downloadInfo.appName));
                            }

                            // Reached on Wi-Fi after the toast, or on mobile data when the file
                            // already exists.
                            ApkDownloadMgr.getInstance().startDownload(adData.downloadInfo, true);
                        }
                    }
                } else {
                    // 点击统计
                    if (TextUtils.equals("deeplink", adData.type)) {
                        StatsManager.getInstance().onEvent(CommonResultActivity.getAdStatPrefix(pageType), String.format(Locale.getDefault(), "deeplink_%s", adData.statId));
                    } else if (TextUtils.equals("open_browser", adData.type)) {
                        StatsManager.getInstance().onEvent(CommonResultActivity.getAdStatPrefix(pageType), String.format(Locale.getDefault(), "web_%s", adData.statId));
                    } else {
                        // Any other type, null included, logs its own statEvent under the non-ad
                        // stat prefix for this page.
                        StatsManager.getInstance().onEvent(CommonResultActivity.getStatPrefix(pageType, false), adData.statEvent);
                    }

                    // Stays null when the type is null or unknown, or when no app can open a
                    // deeplink; then nothing is started.
                    Intent intent = null;
                    if (adData.type != null) {
                        // Maps each item type to the screen it opens; browser items use an
                        // external browser or the in-app one, chosen by openExternal.
                        switch (adData.type) {
                            case "open_browser":
                                // 打开浏览器
                                if (adData.openExternal) {
                                    // 打开三方浏览器
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(adData.url));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    // 启动自己的
                                    intent = TalrobexBrowserActivity.createBrowserIntent(adData.url);
                                }
                                break;
                            case "deeplink":
                                // 打开对应的deeplink
                                Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.url));
                                Utils.Common.prepareIntent(deepLinkIntent);
                                // resolveActivity returns null when no installed app handles the
                                // link, so a toast is shown instead of a failed start.
                                if (deepLinkIntent.resolveActivity(AppGlobal.context.getPackageManager()) != null) {
                                    // 有能处理相关Deeplink的app，直接打开Deeplink
                                    intent = deepLinkIntent;
                                } else {
                                    // 自己弹个toast
                                    FunctionUtils.showToast(R.string.open_fail);
                                }
                                break;
                            case "deep_clean":
                                // 打开深度清理
                                intent = DeepClearActivity.createDeepClearIntent();
                                break;
                            case "supper_cooling":
                                // 打开再次降温
                                intent = AbsOneKeyPermissionActivity.createPermissionIntent("src_cool");
                                break;
                            case "super_trash_clean":
                                // 打开再次清理
                                intent = AbsOneKeyPermissionActivity.createPermissionIntent("src_clean");
                                break;
                            case "cooling":
                                // 打开降温页面
                                intent = CoolingDownActivity.createCoolingIntent();
                                break;
                            case "phone_speed":
                                // 打开内存加速
                                intent = MemoryBoostActivity.createBoostIntent();
                                break;
                            case "trash_clean":
                                // 打开垃圾清理
                                intent = TrashCleanActivity.createTrashCleanIntent();
                                break;
                            case "wx_clean":
                                // 打开微信清理
                                intent = WxCleanActivity.createWxCleanIntent();
                                break;
                            case "qq_clean":
                                // 打开QQ清理
                                intent = QQCleanActivity.createQQCleanIntent();
                                break;
                            case "notification_clean":
                                // 打开消息盒子
                                intent = MessageBoxOpenActivity.createMessageBoxIntent();
                                break;
                            case "one_key_cooling":
                                // 打开我的快捷键
                                intent = OneKeyShortCutActivity.createShortcutIntent(1);
                                break;
                            case "one_key_speed":
                                // 打开我的快捷键
                                intent = OneKeyShortCutActivity.createShortcutIntent(0);
                                break;
                            default:
                                break;
                        }
                    }

                    // Browser and deeplink targets keep this page open so the user comes back to
                    // it; any other target finishes the result page. If startActivity throws, the
                    // error is only printed and the page stays open.
                    if (intent != null) {
                        try {
                            startActivity(intent);
                            if (!TextUtils.equals("open_browser", adData.type)
                                    && !TextUtils.equals("deeplink", adData.type)) {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        immersiveEnabled = false;
        activity = this;
        setContentView(R.layout.activity_clean_result);

        // Missing extras or page type end the activity before any stats or views are set up; later
        // methods read extras without a null check.
        extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        pageType = getIntent().getIntExtra("extra_page_type", -1);
        if (pageType == -1) {
            finish();
            return;
        }
        // Two show events fire per open, one under each stat prefix variant for this page type.
        StatsManager.getInstance().onEvent(CommonResultActivity.getStatPrefix(pageType, false), "result_show");
        StatsManager.getInstance().onEvent(CommonResultActivity.getStatPrefix(pageType, true), "result_page_show");
        NaviBar naviBar = findViewById(R.id.naviBar);
        if (pageType == 6) {
            //降温结果页展示设置按钮
            naviBar.setRightBtnBgResource(R.drawable.cool_setting_icon);
        }

        // In the guide flow the nav bar is hidden, and a first-use stat fires only for pages 6, 5
        // and 1.
        if (extras.getBoolean("extra_clean_guide", false)) {
            naviBar.setVisibility(View.GONE);
            if (pageType == 6) {
                StatsManager.getInstance().onEvent("frist", "cooling_result");
            } else if (pageType == 5) {
                StatsManager.getInstance().onEvent("frist", "speed_result");
            } else if (pageType == 1) {
                StatsManager.getInstance().onEvent("frist", "clean_result");
            }
        }

        // Page types outside 1 to 7 get no title here.
        switch (pageType) {
            case 1:
                naviBar.setTitle(getString(R.string.function_clean_full));
                break;
            case 2:
                naviBar.setTitle(getString(R.string.function_qq));
                break;
            case 3:
                naviBar.setTitle(getString(R.string.function_wx));
                break;
            case 4:
                naviBar.setTitle(getString(R.string.function_push));
                break;
            case 5:
                naviBar.setTitle(getString(R.string.function_boost_phone));
                break;
            case 6:
                naviBar.setTitle(getString(R.string.function_cooling));
                break;
            case 7:
                naviBar.setTitle(getString(R.string.function_deep_speed));
                break;
            default:
                break;
        }
        naviBar.setListener(new ResultNaviListener(this));

        scrollerLayout = findViewById(R.id.csl_layout);
        resultListView = findViewById(R.id.result_list_view);

        webView = findViewById(R.id.custom_view);

        webView.setListener(new ResultWebViewListener(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resultListView.setLayoutManager(layoutManager);


        // The header takes the list view, page type and extras, and is created before the adapter
        // so its headerView can be added there.
        presenter = new CleanResultHeader(this, resultListView, pageType, extras);


        // 配置结果列表
        resultAdapter = new ResultListAdapter(items, pageType);
        resultAdapter.bindToRecyclerView(resultListView);
        resultAdapter.addHeaderView(presenter.headerView);
        resultAdapter.onItemClickListener = this;
        // The result list is fixed, so load-more is turned off.
        resultAdapter.loadMoreEnable = false;

        // Exposure stats come from list scrolling through a tracker that shares the list's layout
        // manager, with ResultScrollCallback as the callback.
        ExposureTracker statisticEvent = new ExposureTracker();
        resultListView.addOnScrollListener(new ExposureScrollListener(statisticEvent, layoutManager, new ResultScrollCallback(this)));

        scrollerLayout.setOnVerticalScrollChangeListener(new ResultScrollChangeListener(this));

        // 加载结果列表数据
        Bootstrap.Stage.prepare();
        ResultDataManager helper = ResultDataManager.getInstance();
        // Cached items from ResultDataManager take priority; without them the default items for
        // this page type are used.
        List<ResultItem> targetData = helper.cachedItems == null ?
                ResultAdItem.defaultItems(AppGlobal.context, pageType) : helper.cachedItems;

        // The filter uses the manager to drop items; a HeaderItem goes in at index 0 only when
        // something remains, so an empty result leaves items empty.
        targetData = Utils.Common.filter(targetData, new ResultItemFilter(helper));
        if (!Utils.Common.isEmpty(targetData)) {
            items.addAll(targetData);
            items.add(0, new HeaderItem());
        }
        // The adapter is notified in both cases, after items is final.
        resultAdapter.notifyDataSetChanged();

        // 初始化广告助手，完成结果列表的广告展示
        adHelper = new ResultAdHelper(this, resultAdapter, pageType);
        // Back ad position per page type; get returns null for a type not listed, such as 8, and
        // that null is what gets preloaded and later checked.
        SparseArray<String> backPositionArray = new SparseArray<>();
        backPositionArray.put(1, "trash_clean_result_back_ad");
        backPositionArray.put(5, "phone_boost_result_back_ad");
        backPositionArray.put(6, "cooling_result_back_ad");
        backPositionArray.put(3, "wx_clean_result_back_ad");
        backPositionArray.put(2, "qq_clean_result_back_ad");
        backPositionArray.put(7, "deep_clean_result_back_ad");
        backPositionArray.put(4, "notification_clean_result_back_ad");
        backAdPos = backPositionArray.get(pageType);

        //预加载返回插屏广告
        BackAdManager.Holder.INSTANCE.preload(this, backAdPos);
    }

    @Override
    public void onBackPressed() {
        // Web view history is used first, one page per back press, before leaving is considered.
        if (webView != null && webView.webView.canGoBack()) {
            webView.webView.goBack();
            return;
        }
        boolean interruptBack = false;
        // When a back ad is ready the page stays open and the ad activity starts for a result;
        // showFunctionGuide and finish then run in onActivityResult under request code 65296.
        if (BackAdManager.Holder.INSTANCE.hasAd(backAdPos)) {
            interruptBack = true;
            // extras carries the ad position and the quit stat prefix to the ad activity; the same
            // Bundle is later handed to the guide.
            extras.putString("extra_next_page_name", "");
            extras.putString("extra_process_ad_pos", backAdPos);
            extras.putString("extra_stat_prefix", "quit");
            startActivityForResult(CleanProcessAdActivity.createProcessAdIntent(this, extras), 65296);
        } else {
            // The next page name key is written the same way in both branches.
            extras.putString("extra_next_page_name", "");
        }
        // Without an ad, the guide is chosen now and the page closes at once.
        if (!interruptBack) {
            showFunctionGuide();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The inner web view is destroyed after the base class teardown to release its resources.
        if (webView != null) {
            webView.webView.destroy();
        }
        // The cast assumes presenter is the CleanResultHeader made in onCreateContent.
        CleanResultHeader header = (CleanResultHeader) presenter;
        // The header is flagged destroyed, and its countdown timer is cancelled and dropped.
        header.destroyed = true;
        CountDownTimer countDownTimer = header.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            header.countDownTimer = null;
        }
        if (adHelper != null) {
            ResultListAdapter adapter = adHelper.adapter;
            // Each item in the ad helper's adapter releases its own resources.
            if (adapter != null && !Utils.Common.isEmpty(adapter.data)) {
                for (ResultItem item : adapter.data) {
                    item.release();
                }
            }
            // Clearing the adapter and then adHelper makes onResume's null checks skip all work
            // after this point.
            adHelper.adapter = null;
            // Both banner loaders, when they were built, are destroyed with the page.
            AdBridgeLoader firstLoader = adHelper.firstBannerLoader;
            if (firstLoader != null) {
                firstLoader.onDestroy();
            }
            AdBridgeLoader secondLoader = adHelper.secondBannerLoader;
            if (secondLoader != null) {
                secondLoader.onDestroy();
            }
            adHelper = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so items for actions done elsewhere are pruned each
        // time.
        if (adHelper != null) {
            ResultListAdapter adapter = adHelper.adapter;
            if (adapter != null && !Utils.Common.isEmpty(adapter.data)) {
                if (CoolingState.hasCooledRecently()) {
                    adapter.removeItemByType("cooling");
                }
                if (ShortcutState.hasSpeedShortcut()) {
                    adapter.removeItemByType("one_key_speed");
                }
                // Checked again because the removals above may have emptied the list.
                if (!Utils.Common.isEmpty(adapter.data)) {
                    // 移除已安装应用的下载项
                    int size = adapter.data.size();
                    // Walks from the end so removing index size does not shift items not yet
                    // visited; with 3 items it visits 2, 1, then 0.
                    while (--size >= 0) {
                        ResultItem item = adapter.data.get(size);
                        if (!(item instanceof ResultAdItem)) {
                            continue;
                        }
                        ResultAdItem adItem = (ResultAdItem) item;
                        if ("download".equals(adItem.type) && FunctionUtils.isAppInstalled(adItem.downloadInfo.packageName)) {
                            adapter.data.remove(size);
                        }
                    }
                }
                // One notify after all removals refreshes the list.
                adapter.notifyDataSetChanged();
            }
            ResultAdHelper helper = adHelper;
            // Each banner loader is built once per helper, on the first resume, and reused
            // afterwards; both use position result_banner and scene result with the helper's
            // source as sub scene, and differ only in their callback.
            if (helper.firstBannerLoader == null) {
                Activity activity = helper.activity;
                String source = helper.source;
                FirstBannerCallback callback = new FirstBannerCallback(helper);
                if (activity == null) {
                    // A helper without an activity fails here with IllegalArgumentException
                    // instead of building a loader.
                    throw new IllegalArgumentException("AdBridgeLoader context can not be null");
                }
                AdBridgeLoader loader = new AdBridgeLoader();
                loader.listener = callback;
                loader.activity = activity;
                loader.context = activity;
                loader.pos = "result_banner";
                loader.container = null;
                loader.autoLoad = true;
                loader.autoShow = true;
                loader.extra = null;
                loader.width = -1.0F;
                loader.scene = "result";
                loader.subScene = source;
                helper.firstBannerLoader = loader;
            }
            if (helper.secondBannerLoader == null) {
                Activity activity = helper.activity;
                String source = helper.source;
                SecondBannerCallback callback = new SecondBannerCallback(helper);
                if (activity == null) {
                    throw new IllegalArgumentException("AdBridgeLoader context can not be null");
                }
                AdBridgeLoader loader = new AdBridgeLoader();
                loader.listener = callback;
                loader.activity = activity;
                loader.context = activity;
                loader.pos = "result_banner";
                loader.container = null;
                loader.autoLoad = true;
                loader.autoShow = true;
                loader.extra = null;
                loader.width = -1.0F;
                loader.scene = "result";
                loader.subScene = source;
                helper.secondBannerLoader = loader;
            }
            // Loading repeats on each resume, but only for the banners the helper has enabled.
            if (helper.firstBannerEnabled) {
                helper.firstBannerLoader.load();
            }
            if (helper.secondBannerEnabled) {
                helper.secondBannerLoader.load();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 65296) {
            showFunctionGuide();
            finish();
        }
    }
}
