/*
 * Abstract base that adds nothing to the SDK's CustomSplashEvent type.
 */
package app.splash2;

import com.jd.ad.sdk.imp.splash.CustomSplashEvent;

public abstract class AbstractSplashEvent extends CustomSplashEvent {

}
