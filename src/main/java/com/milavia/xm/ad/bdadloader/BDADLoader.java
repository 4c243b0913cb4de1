/*
 * Requests one native ad for the first configured ad slot and renders it into a feed view,
 * reporting load failures to the caller's callback. The constructor reads the slot's app and
 * position ids and passes the app id to c_2.a. load stores the callback, builds an e_2 for the
 * position id and starts requestAd. A successful result is posted as a WHAT_NATIVE_LOADED message
 * to ResultHandler, which calls showFeedAd to pick the view class from the useSR flag and the
 * slot's feed template type. The loading flag keeps only one request outstanding at a time.
 */
package com.milavia.xm.ad.bdadloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.bdadview.FSBDFeedADView;
import com.milavia.xm.ad.bdadview.FSBDFeedADViewTemplate2;
import com.milavia.xm.ad.bdadview.FSBDSRFeedADView;
import com.milavia.xm.ad.callback.FSAbsAdCallBack;

import g.d.a.a.e_2;
import g.d.a.a.f_2;
import g.d.a.a.g_2;
import g.d.a.a.i_2;
import g.d.b.c_2;

import java.util.List;
import java.util.Locale;

public class BDADLoader<T extends FSAbsAdCallBack> {
    public static final String TAG = "BDADLoader";
    private Context context;
    private e_2 adLoader;
    private g_2 nativeAd;
    private T callback;
    private boolean loading = false;
    private boolean useSR;
    private FSThirdAd thirdAd;
    private String appId;
    private String posId;
    private List<FSThirdAd> thirdAds;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs this loader, and the loaded ad is rendered on that thread whatever thread
     * delivers the ad callback.
     */
    private ResultHandler handler = new ResultHandler();
    public static final int WHAT_NATIVE_LOADED = 0;

    public BDADLoader(Context context, List<FSThirdAd> thirdAds, boolean useSR) {
        this.context = context;
        this.thirdAds = thirdAds;
        this.useSR = useSR;

        // Precondition: thirdAds must hold at least one entry, otherwise get(0) throws
        // IndexOutOfBoundsException; later entries are stored in the field but not read in this
        // class.
        thirdAd = thirdAds.get(0);/*只使用第一个广告位数据*/
        appId = thirdAd.getAppID();//百度：AppID
        posId = thirdAd.getADP();//百度：posID
        Log.v(TAG, "appid:" + appId + " posid:" + posId);
        c_2.a(appId);
    }

    //获取广告信息
    private void requestAd() {
        // Calls made while a request is outstanding are ignored; its result or failure clears the
        // flag.
        if (!loading) {
            loading = true;
            if (nativeAd != null) {
                nativeAd = null;
            }

            if (adLoader != null) {
                //创建一条广告请求，
                i_2 request = new i_2.a_2().a();

                adLoader.a(request, new e_2.b_2() {
                    @Override
                    public void onNativeLoad(List<g_2> list) {
                        Log.v(TAG, "onADLoaded onNativeLoad: " + (list != null ? list.size() : null));
                        loading = false;
                        // A null or empty list only clears the flag, with no view shown and no
                        // callback call; otherwise only the first ad is kept in nativeAd and
                        // handed to the handler.
                        if (list != null && list.size() > 0) {
                            Log.v(TAG, "onADLoaded:size:" + list.size());
                            Message msg = Message.obtain();
                            msg.what = BDADLoader.WHAT_NATIVE_LOADED;
                            nativeAd = list.get(0);
                            msg.obj = nativeAd;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onNativeFail(f_2 errorCode) {
                        Log.i(TAG, "onNativeFail reason:" + errorCode.name());
                        loading = false;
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
                        loading = false;
                        if (callback != null) {
                            // The failure goes out with code 0 and the ad network's code and
                            // reason folded into the text, so code "40" with reason "x" gives
                            // "bd_error : code = 40 ; message = x".
                            callback.onAdLoadedFail(0, "bd_error : code = " + code + " ; message = " + reason);
                        }
                    }
                });
            }
        }
    }

    /**
     * 展示商业广告
     */
    private void showFeedAd(g_2 ad) {
        FSBDFeedADView adView;
        // With useSR set, the slot's template type is not consulted at all.
        if (useSR) {
            adView = new FSBDSRFeedADView<>(context);
        } else {
            /*根据广告模板的不同，渲染成不同的广告样布局*/
            switch (thirdAd.getFeedTemplateType()) {
                // Template "2" builds its own view and loads it directly, returning before the
                // shared adView.load call below; every other value, including unknown ones, falls
                // back to FSBDFeedADView.
                case "2":
                    new FSBDFeedADViewTemplate2<>(context).load(thirdAd, ad, callback);
                    return;
                default:
                    adView = new FSBDFeedADView<>(context);
            }
        }
        adView.load(thirdAd, ad, callback);
    }

    /**
     * 加载百度广告
     */
    public void load(T callback) {
        this.callback = callback;
        // A fresh e_2 is built on every call, bound to the position id read in the constructor,
        // before requestAd runs.
        adLoader = new e_2(context, posId);
        requestAd();
    }

    /**
     * Non-static inner class so it can call showFeedAd on the owning loader; messages other than
     * WHAT_NATIVE_LOADED are ignored.
     */
    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case WHAT_NATIVE_LOADED:
                    g_2 nativeResponse = (g_2) msg.obj;
                    Log.d(TAG, String.format(Locale.getDefault(), "(pic_width,pic_height) = (%d , %d)", nativeResponse.f(), nativeResponse.h()));
                    showFeedAd(nativeResponse);
                    Log.d(TAG, "eCPMLevel = " + nativeResponse.getECPMLevel() + " , videoDuration = " + nativeResponse.getDuration());
                    break;
            }
        }
    }
}
