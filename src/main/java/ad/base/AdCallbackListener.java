/*
 * Callbacks a loader receives over one ad's life, each keyed by placement id: load, ready, render
 * result or error, exposure, load error and close.
 */
package ad.base;

import com.jd.ad.sdk.core.event.CustomAdEvent;

import lib.ad.api.base.model.error.AdError;

import sdk.ads.core.impl.model.AdLoadResult;

public interface AdCallbackListener {
    void onAdLoaded(String placementId, AdLoadResult data);

    void onAdReady(String placementId);

    void onAdRendered(String placementId, Object result, CustomAdEvent event);

    void onRenderError(String placementId, AdError error);

    void onExposure(String placementId);

    void onLoadError(String placementId, AdError error);

    void onAdClose(String placementId);
}
