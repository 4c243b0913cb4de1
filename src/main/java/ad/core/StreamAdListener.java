/*
 * Render listener for native feed ads, attached by AdLoadCallback before rendering. On a
 * successful render it clears the container and adds the holder's ad view at wrap size, centred.
 * Clicks, closes, shows and failures are only logged.
 */
package ad.core;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talrobex.ad.AdTestActivity;

import ad.core.entity.AdResult;
import ad.core.listener.AdRenderListener;
import ad.core.loader.NativeAdHolder;

import ad.common.util.log.Logger;

public class StreamAdListener implements AdRenderListener {
    public final ViewGroup container;

    public StreamAdListener(AdTestActivity activity, ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onClick(AdResult adResult) {
        Logger.log("ad_log", "stream ad click");
    }

    @Override
    public void onRenderSuccess(AdResult adResult) {
        Logger.log("ad_log", "stream ad renderSuc");
        // Clearing first means the container shows only the most recently rendered ad.
        container.removeAllViews();
        // The gravity applies only when the container is a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // The cast requires every result passed here to be a NativeAdHolder, which
        // AdLoadCallback's own cast also requires.
        container.addView(((NativeAdHolder)adResult).adView, layoutParams);
    }

    @Override
    public void onRenderFail(AdResult adResult, int code, String message) {
        // A failed render leaves the container's current views in place.
        Logger.log("ad_log", "stream ad renderFail: "+code+", "+message);

    }

    @Override
    public void onClose(AdResult adResult) {
        Logger.log("ad_log", "stream ad close");


    }

    @Override
    public void onShow(AdResult adResult) {
        Logger.log("ad_log", "stream ad show");

    }
}
