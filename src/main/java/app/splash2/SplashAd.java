/*
 * Takes one splash ad through load, render, show and close. loadAd checks the activity, placement
 * id and slot size, resolves the splash AdSize and template id, then asks the shared
 * SplashAdLoader to load with this object as callback and reports the request. renderView reports
 * the price, then wraps the controller's view in a container and shows it; onError forwards a
 * failure to the MultiAdLoader. show moves the ready view into a host container, and destroy
 * clears the loader and ad data so isReady turns false.
 */
package app.splash2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import common.text.builder.support.StringUtil;
import common.ui.error.view.core.base.helper.ViewHelper;
import common.net.url.open.util.UrlUtil;

import ad.base.AdCallbackListener;
import mediation.ads.sdk.core.base.AdConstants;
import ad.config.AdConfigManager;
import ad.template.AdCallbacks;
import ad.template.AdResolver;
import ad.template.AdSize;
import ad.template.SplashAdLoader;
import ad.template.TemplateId;
import ad.util.AdExecutor;
import ad.util.AdLog;
import event.store.AdReporter;
import sdk.work.loader.MultiAdLoader;

import mediation.ads.sdk.core.listener.AdLoadListener;
import mediation.ads.sdk.core.model.AdLoadResult;
import mediation.ads.sdk.core.model.AdSlot2;
import mediation.ads.sdk.core.model.data.AdData;

import java.lang.ref.WeakReference;

public class SplashAd extends AbstractSplashEvent implements AdCallbacks.AdCloseListener, SplashCallbacks.Listener {

  /**
   * The object held here is cast to both AdResolver and SplashAdController, so it must be both or
   * those casts throw.
   */
  public SplashCallbacks adData;

  public View adView;

  /**
   * Filled lazily in loadAd with the SplashAdLoaderHolder singleton and cast to SplashAdLoader
   * there.
   */
  public AdCallbacks loader;

  public AdSlot2 slot;

  /**
   * A new id on every loadAd; the request report and reportClose both carry it, so after a reload
   * close reports use the new id.
   */
  public String requestId;

  public String sourceId;

  public int splashTemplateId;

  public int placementType;

  @Override
  public void renderView() {
    if (this.isDestroyed) {
      return;
    }
    // A null adData still reports success, with price 0.0; otherwise the price comes from
    // AdData.getPrice on the resolved ad.
    this.onInsLoadSuccess(this.adData == null ? new AdLoadResult(0.0) : new AdLoadResult(AdData.getPrice(((AdResolver)this.adData).ad)));
    if (this.adData != null) {
      ((SplashAdController)this.adData).listener = this;
      Activity activity = this.getActivity();
      View view = ((SplashAdController)this.adData).createView(activity);
      if (view != null) {
        // An Android View can have only one parent, so it is detached before going into the
        // container.
        ViewGroup parent = (ViewGroup)view.getParent();
        if (parent != null) {
          parent.removeView(view);
        }

        // Wrap the ad view in a container that takes its place in the original parent
        FrameLayout container = ((SplashAdController)this.adData).createContainer(this.getActivity());
        if (container == null) {
          this.onInsRenderFailed(ViewHelper.createError("Splash", SplashAd.class.getCanonicalName(), 101, "Container null"));
          return;
        } else {
          container.addView(view);
          // If the view had no parent, the container holds it but this method attaches the
          // container nowhere.
          if (parent != null) {
            parent.addView(container);
          }

          ((SplashAdController)this.adData).containerRef = new WeakReference<>(container);
          ((SplashAdController)this.adData).showSplash(this.getActivity());
        }
      } else {
        this.onInsRenderFailed(ViewHelper.createError("Splash", SplashAd.class.getCanonicalName(), 102, "ad null"));
      }
    }

  }

