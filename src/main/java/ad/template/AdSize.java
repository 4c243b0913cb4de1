/*
 * Lists ad slot sizes as width and height pairs and maps a ratio from AdExecutor.getRatio onto a
 * size for banner, feed, splash and interstitial slots. Each selector tests its ranges in order.
 * When no range matches, it logs an error and falls back to ILLEGAL_SIZE. The splash selector has
 * no fallback because its two branches cover every ratio.
 */
package ad.template;

import ad.util.AdExecutor;
import ad.util.AdLog;

/**
 * 广告位尺寸
 *
 */
public enum AdSize {
    /**
     * Returned whenever a ratio matches no range of a selector.
     */
    ILLEGAL_SIZE(0, 0),
    INTERSTITIAL_800_1200(800, 1200),
    INTERSTITIAL_480_320(480, 320),
    INTERSTITIAL_400_400(400, 400),

    SPLASH_800_1200(800, 1200),
    SPLASH_1080_1920(1080, 1920),

    BANNER_640_100(640,100),
    BANNER_640_160(640,160),
    BANNER_644_280(644,280),
    BANNER_720_360(720,360),

    FEED_1280_720(1280,720),
    FEED_480_320(480,320),
    FEED_720_1280(720,1280),
    ;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width;

    public int height;

    /**
     * 根据宽高比选择banner广告位尺寸
     * 5.63-7.17  640*100
     * 3.52-4.48  640*160
     * 2.15-2.57  644*280
     * 1.76-2.15  720*360
     * @param actualWidth  实际宽度
     * @param actualHeight 实际高度
     * @return 尺寸信息
     */
    public static AdSize getBannerSize(float actualWidth, float actualHeight){
        double ratio = AdExecutor.getRatio(actualWidth, actualHeight);
        // Ranges are tested top to bottom and the first match wins: a ratio of 4.0 gives
        // BANNER_640_160, while 3.0 falls between ranges and ends as ILLEGAL_SIZE.
        if (ratio >= 5.63 && ratio <= 7.17) {
            return BANNER_640_100;
        } else if (ratio >= 3.52 && ratio <= 4.48) {
            return BANNER_640_160;
        } else if (ratio >= 2.15 && ratio <= 2.57) {
            return BANNER_644_280;
        } else if (ratio >= 1.76 && ratio < 2.15) {
            return BANNER_720_360;
        } else {
            AdLog.logError("[load] Ad Size is illegal ！！");
        }
        return ILLEGAL_SIZE;
    }

    /**
     * 根据宽高比选择信息流广告位尺寸
     * 2.8-3.2    480*320
     * 1.2-1.8   1280*720
     *
     * @param actualWidth  实际宽度
     * @param actualHeight 实际高度
     * @return 尺寸信息
     */
    public static AdSize getFeedSize(float actualWidth, float actualHeight){
        double ratio = AdExecutor.getRatio(actualWidth, actualHeight);
        // A ratio of 1.5 gives FEED_1280_720 and 3.0 gives FEED_480_320; 2.0 matches neither.
        if (ratio >= 1.2f && ratio <= 1.8f) {
            return FEED_1280_720;
        } else if (ratio >= 2.8f && ratio <= 3.2f) {
            return FEED_480_320;
        } else {
            AdLog.logError("[load] Ad Size is illegal ！！");
        }
        return ILLEGAL_SIZE;
    }

    /**
     * 根据宽高比选择开屏广告位尺寸
     * <=0.61     1080*1920
     * >0.61      800*1200
     *
     * @param actualWidth  实际宽度
     * @param actualHeight 实际高度
     * @return 尺寸信息
     */
    public static AdSize getSplashSize(float actualWidth, float actualHeight){
        double ratio = AdExecutor.getRatio(actualWidth, actualHeight);
        // Exactly 0.61 still selects SPLASH_1080_1920; 0.62 gives SPLASH_800_1200.
        if (ratio <= 0.61) {
            return SPLASH_1080_1920;
        }
        return SPLASH_800_1200;
    }

    /**
     * 根据宽高比选择插屏广告位尺寸
     * 0.61-0.75  800*1200
     * 1.32-1.64  480*320 横版尺寸
     *
     * @param actualWidth  实际宽度
     * @param actualHeight 实际高度
     * @return 尺寸信息
     */
    public static AdSize getInterstitialSize(float actualWidth, float actualHeight){
        double ratio = AdExecutor.getRatio(actualWidth, actualHeight);
        // Example: 0.7 gives INTERSTITIAL_800_1200, 1.5 gives INTERSTITIAL_480_320, and 1.0 falls
        // through to ILLEGAL_SIZE.
        if (ratio >= 0.61 && ratio <= 0.75) {
            return INTERSTITIAL_800_1200;
        } else if (ratio >= 1.32 && ratio <= 1.64) {
            return INTERSTITIAL_480_320;
        } else {
            AdLog.logError("[load] Ad Size is illegal ！！");
        }
        return ILLEGAL_SIZE;
    }
}
