package ad.interstitial;

import com.jd.ad.sdk.core.event.CustomAdEvent;

/**
 * <p>
 * 功能描述：插屏广告事件监听
 * </p>
 */
public abstract class InterstitialAdBase extends CustomAdEvent {
}
