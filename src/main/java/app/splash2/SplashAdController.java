/*
 * Builds and shows a splash ad view from the ad data and slot config, and reports render,
 * exposure, click and close events to a SplashAd held as the listener. loadImage can prefetch the
 * first ad image into the image field; showSplash then renders with it at once, and otherwise
 * loads the image and lets SplashImageTarget finish the render. The view is held only weakly in
 * viewRef: attaching it starts the skip countdown and reports exposure, and detaching clears the
 * reference. Each listener callback is skipped once the SplashAd reports isDestroyed.
 */
package app.splash2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.ad.sdk.R;
import com.jd.ad.sdk.adapter.splash.JadRectangleSkipView;
import com.jd.ad.sdk.core.event.CustomAdEvent;

import app.constants.AdConstants;
import app.executor.BackgroundExecutor;
import app.image.ImageLoader;
import app.image.load.engine.ImageOptions;
import app.image.request.target.ImageTarget;
import app.image.request.transition.ImageTransition;
import app.model.AdSlot2;
import app.model.data.AdData;
import app.model.data.AdImage;
import app.model.data.AdInfo;
import event.store.AdReporter;
import app.report.AdTracker;
import ad.template.AdResolver;
import ad.util.AdExecutor;
import lib.error.ViewHelper;
import lib.util.UrlUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class SplashAdController extends AdResolver implements SplashCallbacks {
    /**
     * Slot settings read by showSplash: size in dp, skip offset, and whether deep-link clicks are
     * enabled.
     */
    public AdSlot2 adConfig;
    /**
     * Every use casts this to SplashAd, so any other Listener implementation would throw
     * ClassCastException.
     */
    public Listener listener;
    /**
     * Held weakly so the controller does not keep the inflated view alive;
     * onViewDetachedFromWindow sets it back to null.
     */
    public WeakReference<View> viewRef;
    /**
     * Prefetched drawable from loadImage; when non-null, showSplash renders with it and skips the
     * network load.
     */
    public Drawable image;

    public SplashAdController(AdData ad, AdSlot2 adConfig) {
        super(ad);
        this.adConfig = adConfig;
    }

    /**
     * Returns null both when no reference is held and when the referent has been collected.
     */
    public View getAdView() {
        WeakReference<View> ref = viewRef;
        return ref != null ? ref.get() : null;
    }

    /**
     * Sends a render failure with the given code to the listener as a Splash error; does nothing
     * without a listener or once it is destroyed.
     */
    public void reportError(int code, String msg) {
        if (listener != null) {
            CustomAdEvent event = (SplashAd) this.listener;
            if (!event.isDestroyed) {
                event.onInsRenderFailed(ViewHelper.buildError("Splash", SplashAd.class.getCanonicalName(), code, msg));
            }
        }
    }


    /**
     * Returns null for a missing or finishing activity. The layout is inflated without a parent,
     * so the new view has no layout params and showSplash creates them.
     */
    public View createView(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        return inflater.inflate(R.layout.jad_layout_splash, null);
    }

    public void showSplash(Activity activity) {

        // 校验
        if (activity == null || activity.isFinishing()) {
            // Error codes used here: 20073 bad activity, 20075 no ad, 20076 no image, 20078 no
            // view; SplashImageTarget adds 20077.
            reportError(20073, "Jad activity is empty");
            return;
        }

        // 创建view
        View adView = getAdView();
        if (viewRef == null) {
            // The view is created only while no reference is held. Detaching clears the reference,
            // so the next call inflates a fresh view. If the weak referent was collected instead,
            // the check below reports 20078. A new view is held here until it is in use.
            adView = createView(activity);
        }
        this.viewRef = new WeakReference<>(adView);

        // 校验
        if (adView == null) {
            reportError(20078, "ad view is null");
            return;
        }

        // 设置，宽&高
        ViewGroup.LayoutParams layout = adView.getLayoutParams();
        // Config sizes are in dp and are converted to pixels for this activity before being
        // applied.
        int width = UrlUtil.dpToPx(activity, adConfig.width);
        int height = UrlUtil.dpToPx(activity, adConfig.height);
        // A freshly inflated view has no params, so FrameLayout params are created; a reused view
        // keeps its params object and only its size is replaced.
        if (layout == null) {
            layout = new FrameLayout.LayoutParams(width, height);
            adView.setLayoutParams(layout);
        } else if (adConfig != null) {
            layout.height = height;
            layout.width = width;
            adView.setLayoutParams(layout);
        }


        // 倒计时
        JadRectangleSkipView skipView = adView.findViewById(R.id.jad_splash_skip_btn);
        int skipOffset = adConfig.skipOffset;
        // Both paths close the ad and report the close only while the listener is alive.
        JadRectangleSkipView.OnSkipListener skipViewClickListener = new JadRectangleSkipView.OnSkipListener() {
            @Override
            public void onCountdownEnd(View view) {
                if (listener != null && !((SplashAd) listener).isDestroyed) {
                    ((SplashAd) listener).onInsClosed();
                    ((SplashAd) listener).reportClose();
                }
                skipView.removeCallbacks(null);
            }

            @Override
            public void onClick(View view) {
                if (listener != null && !((SplashAd) listener).isDestroyed) {
                    // A call with a null view still reports the close but does not fire
                    // onInsClosed.
                    if (view != null) {
                        ((SplashAd) listener).onInsClosed();
                    }
                    ((SplashAd) listener).reportClose();
                }
                skipView.removeCallbacks(null);
            }
        };
        // The raw config offset is copied here; SkipCountdown clamps it when the countdown starts.
        skipView.skipOffset = skipOffset;
        skipView.onSkipListener = skipViewClickListener;
        // Routes taps on the skip button to the OnSkipListener set just above.
        skipView.setOnClickListener(new SkipViewClickListener(skipView));

        // 图片
        ImageView imageView = adView.findViewById(R.id.jad_splash_image);

        // 曝光&销毁
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The view lookup runs on BackgroundExecutor; SkipCountdown then only posts the
                // countdown onto the skip view's own queue.
                BackgroundExecutor.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Read once: the main thread clears viewRef when the view detaches.
                        View view = getAdView();
                        if (view == null) {
                            return;
                        }
                        JadRectangleSkipView skipView = view.findViewById(R.id.jad_splash_skip_btn);
                        if (skipView != null) {
                            AdExecutor.execute(new SkipCountdown(SplashAdController.this, skipView));
                        }
                    }
                });
                // Exposure is reported on every attach while the listener is alive, so a view
                // attached twice reports twice.
                if (listener != null && !((SplashAd) listener).isDestroyed) {
                    ((SplashAd) listener).onInsExposure();
                    AdReporter.report(((SplashAd) listener).sourceId,
                            ((SplashAd) listener).requestId,
                            ((SplashAd) listener).mPlacementId,
                            AdConstants.AdNetwork.AN,
                            AdConstants.AdFormat.SPLASH,
                            ((SplashAd) listener).splashTemplateId,
                            ((SplashAd) listener).placementType
                    );
                    // Exposure URLs come from the SplashAd's adController cast to
                    // SplashAdController; with no controller, null is passed to the tracker.
                    SplashCallbacks controller = ((SplashAd) listener).adController;
                    AdTracker.TrackerHolder.INSTANCE.track(controller != null ? ((SplashAdController) controller).getExposureUrls() : null);
                }

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Clearing the reference makes the next showSplash inflate a new view instead of
                // reusing this one.
                viewRef = null;
                skipView.removeCallbacks(null);
            }
        });

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdInfo ad = AdResolver.findFirstAd(SplashAdController.this.ad);
                skipView.removeCallbacks(null);
                // 可点击，支持深度链接
                if (adConfig != null && adConfig.clickEnabled && ad != null && "1".equals(ad.actionType) && !TextUtils.isEmpty(ad.deepLink)) {
                    // Reporting runs before the URL opens, so the click and close are recorded
                    // even if opening fails.
                    handleClick();
                    String url = replaceMacros(ad.deepLink);
                    String backup = replaceMacros(ad.landingUrl);
                    UrlUtil.open(activity, url, backup);
                    return;
                }

                // Any other click is still reported and closes the ad, even when nothing opens.
                handleClick();

                // 落地页
                if (ad != null && "1".equals(ad.actionType) && !TextUtils.isEmpty(ad.landingUrl)) {
                    String url = replaceMacros(ad.landingUrl);
                    UrlUtil.openUrl(activity, url);
                }
            }
        });

        // With a prefetched image the render succeeds synchronously and the view is stored on the
        // SplashAd before onInsRenderSuccess.
        if (image != null) {
            imageView.setImageDrawable(image);
            if (listener != null && !((SplashAd) listener).isDestroyed) {
                ((SplashAd) listener).adView = adView;
                ((SplashAd) listener).onInsRenderSuccess(adView, (SplashAd) listener);
            }
            return;
        }

        if (AdResolver.findFirstAd(ad) == null) {
            reportError(20075, "ad adm is null");
            return;
        }
        // Only the first image of the first ad is used; an empty list is reported as 20076.
        List<AdImage> adItems = AdResolver.getAdItems(AdResolver.findFirstAd(ad));
        if (adItems == null || adItems.isEmpty()) {
            reportError(20076, "ad image is null");
            return;
        }
        AdImage adImage = adItems.get(0);
        // A missing first image or URL is reported as a render failure.
        if (adImage != null && !TextUtils.isEmpty(adImage.url)) {

            // SplashImageTarget finishes the render: success stores the view on the SplashAd,
            // failure reports 20077.
            ImageLoader.with(activity).load(adImage.url).apply(ImageOptions.SPLASH).into(new SplashImageTarget(this, imageView, adView));
        } else {
            reportError(20076, "ad image is null");
        }
    }

    /**
     * Prefetches the first ad image into the image field. The field is cleared first, so a failed
     * or still pending load leaves it null, and showSplash then loads the image itself.
     */
    public void loadImage(Activity activity) {
        if (image != null) {
            image = null;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (AdResolver.findFirstAd(ad) == null) {
            return;
        }

        List<AdImage> adItems = AdResolver.getAdItems(AdResolver.findFirstAd(ad));
        if (adItems == null || adItems.isEmpty()) {
            return;
        }
        AdImage adImage = adItems.get(0);
        if (adImage != null && !TextUtils.isEmpty(adImage.url)) {
            ImageLoader.with(activity).load(adImage.url).apply(ImageOptions.DEFAULT).into(new ImageTarget(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                // A failed prefetch is ignored and image stays null.
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                }

                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable ImageTransition transition) {
                    // The loader's result is assumed to be a Drawable.
                    image = (Drawable) resource;
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    /**
     * Reports the click to AdReporter and the click trackers, then fires clicked, close report and
     * closed in that order, so every handled click also ends the splash.
     */
    public void handleClick() {
        if (listener != null) {
            if (!((SplashAd) listener).isDestroyed) {
                AdReporter.report(((SplashAd) listener).sourceId,
                        ((SplashAd) listener).requestId,
                        ((SplashAd) listener).mPlacementId,
                        AdConstants.AdNetwork.AN,
                        AdConstants.AdFormat.SPLASH,
                        ((SplashAd) listener).splashTemplateId,
                        AdConstants.AdAction.AD,
                        ((SplashAd) listener).placementType
                );
                SplashCallbacks controller = ((SplashAd) listener).adController;
                AdTracker.TrackerHolder.INSTANCE.track(controller != null ? ((SplashAdController) controller).getClickUrls() : null);
                ((SplashAd) listener).onInsClicked();
                ((SplashAd) listener).reportClose();
                ((SplashAd) listener).onInsClosed();
            }
        }
    }
}
