/*
 * A timer for a splash ad that does nothing on each tick. When it finishes, it dismisses its
 * SplashAd owner if that ad is still in state 0, then cancels itself and clears the links between
 * the two.
 */
package ad.splash;

import android.os.CountDownTimer;

import ad.listener.AdListener;

/**
 * <p>
 * 功能描述：开屏广告倒计时
 * </p>
 */
public class SplashCountdown extends CountDownTimer {

    /**
     * 开屏广告
     */
    public SplashTimerCallback owner;

    /**
     * 计时器持有者标记接口
     */
    public interface SplashTimerCallback {
    }

    /**
     * @param millisInFuture    总时长,ms
     * @param countDownInterval 间隔时间,ms
     */
    public SplashCountdown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        SplashTimerCallback callback = owner;
        if (callback != null) {
            // The owner must be a SplashAd; any other SplashTimerCallback would make this cast
            // throw.
            SplashAd splashAd = (SplashAd) callback;
            // 倒计时结束时广告仍未渲染，则按关闭处理
            if (splashAd.state == 0 && !splashAd.isFinished()) {
                // Setting state 5 first makes later render or load callbacks for that ad return
                // early.
                splashAd.state = 5;
                AdListener listener = splashAd.loadCallback;
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }
            // Cleanup runs whether or not the ad was dismissed, for example after a render set
            // state 2.
            CountDownTimer timer = splashAd.countdown;
            if (timer != null) {
                timer.cancel();
                splashAd.countdown.owner = null;
                splashAd.countdown = null;
            }
        }
    }
}