  @Override
  public void loadAd(Activity activity, AdSlot2 adSlot, AdLoadListener adLoadListener, AdCallbackListener adCallbackListener) {
    super.loadAd(activity, adSlot, adLoadListener, adCallbackListener);
    // A null or finishing activity fails at once, leaving slot, loader and request id untouched.
    if (activity != null && !activity.isFinishing()) {
      if (TextUtils.isEmpty(this.mPlacementId)) {
        AdLog.logError("[load] JadSplash PlacementId is empty");
        if (adLoadListener != null) {
          ((MultiAdLoader)adLoadListener).onFail(adCallbackListener, this.mPlacementId, "Jad PlacementId is empty");
        }
      } else {
        this.placementType = AdConfigManager.getLoadState(this.mPlacementId);
        this.slot = adSlot;
        int timeout = 0;

        try {
          timeout = adSlot.timeout;
        } catch (Exception ignored) {
        }

        if (this.loader == null) {
          this.loader = SplashAdLoader.SplashAdLoaderHolder.instance;
        }

        this.requestId = AdExecutor.newRequestId();
        this.sourceId = adSlot.sourceId;
        float height;
        float width;
        // width is assigned only when height is positive, and either side at or below zero fails;
        // for example 1080 by 0 logs and returns before any size lookup.
        if (adSlot.height <= 0.0F || (width = adSlot.width) <= 0.0F) {
          AdLog.logError("[load] JadSplash err height or width (" + adSlot.height + " , " + adSlot.width + ")");
          if (adLoadListener != null) {
            ((MultiAdLoader)adLoadListener).onFail(adCallbackListener, this.mPlacementId, "Jad wrong height or width");
          }
          return;
        }

        height = adSlot.height;
        AdSize size = AdSize.getSplashSize(width, height);
        // Identity check against the ILLEGAL_SIZE constant; only this failure path also sends a
        // load-failed report.
        if (AdSize.ILLEGAL_SIZE == size) {
          AdLog.logError("[load] JadSplash Ad Size is illegal");
          if (adLoadListener != null) {
            ((MultiAdLoader)adLoadListener).onFail(adCallbackListener, this.mPlacementId, "Jad activity is empty");
          }

          AdReporter.reportLoadFailed(this.requestId, 7, -700, this.placementType, this.sourceId, this.mPlacementId, AdConstants.AdNetwork.AN, AdConstants.AdFormat.SPLASH, (int)height, (int)width);
          return;
        }

        // The caller's slot is changed in place to the resolved size before the load uses it.
        adSlot.adWidth = size.width;
        adSlot.adHeight = size.height;
        // The template chosen here is sent in the request and close reports.
        this.splashTemplateId = TemplateId.selectSplashTemplateId(width, height);
        SplashAdLoader splashLoader = (SplashAdLoader)this.loader;
        // A timeout of 0 means the slot did not set one; fall back to 5
        if (timeout == 0) {
          splashLoader.loadInterstitial(this.getActivity(), adSlot, this, 5, this.requestId);
        } else {
          splashLoader.loadInterstitial(this.getActivity(), adSlot, this, timeout, this.requestId);
        }

        // Height and width are truncated to int, so 1920.6 is reported as 1920.
        AdReporter.reportRequest(this.sourceId, this.requestId, this.mPlacementId, AdConstants.AdNetwork.AN, AdConstants.AdFormat.SPLASH, this.placementType, (int)this.slot.height, (int)this.slot.width, this.splashTemplateId);
      }
    } else {
      AdLog.logError("[load] JadSplash load failed, activity is empty");
      if (adLoadListener != null) {
        ((MultiAdLoader)adLoadListener).onFail(adCallbackListener, this.mPlacementId, "Jad activity is empty");
      }
    }

  }

  public void onError(int code, String message) {
    if (this.isDestroyed) {
      return;
    }
    StringBuilder builder = UrlUtil.newBuilder("[load] JadSplash load error, pid: ");
    StringUtil.append(builder, this.mPlacementId, ", code: ", code, ", message: ");
    builder.append(message);
    AdLog.logError(builder.toString());
    AdLoadListener listener = this.loadListener;
    // The load listener must be a MultiAdLoader, as in loadAd, or the cast throws.
    if (listener != null) {
      ((MultiAdLoader)listener).onFail(this.getCallback(), this.mPlacementId, message);
    }

  }

  @Override
  public void show(Activity activity, ViewGroup container) {
    // Requires not destroyed, a non-empty placement id and adData, so show does nothing after
    // destroy.
    if (this.isReady()) {
      SplashAdController controller = (SplashAdController)this.adData;
      try {
        // Render the splash view first if it has not been created yet
        if (controller.getAdView() == null) {
          controller.showSplash(activity);
        }
        if (controller.getAdView() != null) {
          // The host is cleared only when a view exists, so a failed render leaves its current
          // children.
          container.removeAllViews();
          if (controller.getAdView().getParent() instanceof ViewGroup) {
            ((ViewGroup)controller.getAdView().getParent()).removeView(controller.getAdView());
          }
          container.addView(controller.getAdView());
        }
      } catch (Exception e) {
        // Any exception while moving the view is reported and swallowed, so show does not throw
        // from here.
        AdReporter.reportError("", 5, 20034, e.getMessage(), 0);
      }
    }
  }

  public void reportClose() {
    // Uses the ids and template id recorded by loadAd; before any load they are null or 0.
    AdReporter.reportAction(this.sourceId, this.requestId, this.mPlacementId, AdConstants.AdNetwork.AN, AdConstants.AdFormat.SPLASH, this.splashTemplateId, AdConstants.AdAction.CLOSE, this.placementType);
  }

  @Override
  public void destroy() {
    super.destroy();
    AdLog.logDebug("[load] JadSplash destroy ");
    this.loader = null;
    // Clearing adData alone makes isReady return false from now on.
    this.adData = null;
  }

  @Override
  public boolean isReady() {
    return !this.isDestroyed && !TextUtils.isEmpty(this.mPlacementId) && this.adData != null;
  }
}
