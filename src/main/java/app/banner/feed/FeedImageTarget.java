/*
 * Receives the outcome of loadAd's image request for one FeedAdView. A ready image is shown in the
 * owner's imageView and reported as onAdShow, a failure is reported as error 20077, and clearing
 * does nothing.
 */
package app.banner.feed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.util.AdLog;
import ad.image.target.ImageTarget;
import ad.image.transition.ImageTransition;

public class FeedImageTarget extends ImageTarget {

    public final FeedAdView owner;

    public FeedImageTarget(@NonNull FeedAdView owner) {
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.owner = owner;
    }

    @Override
    public void onLoadCleared(@Nullable Drawable resource) {

    }

    @Override
    public void onLoadFailed(@Nullable Drawable resource) {
        AdLog.logDebug("[load] JadFeedAd Resource onLoadFailed");
        if (owner.listener != null) {
            owner.listener.onAdError(owner.adView, null, 20077, "ad image load failed");
        }
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable ImageTransition transition) {
        // The resource is cast to Drawable, so the request must yield one. owner.imageView must
        // already be set, which loadAd does before starting the request.
        Drawable drawable = (Drawable) resource;
        AdLog.logDebug("[load] JadFeedAd onResourceReady");
        owner.imageView.setImageDrawable(drawable);
        if (null != owner.listener) {
            owner.listener.onAdShow(owner.adView, null);
        }
    }
}
