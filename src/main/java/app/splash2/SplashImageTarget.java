/*
 * Receives the image load started by showSplash. On success it sets the drawable, stores the
 * container as the SplashAd's view and reports render success; on failure it reports error 20077
 * through the controller. Cleared loads are ignored.
 */
package app.splash2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.request.target.ImageTarget;
import app.image.request.transition.ImageTransition;
import ad.util.AdLog;

public class SplashImageTarget extends ImageTarget {


    public final ImageView imageView;
    public final View container;
    public final SplashAdController controller;

    public SplashImageTarget(SplashAdController controller, ImageView imageView, View container) {
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.controller = controller;
        this.imageView = imageView;
        this.container = container;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // The failure reaches the listener only through reportError, which itself checks for a
        // listener and isDestroyed.
        AdLog.log("[load] JadSplashAd Resource onLoadFailed");
        this.controller.reportError(20077, "ad image load failed");
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable ImageTransition transition) {
        // The drawable is set even when the listener is missing or destroyed; only the callbacks
        // are skipped.
        this.imageView.setImageDrawable((Drawable) resource);
        if (this.controller.listener != null && !((SplashAd) this.controller.listener).isDestroyed) {
            ((SplashAd) this.controller.listener).adView = (container);
            ((SplashAd) this.controller.listener).onInsRenderSuccess(container, (SplashAd) this.controller.listener);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
