/*
 * Runnable that builds a new MultiAdLoader and starts a load with the loader's activity and
 * params, passing the loader as both callbacks; any exception becomes error 20003.
 */
package ad.base;

import sdk.work.loader.MultiAdLoader;

import event.store.AdReporter;

public class LoadAdTask implements Runnable {
    public final AbstractAdLoader loader;

    public LoadAdTask(AbstractAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            MultiAdLoader adLoader = new MultiAdLoader();
            adLoader.loadAds(loader.activity, loader.params, loader, loader);
        } catch (Throwable e) {
            loader.onLoadFailed(20003, e.getMessage());
            AdReporter.report("", 5, 20003, e.getMessage(), 0);
        }
    }
}
