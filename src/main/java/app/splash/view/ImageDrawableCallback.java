/*
 * Does the work of both other drawable callbacks at once: each delivered drawable is stored in
 * nativeAd.g_3 and shown in the ImageView.
 */
package app.splash.view;

import android.graphics.drawable.Drawable;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import jad_an.jad_bo.jad_an.jad_an.jad_bo.jad_an.jad_na;

public class ImageDrawableCallback implements ValueCallback {
    public final jad_na nativeAd;
    public final ImageView imageView;

    public ImageDrawableCallback(jad_na nativeAd, ImageView imageView) {
        this.nativeAd = nativeAd;
        this.imageView = imageView;
    }

    @Override
    public void onReceiveValue(Object value) {
        Drawable drawable = (Drawable)value;
        // Stored before display; a null value clears both the field and the image.
        this.nativeAd.g_3 = drawable;
        this.imageView.setImageDrawable(drawable);
    }
}
