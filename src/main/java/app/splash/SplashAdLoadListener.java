/*
 * Passes a splash ad load result to SplashActivity by storing the ad or a failure flag. It acts on
 * the result at once only when the activity's ready flag is already set; otherwise it only records
 * the result.
 */
package app.splash;

import com.talrobex.cooling.SplashActivity;

import app.framework.utils.log.LogUtil;
import app.newad.data.AdData;
import app.newad.listener.AdLoadListener;

public class SplashAdLoadListener implements AdLoadListener<AdData> {
    public final SplashActivity splashActivity;

    public SplashAdLoadListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onLoaded(AdData data) {
        // The ad is stored before the ready check, so it is kept on the activity whether or not it
        // is shown here.
        splashActivity.splashAd = data;
        if (splashActivity.ready) {
            splashActivity.showSplashAd();
        }
    }

    @Override
    public void onLoadFailed(int errorCode, String message) {
        LogUtil.log("fzp", "splash load failed");
        // The flag is set before the ready check; when the activity is not ready, goNext is not
        // called here.
        splashActivity.adLoadFailed = true;

        if (splashActivity.ready) {
            splashActivity.goNext();
        }
    }
}
