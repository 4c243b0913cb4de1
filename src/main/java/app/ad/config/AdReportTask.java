/*
 * Collects the config handlers and sends one config request that serves all of them.
 */
package app.ad.config;

import app.ad.remote.RemoteAdConfig;
import app.request.url.RequestUrls;

import common.config.request.ConfigHandler;
import common.config.request.ConfigRequester;

import java.util.ArrayList;
import java.util.List;

public class AdReportTask implements Runnable {

    public AdReportTask(AdConfigManager adConfigManager) {

    }

    @Override
    public void run() {
        List<ConfigHandler> requesters = new ArrayList<>();
        // The remote ad handler joins only when obtain returns one; the splash handler is always
        // added after it.
        RemoteAdConfig adHandler = RemoteAdConfig.obtain();
        if (adHandler != null) {
            requesters.add(adHandler);
        }
        requesters.add(new AdConfigManager.SplashConfigHandler());

        if (!requesters.isEmpty()) {
            ConfigRequester.request("", RequestUrls.CONFIG, true, requesters);
        }
    }
}
