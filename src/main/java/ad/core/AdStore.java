/*
 * Storage interface that AdManager works through for ad entries, keyed values, slot configuration
 * and several JSON sections. EMPTY is a placeholder used until applyConfig supplies a real store.
 * In it, every write is ignored, every boolean query returns false, every object getter returns
 * null and getLastUpdateTime returns 0. Code that reads through EMPTY must therefore handle null
 * lists, maps and JSON objects.
 */
package ad.core;

import ad.core.config.AdItem;
import ad.core.config.AdPlacement;
import ad.core.entity.AdInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface AdStore {
    void saveAdInfo(AdInfo adInfo);

    void saveValue(String key, String content);

    void setEnabled(boolean enabled);

    /**
     * EMPTY is a shared constant with no state, so the same instance can be used everywhere.
     */
    AdStore EMPTY = new AdStore() {
        @Override
        public void saveAdInfo(AdInfo adInfo) {

        }

        @Override
        public void saveValue(String key, String content) {

        }

        @Override
        public void setEnabled(boolean enabled) {

        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public boolean hasKey(String adSign) {
            return false;
        }

        @Override
        public List<AdItem> getItems(String slotId) {
            // Returns null rather than an empty list, so a caller must check for null before
            // iterating.
            return null;
        }

        @Override
        public JSONObject getConfigJson() {
            return null;
        }

        @Override
        public void removeAdInfo(AdInfo adInfo) {

        }

        @Override
        public JSONObject getCacheJson() {
            return null;
        }

        @Override
        public boolean isCached(String adSign) {
            return false;
        }

        @Override
        public void updateAdInfo(AdInfo adInfo) {

        }

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public boolean isValid(String adSign) {
            return false;
        }

        @Override
        public Map<String, AdPlacement> getSlotMap() {
            // The slot map is null here too, not an empty map.
            return null;
        }

        @Override
        public JSONObject getSettingsJson() {
            return null;
        }

        @Override
        public long getLastUpdateTime() {
            return 0;
        }

        @Override
        public JSONObject getReportJson() {
            return null;
        }

        @Override
        public boolean isDebug() {
            return false;
        }

        @Override
        public JSONObject getExtraJson() {
            return null;
        }
    };

    boolean isReady();

    boolean hasKey(String adSign);

    List<AdItem> getItems(String slotId);

    JSONObject getConfigJson();

    void removeAdInfo(AdInfo adInfo);

    JSONObject getCacheJson();

    boolean isCached(String adSign);

    void updateAdInfo(AdInfo adInfo);

    boolean isExpired();

    boolean isValid(String adSign);

    Map<String, AdPlacement> getSlotMap();

    JSONObject getSettingsJson();

    long getLastUpdateTime();

    JSONObject getReportJson();

    boolean isDebug();

    JSONObject getExtraJson();

}
