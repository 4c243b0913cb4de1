/*
 * Sends one placement request to every configured ad source and waits for all of them to report
 * before deciding the outcome. loadAds builds an AdSlot2 for each AdInstance, picks a factory by
 * sourceType and an event by adType, and starts each load with this object as listener. onSuccess
 * and onFail each count the latch down once. A background task waits on the latch. If a sourceType
 * 1 source succeeded, its event has already been posted. Otherwise the recorded winnerEvent is
 * run, or callback.onError reports 20002 when nothing filled. latch, adInstances, winnerEvent and
 * jdWon are shared between the caller's thread and the callback threads.
 */
package sdk.work.loader;

import android.app.Activity;
import android.text.TextUtils;

import com.jd.ad.sdk.core.event.CustomAdEvent;
import com.jd.ad.sdk.work.JadPlacementParams;

import ad.base.AdCallbackListener;
import ad.config.AdConfigManager;
import ad.util.AdExecutor;
import ad.util.AdLog;
import event.store.AdReporter;
import sdk.event.AdEventFactory;
import sdk.event.ChannelOneRegistry;
import sdk.event.ChannelTwoRegistry;
import sdk.executor.ExecutorHolder;
import sdk.gateway.GatewayClient;
import sdk.listener.AdLoadListener;
import sdk.slot.AdSlot2;
import sdk.slot.config.AdInstance;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 同一个广告位可能会关联多家广告，每家广告返回（成功或失败）时计数减一，
 * 全部返回后再决定结果。
 */
public class MultiAdLoader implements AdLoadListener {
    /**
     * Sized to the number of ad instances. It must exist before any callback arrives, because both
     * callbacks count it down.
     */
    public CountDownLatch latch;
    public Map<String/*placementId*/, AdInstance> adInstances;
    /**
     * The last successful event from a source other than sourceType 1; later successes overwrite
     * earlier ones.
     */
    public CustomAdEvent winnerEvent = null;
    /**
     * Set when a sourceType 1 source succeeds; that event is posted immediately, so the waiting
     * task then only logs.
     */
    public AtomicBoolean jdWon = new AtomicBoolean(false);

    public void loadAds(final Activity activity, JadPlacementParams placementParams,
                        final GatewayClient.LoadResultCallback callback,
                        final AdCallbackListener listener) {
        adInstances = AdConfigManager.filterByGroup(placementParams.a);
        AdLog.logDebug("[work] Load ins's size: " + adInstances.size());
        // An empty config ends the load with error 20036 before the latch is created.
        if (adInstances == null || adInstances.size() <= 0) {
            callback.onError(20036, "no matched ad");
            return;
        }
        // 有几个广告配置就有多少ins
        latch = new CountDownLatch(adInstances.size());
        winnerEvent = null;
        for (Map.Entry<String, AdInstance> entry : adInstances.entrySet()) {
            final AdInstance adInstance = entry.getValue();
            String sdkSlot = adInstance.sourceSlotId;
            String placementId = adInstance.placementId;
            float width = placementParams.b;
            float height = placementParams.c;
            AdSlot2 adSlot = new AdSlot2();
            adSlot.slotId = sdkSlot;
            adSlot.placementId = placementId;
            adSlot.width = width;
            adSlot.height = height;
            adSlot.optionEnabled = placementParams.d;
            adSlot.timestamp = 0L;
            adSlot.optionValue = placementParams.f;
            adSlot.state = 0;
            adSlot.extraEnabled = placementParams.g;
            AdEventFactory factory = null;
            // Only sourceType 1 and 2 have factories; any other value leaves factory null, and the
            // instance is failed below.
            if (adInstance.sourceType == 1) {
                factory = ChannelOneRegistry.ChannelOneFactory.INSTANCE;
            } else if (adInstance.sourceType == 2) {
                factory = ChannelTwoRegistry.ChannelTwoFactory.INSTANCE;
            }

            CustomAdEvent event = null;
            if (factory != null) {
                // adType 1, 2, 4 and 5 map to banner, interstitial, splash and feed events; other
                // values, such as 3, leave event null.
                switch (adInstance.adType) {
                    case 1:
                        event = factory.createBannerEvent();
                        break;

                    case 2:
                        event = factory.createInterstitialEvent();
                        break;

                    case 4:
                        event = factory.createSplashEvent();
                        break;

                    case 5:
                        event = factory.createFeedEvent();
                        break;
                }
            }

            if (event != null) {
                AdLog.logDebug("[work] event start: " + adSlot.placementId);
                event.loadAd(activity, adSlot, this, listener);
            } else {
                AdLog.logDebug("[work] event [null] placementId: " + adSlot.placementId);
                // Failing a source that has no event still counts down the latch, so the waiting
                // task is not left one short.
                onFail(listener, adSlot.placementId, "no event for placement id");
            }
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this worker thread until every source has reported; an interrupt
                    // reports error 20011 instead.
                    latch.await();
                    AdLog.logDebug("[work] load finish");
                    // 所有完成 & 是否有jdw
                    if (jdWon.get()) {
                        AdLog.logDebug("[work] load finish jd w");
                    } else if (winnerEvent == null) {
                        AdLog.logDebug("[work] load finish all fail");
                        callback.onError(20002, "All No Fill");
                    } else {
                        // The winning event's a() is posted through AdExecutor rather than called
                        // on this worker thread.
                        AdExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                AdLog.logDebug("[work] load finish they w");
                                winnerEvent.a();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    callback.onError(20011, e.getMessage());
                    AdReporter.report("", 5, 20011, e.getMessage(), 0);
                }
            }
        };
        // 在后台线程等待所有广告返回
        ExecutorHolder.workExecutor.execute(runnable);
    }

    @Override
    public void onSuccess(AdCallbackListener listener, String placementId, CustomAdEvent event) {
        AdLog.logDebug("[work] success ");
        // A missing event or an empty placementId is routed to onFail, which still counts the
        // latch down once.
        if (event == null || TextUtils.isEmpty(placementId)) {
            onFail(listener, placementId, "ad ins is null");
            return;
        }

        if (!TextUtils.isEmpty(placementId)) {
            // adInstances is keyed by placementId; an id not in this load's map is only logged,
            // and the latch is still counted down.
            AdInstance instance = adInstances.get(placementId);
            if (instance == null) {
                AdLog.logDebug("[work] fail ins null  " + placementId);
            } else {
                // A sourceType 1 success is posted at once without waiting for the other sources,
                // while other sources only record themselves as winnerEvent.
                if (1 == instance.sourceType) {
                    jdWon.set(true);
                    AdLog.logDebug("[work] jd load & w ");
                    AdExecutor.post(new AdEventRunnable(this, event));
                } else {
                    winnerEvent = event;
                }
            }
        }

        latch.countDown();
    }

    @Override
    public void onFail(AdCallbackListener listener, String placementId, String msg) {
        AdLog.logDebug("[work] fail " + placementId + ", count: " + latch.getCount());
        // Every path through onFail reaches the countDown, including empty or unknown placement
        // ids.
        if (!TextUtils.isEmpty(placementId)) {
            AdInstance instance = adInstances.get(placementId);
            if (instance == null) {
                AdLog.logDebug("[work] fail ins null  " + placementId);
            } else {
                if (1 == instance.sourceType) {
                    // A sourceType 1 failure leaves the flag as it is: a win by another sourceType 1
                    // source still stands, and without one the final decision falls to the others.
                }
            }
        }

        latch.countDown();
    }
}
