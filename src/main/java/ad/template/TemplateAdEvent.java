package ad.template;

import android.app.Activity;

import com.jd.ad.sdk.core.event.CustomAdEvent;

import ad.base.AdCallbackListener;
import ad.config.AdConfigManager;

import ad.listener.AdLoadListener;
import ad.model.AdSlot2;

public abstract class TemplateAdEvent extends CustomAdEvent {

    /**
     * Stays 0 until loadAd runs, which stores the placement's load state for mPlacementId after the
     * base loadAd call. The reports carry it; each adapter chooses the template it renders with.
     */
    public int templateId = 0;


    @Override
    public void loadAd(Activity context, AdSlot2 slotJad, AdLoadListener listener, AdCallbackListener callbackListener) {
        super.loadAd(context, slotJad, listener, callbackListener);
        templateId = AdConfigManager.getLoadState(mPlacementId);
    }

}
