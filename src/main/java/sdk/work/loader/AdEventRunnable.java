/*
 * Wraps a CustomAdEvent so that its a() call can be handed to an executor as a Runnable.
 */
package sdk.work.loader;

import com.jd.ad.sdk.core.event.CustomAdEvent;

public class AdEventRunnable implements Runnable {
    public final CustomAdEvent event;

    public AdEventRunnable(MultiAdLoader multiAdLoader, CustomAdEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        event.a();
    }
}
