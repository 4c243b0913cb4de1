/*
 * Wraps one-time setup of the imported ad SDK behind a static flag that every adapter in the
 * process shares. Callers check isSdkAvailable, then call init with a context and app id, and only
 * then getAdManager, which throws until an init call has succeeded.
 */
package com.jd.ad.sdk.adapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import ad.util.AdLog;

public class TTAdManagerHolder {

    /**
     * Set only after the SDK's init returns without throwing, so a failed attempt leaves it false
     * and the next init call tries again.
     */
    public static boolean initialized;

    public static void init(Context context, String appid) {
        if (context == null) {
            return;
        }
        try {
            if (!initialized) {
                TTAdSdk.init(context, new TTAdConfig.Builder()
                        .appId(appid)
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                        .allowShowPageWhenScreenLock(false) //是否允许在锁屏的时候显示插屏广告
                        .supportMultiProcess(false)
                        .debug(true)
                        .build());
                initialized = true;
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so callers learn of the failure only through
            // initialized staying false.
            AdLog.logError("》》》》》》InitFail：  " + e.getMessage());
        }
    }


    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * Probes the config class and its nested Builder by reflection; catching Throwable also covers
     * NoClassDefFoundError, so a build without the SDK gets false instead of a crash.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig");
            Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig$Builder");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
