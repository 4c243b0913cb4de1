/*
 * Stores each loaded ad into the shared holder it was built with.
 */
package app.ad.config;

import adcore.callback.AdLoadCallback;
import adcore.data.AdData;

public class AdLoadListener implements AdLoadCallback<AdData> {
    public final AdHolder holder;

    public AdLoadListener(AdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAdLoaded(AdData ad) {
        holder.ad = ad;
    }

    /**
     * A failed load leaves holder.ad unchanged.
     */
    @Override
    public void onAdFailed(int errorCode, String errorMessage) {

    }
}
