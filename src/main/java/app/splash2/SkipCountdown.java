/*
 * Runnable that starts a skip view's countdown: it clamps the view's offset to a usable range and
 * posts the view's own countdown runnable onto the view's message queue.
 */
package app.splash2;

import com.jd.ad.sdk.adapter.splash.JadRectangleSkipView;

/**
 * SKIP VIEW TIMER
 */
public class SkipCountdown implements Runnable {

    public final JadRectangleSkipView skipView;
    public SkipCountdown(SplashAdController controller, JadRectangleSkipView skipView) {
        this.skipView = skipView;
    }

    @Override
    public void run() {

        // Set Ad Countdown
        if (this.skipView.skipOffset < 1 || this.skipView.skipOffset > 30) {
            this.skipView.skipOffset = 5;
        }

        // Run Countdown
        this.skipView.post(this.skipView.countdownRunnable);
    }

}
