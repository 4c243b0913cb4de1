/*
 * Loads the stored ad configuration into AdConfigStore and starts its follow-up module
 * initialization. commonConfig wraps loadAllConfigs in a DelayedLoadTask that runs it at once or,
 * outside the main entry around midnight, after a random delay that onUiVisible can cut short.
 * loadAllConfigs starts two background tasks: one parses each stored ad config JSON and
 * initializes the store's update modules plus an optional PrireTra request in batches; the other
 * runs BusinessInit. Both end with AppBootstrap.pullMarketChannel, whose counter lets the channel
 * work run once both have called.
 */
package app.cooling.init;

import android.text.TextUtils;

import androidx.annotation.MainThread;

import app.kit.ad.config.FrontAdConfig;
import app.kit.ad.store.AdConfigStore;
import app.kit.ad.store.BiddingAdConfig;
import app.priretra.PrireTraConfigRequest;
import app.kit.cooling.business.common.BusinessInit;
import app.kit.cooling.net.server.ConfigServer;
import app.kit.cooling.net.server.Servers;
import app.kit.framework.module.init.InitModule;
import app.kit.framework.module.init.ModuleInitializer;
import app.kit.framework.prefs.Prefs;
import app.kit.framework.thread.AsyncRunner;
import app.kit.framework.util.RandomUtils;
import app.kit.framework.util.log.Logger;
import app.kit.sdk.launch.LaunchTracker;
import common.android.app.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfigLoader {

    /**
     * Single shared task; AppBootstrap.initAsync schedules it on each start.
     */
    public static final DelayedLoadTask commonConfig = new DelayedLoadTask("commonConfig", GlobalConfigLoader::loadAllConfigs);


    /**
     * Runs a task now or defers it on the main handler, keeping the deferred runnable so
     * onUiVisible can start it early.
     */
    public static class DelayedLoadTask {
        public final String configName;
        public final Runnable task;
        /**
         * Set only on the delayed path and cleared by onUiVisible; read and written on the main
         * thread.
         */
        public Runnable pendingRunnable;

        public DelayedLoadTask(String configName, Runnable task) {
            this.configName = configName;
            this.task = task;
        }

        /**
         * May be called from any thread; the delay decision and any immediate run happen on the
         * main thread.
         */
        public void scheduleLoad() {
            Logger.debug("GlobalCommonConfig", new Object[]{"loadFromServer()"});
            AsyncRunner.runOnMainThread(() -> {
                int delay = midnightDelaySeconds();
                if (delay > 0) {
                    Logger.debug("GlobalCommonConfig", new Object[]{configName + "!!! midnight delay second load config :" + delay});
                    pendingRunnable = task;
                    // The delay is in seconds, so it is scaled to milliseconds, e.g. 120 s posts
                    // at 120000 ms.
                    AsyncRunner.mainHandler.postDelayed(pendingRunnable, delay * 1000);
                } else {
                    task.run();
                }
            });
        }

        // random delay of up to 300 seconds around midnight, unless the entry is "main"
        @MainThread
        public int midnightDelaySeconds() {
            // A main entry returns 0 whatever the time.
            String entry = LaunchTracker.getInstance().entry;
            if (TextUtils.equals(entry, "main")) {
                return 0;
            }
            final Calendar calendar = Calendar.getInstance();
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            int minOfDay = calendar.get(Calendar.MINUTE);
            // The window is 23:59 through 00:01, three minutes; 23:58 or 00:02 return 0.
            if (hourOfDay == 23 && minOfDay == 59 ||
                    hourOfDay == 0 && minOfDay < 2) {
                return RandomUtils.nextInt(0, 300);
            }
            return 0;
        }

        /**
         * Cuts a pending midnight delay short when the channel is main; other channels, or no
         * pending task, do nothing.
         */
        public void onUiVisible(String channel) {
            AsyncRunner.runOnMainThread(() -> {
                if (pendingRunnable != null && TextUtils.equals(channel, "main")) {
                    // Removing the post first keeps the task from running a second time when the
                    // delay expires.
                    AsyncRunner.mainHandler.removeCallbacks(pendingRunnable);
                    pendingRunnable.run();
                    pendingRunnable = null;
                    Logger.debug("GlobalCommonConfig", new Object[]{this.configName + "!!! midnight delay running interrupt for UI visible"});
                }
            });
        }
    }

    /**
     * Parses the saved ad configs and queues their update modules unless the store is already
     * initialized, then triggers the market channel pull; a second task runs business init.
     */
    public static void loadAllConfigs() {
        Logger.debug("GlobalCommonConfig", new Object[]{"realLoadAllConfig()"});
        AsyncRunner.runInBackground(() -> {
            // The optional request is appended after the store's own update modules.
            final InitModule requester = PrireTraConfigRequest.create();
            List<InitModule> extraModules = new ArrayList<>();
            if (requester != null) {
                extraModules.add(requester);
            }
            AdConfigStore store = AdConfigStore.Holder.INSTANCE;
            ConfigServer server = Servers.configServer;
            Logger.debug("ad_log", "start init ad config");
            // An already initialized store skips parsing and module init but still calls
            // pullMarketChannel below.
            if (store.initialized) {
                Logger.debug("ad_log", "already init return");
            } else {
                store.initialized = false;
                store.callback = null;
                // A missing key yields an empty string, which JSONObject rejects with
                // JSONException, so each unset config takes its catch branch.
                String extraConfig = Prefs.getString("sharepref_key_adExtraConfig", "", "ad_configs_file");
                String posConfig = Prefs.getString("sharepref_key_adPosConfig", "", "ad_configs_file");
                String typeConfig = Prefs.getString("sharepref_key_adTypeConfig", "", "ad_configs_file");
                String goldConfig = Prefs.getString("sharepref_key_goldAdTypeConfig", "", "ad_configs_file");
                String newUserConfig = Prefs.getString("sharepref_key_newUserAdTypeConfig", "", "ad_configs_file");
                String frontConfig = Prefs.getString("sharepref_key_frontAdTypeConfig", "", "ad_configs_file");
                String bidConfig = Prefs.getString("sharepref_key_biddingAdConfig", "", "ad_configs_file");
                Logger.debug("ad_log", "configs extra " + extraConfig);
                Logger.debug("ad_log", "configs pos " + posConfig);
                Logger.debug("ad_log", "configs type " + typeConfig);
                Logger.debug("ad_log", "configs gold " + goldConfig);
                Logger.debug("ad_log", "configs new " + newUserConfig);
                Logger.debug("ad_log", "configs front " + frontConfig);
                Logger.debug("ad_log", "configs bid " + bidConfig);
                try {
                    store.parseExtraConfig(new JSONObject(extraConfig), false);
                } catch (JSONException e) {
                    Logger.debug("ad_log", "init extra fail " + e.getLocalizedMessage());
                    // Only the extra config is reset on failure, by parsing null; the other
                    // configs leave the store unchanged when they fail.
                    store.parseExtraConfig(null, false);
                }
                try {
                    store.parsePosConfig(new JSONObject(posConfig));
                } catch (JSONException e) {
                    Logger.debug("ad_log", "init pos fail " + e.getLocalizedMessage());
                }
                try {
                    store.parseTypeConfig(new JSONObject(typeConfig));
                } catch (JSONException e) {
                    Logger.debug("ad_log", "init type fail " + e.getLocalizedMessage());
                }
                try {
                    store.parseGoldConfig(new JSONObject(goldConfig));
                } catch (JSONException e) {
                    Logger.debug("ad_log", "init gold fail " + e.getLocalizedMessage());
                }
                try {
                    store.parseNewUserConfig(new JSONObject(newUserConfig));
                } catch (JSONException e) {
                    Logger.debug("ad_log", "init new fail " + e.getLocalizedMessage());
                }
                // Front and bidding configs are built as new objects assigned to the store rather
                // than parsed by it.
                try {
                    JSONObject object = new JSONObject(frontConfig);
                    store.frontAdConfig = new FrontAdConfig(object);
                } catch (JSONException e) {
                    Logger.debug("ad_log", "init front fail " + e.getLocalizedMessage());
                }
                try {
                    JSONObject object = new JSONObject(bidConfig);
                    store.biddingConfig = new BiddingAdConfig(object);
                } catch (JSONException e) {
                    Logger.debug("ad_log", "init bid fail " + e.getLocalizedMessage());
                }
                // Must be a mutable list, since the extra modules are added to it.
                List<InitModule> updateModules = store.getUpdateModules(false, false);
                Logger.debug("ad_log", "update modules " + updateModules);
                if (!AppUtils.isEmpty(extraModules)) {
                    updateModules.addAll(extraModules);
                }
                if (!AppUtils.isEmpty(updateModules)) {
                    InitModule last = updateModules.get(updateModules.size() - 1);
                    ArrayList<InitModule> batch = new ArrayList<>();
                    if (!AppUtils.isEmpty(updateModules)) {
                        // init in batches of at most five modules
                        for (InitModule module : updateModules) {
                            batch.add(module);
                            // E.g. seven modules give a batch of five, flushed when the fifth is
                            // added, then a batch of two ending with the last; a module that is
                            // the same object as the last also flushes early.
                            if (batch.size() <= 4 && module != last) {
                                continue;
                            }
                            ModuleInitializer.initModules("AdConfigs", server, true, batch);
                            batch = new ArrayList<>();
                        }
                    }
                }
                // Set after all batches are handed over, so later calls take the early branch
                // above.
                store.initialized = true;
            }
            // One of the two calls AppBootstrap.pullMarketChannel waits for.
            AppBootstrap.pullMarketChannel();
        });
        // Runs alongside the config task; its pullMarketChannel call is the other of the two, and
        // either may come first.
        AsyncRunner.runInBackground(() -> {
            AsyncRunner.runInBackground(BusinessInit::init);
            AppBootstrap.pullMarketChannel();
        });
    }
}
