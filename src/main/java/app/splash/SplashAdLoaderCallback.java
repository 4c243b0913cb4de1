/*
 * Handles ad events for the splash screen: a loaded ad sets adLoaded, and closing the ad moves the
 * splash on through goNext. A rendered splash ad is handed to the shared SplashViewManager.
 */
package app.splash;

import android.view.View;

import com.talrobex.cooling.SplashActivity;
import com.talrobex.newad.cache.AdBridgeLoader;

import app.framework.utils.log.LogUtil;
import app.newad.SplashViewManager;
import app.newad.data.AdData;
import app.newad.data.SplashAdData;

public class SplashAdLoaderCallback extends AdBridgeLoader.AdEventCallback {
    public final SplashActivity splashActivity;

    public SplashAdLoaderCallback(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onAdLoaded(AdData data) {
        splashActivity.adLoaded = true;
    }

    @Override
    public void onAdClosed(AdData iAdData) {
        LogUtil.log("fzp", "splash skip");
        splashActivity.goNext();
    }

    @Override
    public void onAdRendered(AdData data, View renderedView) {
        // Only SplashAdData renders are attached, and other AdData types are ignored. The manager
        // gets the rendered view and the window's decor view first, then the activity's ad
        // container.
        if (data instanceof SplashAdData) {
            SplashViewManager viewManager = SplashViewManager.Holder.INSTANCE;
            viewManager.attach((SplashAdData) data, renderedView, splashActivity.getWindow().getDecorView());
            viewManager.setContainer(splashActivity.adContainer);

        }
    }
}
