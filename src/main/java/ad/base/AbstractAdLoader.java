/*
 * Validates a placement request, starts an ad load on a background task, and turns each callback
 * from the load pipeline into a posted task that runs one of the subclass hooks (doLoad,
 * doLoadSuccess, doRenderSuccess, doExposure, doClose, onRenderFailed, onFailed). LoadAdTask
 * passes this object as both listener arguments to the loader, so load events come back through
 * these methods. A shared destroyed flag gates them: once destroy() sets it, they post no subclass
 * hooks, and the held render event is released. Several callbacks first look up the placement in
 * AdConfigManager and report a No Fill failure when it returns null.
 */
package ad.base;

import android.app.Activity;
import android.text.TextUtils;

import com.jd.ad.sdk.core.event.CustomAdEvent;
import com.jd.ad.sdk.work.JadPlacementParams;

import lib.ui.view.core.widget.common.helper.ViewHelper;
import lib.ad.api.base.listener.AdListener;
import lib.ad.api.base.model.error.AdError;
import lib.net.http.util.common.UrlUtil;

import ad.config.AdConfigManager;
import ad.util.AdExecutor;
import ad.util.AdLog;

import event.store.AdReporter;

import sdk.ads.core.impl.model.AdLoadResult;
import sdk.ads.core.impl.gateway.GatewayClient;
import sdk.ads.core.impl.gateway.GatewayResponse;

public abstract class AbstractAdLoader implements GatewayClient.LoadResultCallback, AdCallbackListener {

    public Activity activity;
    public String placementId;
    public JadPlacementParams params;
    /**
     * Cleared to null by destroy(), so subclasses reading it after teardown get null.
     */
    public AdListener loadCallback;

    public CustomAdEvent event;

    /**
     * Only destroy() in this class sets it, and nothing here clears it again.
     */
    public boolean destroyed = false;

    public AbstractAdLoader(Activity activity, JadPlacementParams params, AdListener callback) {
        this.activity = activity;
        this.placementId = params.a;
        this.params = params;
        this.loadCallback = callback;
        // The callbacks below treat a null AdConfigManager.getInstance(placementId) as No Fill.
        AdConfigManager.saveDefaultInstance(params);
    }

    public void load() {
        try {
            AdLog.logDebug("================= Start ============== ");

            // Checks run in order and the first failure wins, e.g. an empty placement id with no
            // network gives 20059, not 20061; a destroyed loader is caught only after the activity
            // and network checks pass.
            AdError error = null;
            if (TextUtils.isEmpty(placementId)) {
                error = ViewHelper.create(20059,
                        "placement id is null");
            } else if (!AdExecutor.isActivityValid(activity)) {
                error = ViewHelper.create(20060,
                        "Activity is null or destroyed");
            } else if (!UrlUtil.isNetworkAvailable(activity)) {
                error = ViewHelper.create(20061,
                        "Network is not available,please check network");
            } else if (destroyed) {
                error = ViewHelper.create(20062,
                        "This ad object has been destroyed , please re-init it before load ad");
            }

            // Validation failures are reported with type 5, then routed through onLoadFailed,
            // which posts onFailed unless destroyed.
            if (error != null) {
                AdReporter.report("", 5, error.code, error.message, 0);
                onLoadFailed(error.code, error.message);
                return;
            }

            // 开始加载
            AdExecutor.execute(new LoadAdTask(this));

        } catch (Throwable e) {
            // Any exception during validation or posting becomes error 20004; here the failure is
            // posted before the report, the reverse of the validation path.
            onLoadFailed(20004, e.getMessage());
            AdReporter.report("", 5, 20004, e.getMessage(), 0);
        }
    }

    @Override
    public void onLoadError(String placementId, AdError error) {
        // The message passed on is error.toString(), not error.message as in load().
        onLoadFailed(error.code, error.toString());
    }

    @Override
    public synchronized void onAdClose(String placementId) {
        // Close is dropped once destroyed; the log uses this loader's placementId field rather
        // than the argument.
        if (!destroyed) {
            AdLog.logDebug(UrlUtil.newBuilder("[AdCallback] close, placementId: ").append(this.placementId).toString());

            AdExecutor.execute(new CloseTask(this));
        }
    }

