/*
 * Runnable posted by onAdReady that runs the loader's doLoad hook.
 */
package ad.base;

public class OnAdLoadedTask implements Runnable {

    public final AbstractAdLoader loader;

    public OnAdLoadedTask(AbstractAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.doLoad();
    }
}
