/*
 * Loads one native ad for each configured ad slot in turn and hands the rendered feed views
 * together to a multi-feed callback. startLoadThirdADS resets state and calls loadNextOrFinish,
 * which either starts loadNext for the slot at adIndex or, once every slot has been tried, reports
 * success with the collected views or failure when none were built. Each request continues the
 * chain from its success or load-failure callback, so requests run one after another.
 * createFeedView reads the current slot from the thirdAd field to choose the view class.
 */
package com.milavia.xm.ad.bdadloader;

import android.content.Context;
import android.util.Log;

import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adview.FSMultiADView;
import com.milavia.xm.ad.bdadview.FSBDMultiFeedADView;
import com.milavia.xm.ad.bdadview.FSBDMultiFeedADViewTemplate2;
import com.milavia.xm.ad.bdadview.FSBDSRMultiFeedADView;
import com.milavia.xm.ad.callback.FSMultiFeedADCallBack;
import com.funshion.video.logger.FSLogcat;

import g.d.a.a.e_2;
import g.d.a.a.f_2;
import g.d.a.a.g_2;
import g.d.a.a.i_2;
import g.d.b.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BDFeedADTemplateLoader {
    public static final String TAG = "BDFeedADTemplateLoader";
    private Context context;
    private FSThirdAd thirdAd;
    private e_2 adLoader;
    private FSMultiFeedADCallBack callback;
    /**
     * Index of the next slot to request; loadNext increments it before requesting so
     * loadNextOrFinish can compare it with the list size.
     */
    private int adIndex = 0;
    /**
     * Views built during the current run; cleared at the start of each run.
     */
    private List<FSMultiADView> views = new ArrayList<>();
    private List<FSThirdAd> thirdAds;
    private boolean loading = false;
    private boolean useSR = false;

    public BDFeedADTemplateLoader(Context context, FSMultiFeedADCallBack callback) {
        this.context = context;
        this.callback = callback;
    }

    public BDFeedADTemplateLoader(Context context, FSMultiFeedADCallBack callback, boolean useSR) {
        this.context = context;
        this.callback = callback;
        this.useSR = useSR;
    }

    private void loadNext() {
        // Sets the shared current slot that createFeedView reads when this request's result
        // arrives.
        thirdAd = thirdAds.get(adIndex);
        ++adIndex;

        String appId = thirdAd.getAppID();//百度：AppID
        String posId = thirdAd.getADP();//百度：posID
        Log.v(TAG, "appid:" + appId + " posid:" + posId);

        // The app id is passed to c_2.a for each slot, since every slot carries its own app id.
        c_2.a(appId);

        adLoader = new e_2(context, posId);
        //创建一条广告请求，
        i_2 request = new i_2.a_2().a();

        adLoader.a(request, new e_2.b_2() {
            @Override
            public void onNativeLoad(List<g_2> list) {
                Log.v(TAG, "onADLoaded onNativeLoad: " + (list != null ? list.size() : null));
                // Only the first ad of a non-empty result becomes a view; an empty or null list
                // adds nothing but still advances the chain.
                if (list != null && list.size() > 0) {
                    createFeedView(list.get(0));
                }
                loadNextOrFinish();
            }

            @Override
            public void onNativeFail(f_2 errorCode) {
                Log.i(TAG, "onNativeFail reason:" + errorCode.name());
            }

            @Override
            public void onLpClosed() {
                Log.i(TAG, "onLpClosed.");
            }

            @Override
            public void onVideoDownloadSuccess() {
                Log.i(TAG, "onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.i(TAG, "onVideoDownloadFailed");
            }

            @Override
            public void onLoadFail(String reason, String code) {
                Log.v(TAG, "onNoAD onLoadFail reason:" + reason + "errorCode:" + code);
                // A load failure skips this slot and moves on, so one failing slot does not end
                // the run.
                loadNextOrFinish();
            }
        });
    }

    /**
     * 创建信息流广告视图
     */
    private void createFeedView(g_2 ad) {
        Log.d(TAG, String.format(Locale.getDefault(), "(pic_width,pic_height) = (%d , %d)", ad.f(), ad.h()));
        Log.d(TAG, "eCPMLevel = " + ad.getECPMLevel() + " , videoDuration = " + ad.getDuration());
        FSMultiADView adView;
        if (useSR) {
            adView = new FSBDSRMultiFeedADView(context);
        } else {
            /*根据广告模板的不同，渲染成不同的广告样布局*/
            switch (thirdAd.getFeedTemplateType()) {
                case "2":
                    adView = new FSBDMultiFeedADViewTemplate2(context);
                    break;
                default:
                    adView = new FSBDMultiFeedADView(context);
            }
        }
        adView.load(thirdAd, ad);
        views.add(adView);
    }

    private void loadNextOrFinish() {
        // A null or empty slot list fails at once, before any request is made.
        if (thirdAds == null || thirdAds.size() == 0) {
            loading = false;
            callback.onLoadFail(0, "ad list is empty");
            return;
        }
        // With three slots where the second fails: adIndex goes 0→1, 1→2, 2→3 across the requests;
        // at 3 it equals the size and success is reported with the two views built.
        if (adIndex < thirdAds.size()) {
            loadNext();
        } else {
            if (views == null || views.size() == 0) {
                loading = false;
                callback.onLoadFail(0, "ad list is empty");
                return;
            }
            loading = false;
            Log.e(TAG, " List.size : " + views.size());
            // A copy is passed so that clearing views at the start of the next run does not change
            // the list the callback received.
            callback.onLoadSuccess(new ArrayList<>(views));
        }
    }

    /**
     * 加载百度广告
     */
    public void startLoadThirdADS(List<FSThirdAd> thirdAds) {
        // A call while a run is active is only logged; the new list is neither queued nor merged.
        if (!loading) {
            views.clear();
            loading = true;
            adIndex = 0;
            this.thirdAds = thirdAds;
            // onLoadStart fires before the first request, so it always precedes the matching
            // onLoadSuccess or onLoadFail.
            callback.onLoadStart();
            loadNextOrFinish();
        } else {
            FSLogcat.e("examplevideo", ": Start load failed, The last load is not finished.");
        }
    }
}
