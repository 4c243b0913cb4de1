/*
 * Runs the zoom-out animation that shrinks a finished splash ad into a small docked window. The ad
 * that the provider holds as current decides the path. Source type 1 uses the TTSplashAd view kept
 * in SplashAdState; type 2 uses the SplashAD view kept in SplashZoomOutManager. Each path moves
 * the splash view into the animation container, scales it from its top-left corner to the target
 * size and slides it to a corner. It then hands off to an animator listener along with the layer
 * the method returns. clearSplashAd resets the provider and the tt state between splashes.
 */
package ad.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;

import ad.core.entity.AdInfo;
import ad.core.splash.SplashAdState;
import ad.core.splash.SplashAnimListener;
import ad.core.splash.SplashZoomOutManager;
import ad.core.splash.ZoomOutAnimListener;
import ad.core.splash.ZoomOutContainer;
import ad.core.loader.AdProvider;
import ad.core.loader.AdProviderImpl;
import ad.core.loader.SplashClickEyeWrapper;
import ad.core.loader.SplashZoomOutWrapper;
import ad.core.loader.TtSplashWrapper;

import common.view.ViewUtils;

public class SplashAdManager {
    public interface SplashListener {
    }

    /**
     * The constructor always sets this to an AdProviderImpl, and the casts in this class rely on
     * that.
     */
    public AdProvider adProvider;

    public SplashAdManager() {
        this.adProvider = new AdProviderImpl();
    }

    public static final class Holder {
        public static final SplashAdManager INSTANCE = new SplashAdManager();
    }

    public static SplashAdManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Resets only the tt splash state; the type 2 path clears its own references inside
     * showSplashZoomOut.
     */
    public void clearSplashAd() {
        ((AdProviderImpl) this.adProvider).currentAd = null;
        SplashAdState splashAdState = SplashAdState.getInstance();
        splashAdState.ttSplashAd = null;
        splashAdState.splashView = null;
    }

