/*
 * Keeps one shared list of splash ads and refills it from the "splashAd" section of a config
 * response. The nested handler turns each entry of the "ads" array into a SplashAd and hands the
 * whole batch to INSTANCE, which replaces the list contents while holding its own lock.
 */
package app.ad.config;

import common.config.request.BaseConfigHandler;
import common.util.log.LogUtil;

import g.b.a.a.j_2;

import module.splash.ad.SplashAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigManager {
    public static final AdConfigManager INSTANCE = new AdConfigManager();

    public final List<SplashAd> ads = new ArrayList<>();

    public void updateAds(List<SplashAd> ads) {
        synchronized (this) {
            if (!j_2.a_2.a(this.ads)) {
                this.ads.clear();
            }
            this.ads.addAll(ads);
        }
    }

    public static class SplashConfigHandler extends BaseConfigHandler {

        @Override
        public boolean parseResponse(boolean success, JSONObject jsonObject) {
            LogUtil.log("GlobalCommonConfig", "splashAd, " + success + ", " + jsonObject);
            // Returning true on failure or when there is no "ads" array leaves the previously
            // stored ads in place.
            if (!success || jsonObject == null) {
                return true;
            }
            JSONArray arr = jsonObject.optJSONArray("ads");
            if (arr == null) return true;

            List<SplashAd> ads = new ArrayList<>(arr.length());
            for (int i = 0; i < arr.length(); i++) {
                ads.add(new SplashAd(arr.optJSONObject(i)));
            }
            INSTANCE.updateAds(ads);
            return true;
        }

        @Override
        public String getKey() {
            return "splashAd";
        }
    }
}
