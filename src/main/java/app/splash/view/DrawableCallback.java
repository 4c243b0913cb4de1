/*
 * Stores each drawable delivered through the ValueCallback in nativeAd.g_3, replacing the previous
 * one; nothing is displayed.
 */
package app.splash.view;

import android.graphics.drawable.Drawable;
import android.webkit.ValueCallback;

import jad_an.jad_bo.jad_an.jad_an.jad_bo.jad_an.jad_na;

public class DrawableCallback implements ValueCallback {
    public final jad_na nativeAd;

    public DrawableCallback(jad_na nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onReceiveValue(Object value) {
        // A non-Drawable value throws ClassCastException; null is stored as is.
        this.nativeAd.g_3 = (Drawable)value;
    }
}