    /**
     * Returns the layer handed to the animation listener. It returns null when no animation
     * starts: no current ad, another source type, click-eye unsupported, or a missing container or
     * view.
     */
    public ViewGroup showSplashZoomOut(Activity activity, ViewGroup animationContainer, ViewGroup zoomOutContainer, SplashListener listener) {
        int animationDistY;
        FrameLayout viewGroup = null;
        AdProviderImpl adProviderImpl = (AdProviderImpl) adProvider;
        AdInfo adInfo = adProviderImpl.currentAd;
        if (adInfo != null) {
            int splashType = adInfo.sourceType;
            if (splashType == 1) {
                SplashAdState splashAdState = SplashAdState.getInstance();
                // When click-eye is unsupported, the stored tt view is released and null is
                // returned.
                if (splashAdState.supportClickEye) {

                    TTSplashAd ttSplashAd = splashAdState.ttSplashAd;
                    TtSplashWrapper ttSplashAdWrapper = new TtSplashWrapper(adProviderImpl, ttSplashAd);
                    View splashView = splashAdState.splashView;
                    // The animation runs only when all four are present. The transition override is
                    // applied either way, and the click-eye listener whenever there is a tt ad.
                    if (!(animationContainer == null || zoomOutContainer == null || splashAdState.ttSplashAd == null || splashView == null)) {
                        // The splash view's screen position is read before the view is moved, and
                        // it is passed on to the listener.
                        int[] ints = new int[2];
                        splashView.getLocationOnScreen(ints);
                        Context context = zoomOutContainer.getContext();
                        int splashViewWidth = splashView.getWidth();
                        int splashViewHeight = splashView.getHeight();
                        int animationContainerWidth = animationContainer.getWidth();
                        int animationContainerHeight = animationContainer.getHeight();
                        // A container that has not been laid out yet reports 0, so the configured
                        // default size is used instead.
                        if (animationContainerWidth == 0) {
                            animationContainerWidth = splashAdState.defaultContainerWidth;
                        }
                        if (animationContainerHeight == 0) {
                            animationContainerHeight = splashAdState.defaultContainerHeight;
                        }
                        int width = splashAdState.targetWidth;
                        int height = splashAdState.targetHeight;
                        // Example: a 1080 by 1920 splash view with a 300 by 500 target gives
                        // scaleX of about 0.278 and scaleY of about 0.260.
                        float scaleX = ((float) width) / ((float) splashViewWidth);
                        float scaleY = ((float) height) / ((float) splashViewHeight);
                        // dockSide 0 docks on the left at marginSide; any other value docks on the
                        // right. Example: container width 1080, marginSide 30 and width 300 give
                        // 1080 - 30 - 300 = 750.
                        float animationDistX = (float) (splashAdState.dockSide == 0 ? splashAdState.marginSide : (animationContainerWidth - splashAdState.marginSide) - width);
                        // The bottom edge sits marginBottom above the container's bottom. Example:
                        // container height 1920, marginBottom 100 and target height 500 give y =
                        // 1320.
                        animationDistY = ((animationContainerHeight - splashAdState.marginBottom) - height);

                        // The view is re-added at its own size, so that the scaling animation, not
                        // layout, is what shrinks it.
                        ViewUtils.removeFromParent(splashView);
                        animationContainer.addView(splashView, new FrameLayout.LayoutParams(splashViewWidth, splashViewHeight));
                        viewGroup = new FrameLayout(context);
                        // A top-left pivot keeps the scaled view's corner at its x and y, so the
                        // computed distances are its final position.
                        splashView.setPivotX(0.0f);
                        splashView.setPivotY(0.0f);
                        // An overshoot interpolator with tension 0 eases out without passing the
                        // end value.
                        splashView.animate().scaleX(scaleX).scaleY(scaleY).x(animationDistX).y((float) animationDistY).setInterpolator(new OvershootInterpolator(0.0f)).setDuration(splashAdState.animationDuration).setListener(new SplashAnimListener(splashAdState, ttSplashAdWrapper, splashView, zoomOutContainer, animationDistX, ints, animationDistY, viewGroup));
                    }
                    // Turns off the activity transition animation, even when the zoom-out did not
                    // start.
                    activity.overridePendingTransition(0, 0);
                    if (ttSplashAd != null) {
                        // Clicks on the docked tt window go through the wrapper to the caller's
                        // listener.
                        ttSplashAd.setSplashClickEyeListener(new SplashClickEyeWrapper(adProviderImpl, listener));
                    }
                } else {
                    splashAdState.ttSplashAd = null;
                    splashAdState.splashView = null;
                }
            } else if (splashType == 2) {
                /** 启动【优量汇广告】优量汇开屏广告点睛 */
                SplashZoomOutManager manager = SplashZoomOutManager.SingletonHolder.INSTANCE;
                SplashAD splashAD = manager.splashAd;
                SplashZoomOutWrapper zoomOutWrapper = new SplashZoomOutWrapper(adProviderImpl, splashAD);
                Log.d("GDTSplashZoomOutManager", "zoomOut startZoomOut activity");
                // Each missing prerequisite is only logged, and the method then returns null.
                if (animationContainer == null || zoomOutContainer == null) {
                    Log.d("GDTSplashZoomOutManager", "zoomOut animationContainer or zoomOutContainer is null");
                } else if (manager.splashAd == null || manager.splashView == null) {
                    Log.d("GDTSplashZoomOutManager", "zoomOut splashAD or splashView is null");
                } else {
                    int[] ints = new int[2];
                    animationContainer.getLocationOnScreen(ints);
                    // The start position is the splash view's original screen location relative to
                    // the container. Example: an origin of (0, 200) with the container at (0, 72)
                    // gives (0, 128).
                    int startX = manager.originLocation[0] - ints[0];
                    int startY = manager.originLocation[1] - ints[1];
                    ViewUtils.removeFromParent(manager.splashView);
                    animationContainer.addView(manager.splashView, new FrameLayout.LayoutParams(manager.originWidth, manager.originHeight));
                    manager.splashView.setX((float) startX);
                    manager.splashView.setY((float) startY);
                    View splashView = manager.splashView;
                    // The manager's references are cleared here, so a second call for the same ad
                    // logs a null view and returns null.
                    manager.splashAd = null;
                    manager.splashView = null;
                    if (splashView != null) {
                        Context context = zoomOutContainer.getContext();
                        int[] splashViewLocation = new int[2];
                        splashView.getLocationOnScreen(splashViewLocation);
                        int splashViewWidth = splashView.getWidth();
                        int splashViewHeight = splashView.getHeight();
                        int animationContainerWidth = animationContainer.getWidth();
                        int animationContainerHeight = animationContainer.getHeight();
                        if (animationContainerWidth == 0) {
                            animationContainerWidth = manager.defaultContainerWidth;
                        }
                        if (animationContainerHeight == 0) {
                            animationContainerHeight = manager.defaultContainerHeight;
                        }
                        int width = manager.targetWidth;
                        int height = manager.targetHeight;
                        float scaleX = ((float) width) / ((float) splashViewWidth);
                        float scaleY = ((float) height) / ((float) splashViewHeight);
                        // Same docking rule as the tt path, computed in ints; y also uses
                        // targetHeight.
                        int animationDistX = manager.dockSide == 0 ? manager.marginSide : (animationContainerWidth - manager.marginSide) - width;
                        animationDistY = (animationContainerHeight - manager.marginBottom) - manager.targetHeight;

                        Log.d("GDTSplashZoomOutManager", "zoomOut animationContainerWidth:" + animationContainerWidth + " animationContainerHeight:" + animationContainerHeight);
                        Log.d("GDTSplashZoomOutManager", "zoomOut splashScreenX:" + splashViewLocation[0] + " splashScreenY:" + splashViewLocation[1]);
                        Log.d("GDTSplashZoomOutManager", "zoomOut splashWidth:" + splashViewWidth + " splashHeight:" + splashViewHeight);
                        Log.d("GDTSplashZoomOutManager", "zoomOut width:" + manager.targetWidth + " height:" + manager.targetHeight);
                        Log.d("GDTSplashZoomOutManager", "zoomOut animationDistX:" + ((float) animationDistX) + " animationDistY:" + ((float) animationDistY));
                        ViewUtils.removeFromParent(splashView);
                        animationContainer.addView(splashView, new FrameLayout.LayoutParams(splashViewWidth, splashViewHeight));
                        // The docked layer is built with marginSide. It is both handed to the
                        // listener and returned.
                        final ZoomOutContainer zoomOutLayer = new ZoomOutContainer(context, manager.marginSide);
                        splashView.setPivotX(0.0f);
                        splashView.setPivotY(0.0f);
                        splashView.animate().scaleX(scaleX).scaleY(scaleY).x((float) animationDistX).y((float) animationDistY).setInterpolator(new OvershootInterpolator(0.0f)).setDuration(manager.animationDuration).setListener(new ZoomOutAnimListener(manager, zoomOutWrapper, splashView, zoomOutContainer, animationDistX, splashViewLocation, animationDistY, zoomOutLayer));
                        viewGroup = zoomOutLayer;
                    }
                }
            }
        }
        // Null unless one of the two animations was started.
        return viewGroup;
    }
}
