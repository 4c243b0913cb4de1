/*
 * Background job posted by AdManager.initSdk(1). It starts the tt SDK with the manager's config as
 * read when the job runs, plus an empty init callback.
 */
package ad.core;

import ad.core.loader.AdSdkLoader;

public class InitTask implements Runnable {
    public final AdManager manager;

    public InitTask(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public void run() {
        new AdSdkLoader().initTtSdk(manager.config, new AdManager.InitCallback() {
        });
    }
}