    @Override
    public void onAdReady(String placementId) {
        // Each No Fill branch uses its own code (20052 rendered, 20053 loaded, 20054 render error,
        // 20055 ready, 20056 exposure) so the stage can be told apart; the report is sent even
        // after destroy, while onLoadFailed then posts nothing.
        if (AdConfigManager.getInstance(placementId) == null) {
            AdReporter.report("", 5, 20055,
                    "No Fill", 0);
            onLoadFailed(20055, "No Fill");
            return;
        }
        if (!destroyed) {
            // onAdReady leads to doLoad via OnAdLoadedTask, while onAdLoaded and onEnd both lead
            // to doLoadSuccess.
            AdExecutor.execute(new OnAdLoadedTask(this));
        }
    }
    public synchronized void onRenderSuccess(CustomAdEvent event) {
        // The event is stored even when destroyed is already set; destroy() has run then, so the
        // event is destroyed here.
        this.event = event;
        if (!destroyed) {
            AdLog.logDebug("[load] ~~~~~~ render success ~~~~~~~");
            AdExecutor.execute(new RenderSuccessTask(this));
        } else if (event != null) {
            event.destroy();
            this.event = null;
        }
    }

    /**
     * Subclass hook run on the executor after onAdReady while not destroyed.
     */
    public abstract void doLoad();

    /**
     * Subclass hook run on the executor after onAdClose while not destroyed.
     */
    public abstract void doClose();

    @Override
    public void onEnd(GatewayResponse response) {
        if (!destroyed) {
            AdExecutor.execute(new LoadSuccessTask(this));
        }
    }

    @Override
    public void onRenderError(String placementId, AdError error) {
        if (AdConfigManager.getInstance(placementId) == null) {
            AdReporter.report("", 5, 20054,
                    "No Fill", 0);
            onLoadFailed(20054, "No Fill");
            return;
        }
        // Code and text are copied out so the posted task carries plain values instead of the
        // error object.
        int code = error.code;
        String msg = error.toString();
        if (!destroyed) {
            AdLog.logDebug("[load] render failed, " + msg);
            AdExecutor.execute(new RenderFailTask(this, code, msg));
        }
    }

    @Override
    public void onAdLoaded(String placementId, AdLoadResult result) {
        if (AdConfigManager.getInstance(placementId) == null) {
            AdReporter.report("", 5, 20053,
                    "No Fill", 0);
            onLoadFailed(20053, "No Fill");
            return;
        }
        if (!destroyed) {
            AdExecutor.execute(new LoadSuccessTask(this));
        }
    }
    public abstract void doLoadSuccess();

    @Override
    public void onAdRendered(String placementId, Object result, CustomAdEvent event) {
        if (AdConfigManager.getInstance(placementId) == null) {
            AdReporter.report("", 5, 20052,
                    "No Fill", 0);
            onLoadFailed(20052, "No Fill");
            return;
        }
        // No destroyed check here; onRenderSuccess handles it and releases the event if the loader
        // is already destroyed.
        onRenderSuccess(event);
    }
    public abstract void doRenderSuccess();

    @Override
    public void onExposure(String placementId) {
        if (AdConfigManager.getInstance(placementId) == null) {
            AdReporter.report("", 5, 20056,
                    "No Fill", 0);
            onLoadFailed(20056, "No Fill");
            return;
        }
        if (!destroyed) {
            AdLog.logDebug(UrlUtil.newBuilder("[AdCallback] exposure, placementId: ").append(this.placementId).toString());
            AdExecutor.execute(new ExposureTask(this));
        }
    }
    public abstract void doExposure();

    @Override
    public void onError(int code, String msg) {
        // Gateway failures take the same path as load failures, including the destroyed check.
        onLoadFailed(code, msg);
    }

    /**
     * Subclass hook run from RenderFailTask with the code and error text taken in onRenderError.
     */
    public abstract void onRenderFailed(int code, String message);

    /**
     * The destroyed check runs on the calling thread; onFailed runs later on the executor, so a
     * destroy() in between does not stop an already posted failure.
     */
    public void onLoadFailed(final int code, final String message) {
        if (destroyed) {
            return;
        }
        AdLog.logDebug("[load] load failed, " + message);
        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                onFailed(code, message);
            }
        });
    }

    /**
     * Receives the code given to onLoadFailed, e.g. 20059 for an empty placement id or 20003 when
     * starting the load throws.
     */
    public abstract void onFailed(int code, String msg);

    public void destroy() {
        // Set before releasing the event so render callbacks arriving during teardown see it and
        // destroy their own event.
        destroyed = true;

        if (event != null) {
            event.destroy();
            event = null;
        }
        loadCallback = null;
    }

}
