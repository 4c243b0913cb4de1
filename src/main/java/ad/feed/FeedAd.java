/*
 * Delivers a feed ad view to the AdListener wrapped in a transparent FrameLayout, and forwards
 * each AbstractAdLoader hook to the matching listener callback when a listener is set.
 * doRenderSuccess puts the view from event into a fresh container and registers this object for
 * attach events, which drive the attached flag. destroy empties and drops the container.
 */
package ad.feed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.ad.sdk.work.JadPlacementParams;

import ad.base.AbstractAdLoader;
import ad.listener.AdListener;
import ad.util.AdLog;
import event.store.AdReporter;

/**
 * <p>
 * 功能描述：信息流广告
 * </p>
 */
public final class FeedAd extends AbstractAdLoader implements View.OnAttachStateChangeListener {

    /**
     * True from an attach seen while event is set until the next detach.
     */
    public boolean attached;

    public FrameLayout container;

    public FeedAd(Activity activity,
                  JadPlacementParams params,
                  AdListener listener) {
        super(activity, params, listener);
        this.params = params;
        // Gives container a value before any render; doRenderSuccess replaces it.
        FrameLayout fl = new FrameLayout(activity);
        fl.setBackgroundColor(Color.TRANSPARENT);
        this.container = fl;
    }

    @Override
    public void doRenderSuccess() {
        try {
            if (loadCallback == null) {
                AdLog.logDebug("feed ad listener is null when render callback");
                return;
            }
            if (event == null) {
                loadCallback.onAdRenderFailed(20067, "ad ins is null");
                return;
            }
            if (event.getAdView() == null) {
                loadCallback.onAdRenderFailed(20066, "ad view is null");
                return;
            }
            View adView = event.getAdView();
            // 防止重复添加
            adView.removeOnAttachStateChangeListener(this);
            // A view can have only one parent, so it is detached from any earlier container;
            // otherwise addView would throw.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.addOnAttachStateChangeListener(FeedAd.this);
            // A new container on each render, so the listener never gets a container that still
            // holds an older view.
            FrameLayout fl = new FrameLayout(activity);
            fl.setBackgroundColor(Color.TRANSPARENT);
            container = fl;
            container.addView(adView);
            loadCallback.onAdRendered(container);
        } catch (Exception e) {
            // A failure anywhere in rendering is sent to the listener as 20022 and also to
            // AdReporter.
            loadCallback.onAdRenderFailed(20022, e.getMessage());
            AdReporter.report("", 5, 20022, e.getMessage(), 0);
        }
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    public void doLoad() {
        if (loadCallback != null) {
            // doLoad forwards to the listener's click callback.
            loadCallback.onAdClicked();
        }
    }

    @Override
    public void doClose() {
        if (loadCallback != null) {
            loadCallback.onAdDismissed();
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        if (loadCallback != null) {
            loadCallback.onAdLoadFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void doLoadSuccess() {
        if (loadCallback != null) {
            loadCallback.onAdLoadSuccess();
        }
    }

    @Override
    public void onRenderFailed(int errorCode, String errorMsg) {
        if (loadCallback == null) {
            return;
        }
        loadCallback.onAdRenderFailed(errorCode, errorMsg);
    }

    @Override
    public void doExposure() {
        if (loadCallback != null) {
            loadCallback.onAdExposure();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        if (!attached && event != null) {
            attached = true;
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        attached = false;
        // Once detached, the view no longer notifies this object until the next render registers
        // it again.
        view.removeOnAttachStateChangeListener(this);
    }
}
