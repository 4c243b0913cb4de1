/*
 * Sets each drawable delivered through the ValueCallback on the ImageView given at construction;
 * the jad_na argument is accepted but not kept.
 */
package app.splash.view;

import android.graphics.drawable.Drawable;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import jad_an.jad_bo.jad_an.jad_an.jad_bo.jad_an.jad_na;

public class ImageCallback implements ValueCallback {
    public final ImageView imageView;

    public ImageCallback(jad_na nativeAd, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onReceiveValue(Object value) {
        // A non-Drawable value throws ClassCastException; null clears the image.
        this.imageView.setImageDrawable((Drawable)value);
    }
}
