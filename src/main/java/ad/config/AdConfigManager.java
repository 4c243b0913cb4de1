/*
 * Turns the ad configuration into a map of ad instances keyed by ad id and answers lookups against
 * it. getInstances builds the map lazily through buildInstances and keeps it in the static
 * cachedInstances. While that map is empty it falls back to defaultInstances, which
 * saveDefaultInstance fills. getInstance, filterByGroup and getLoadState all read through
 * getInstances, so the first lookup triggers the build, and all state lives in static fields
 * shared by every caller.
 */
package ad.config;

import android.text.TextUtils;

import com.jd.ad.sdk.work.JadPlacementParams;

import ad.core.AdConfigProvider;
import ad.core.Prefs;
import ad.constant.AdConstants;
import ad.data.config.AdConfig;
import ad.data.config.AdSlotConfig;
import ad.data.config.AppInfo;
import ad.data.config.SubAdConfig;
import ad.data.instance.AdInstance;
import ad.util.AdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 功能描述：广告配置管理器
 * </p>
 */
public class AdConfigManager {

    /**
     * 缓存的广告实例集合
     */
    public static Map<String, AdInstance> cachedInstances;
    /**
     * Instances recorded by saveDefaultInstance, keyed by ad id; saving the same id again replaces
     * the earlier entry.
     */
    public static Map<String, AdInstance> defaultInstances = new HashMap<>();

    /**
     * Rebuilds whenever the cache is null or empty, so with no config or no slots buildInstances
     * runs on every call. Defaults are returned only when the built map has no entries, so once
     * the config yields any instance the saved defaults are no longer visible.
     */
    public static Map<String, AdInstance> getInstances() {
        if (cachedInstances == null || cachedInstances.size() == 0) {
            cachedInstances = buildInstances();
        }
        adInstances = cachedInstances;
        if (adInstances == null || adInstances.size() <= 0) {
            adInstances = defaultInstances;
        }
        return adInstances;
    }

    public static Map<String, AdInstance> adInstances;

    /**
     * Each slot yields one instance under its own adId plus one per sub ad. All of them take group
     * from the slot adId and share the slot's strategy, loadState and priority, while each sub ad
     * supplies its own appCode. Example: slot "A" with sub ads "B" and "C" gives keys A, B and C,
     * each with group "A". An id repeated across slots keeps the entry written last.
     */
    public static Map<String, AdInstance> buildInstances() {
        Map<String, AdInstance> result = new HashMap<>();
        // Index of app info by code; an unknown code leaves appName and appId as empty strings.
        HashMap<Integer, AppInfo> appInfoMap = new HashMap<>();
        AdConfig config = AdConfigProvider.getConfig();
        // Without a config there is nothing to build, as getLoadState also allows.
        if (config == null) {
            return result;
        }
        // A missing or empty app list gets one entry with code 1, added to the config object
        // itself, so slots using code 1 can resolve a name and app id.
        if (config.appInfos == null || config.appInfos.isEmpty()) {
            config.appInfos = new ArrayList<>(1);
            AppInfo appInfo = new AppInfo();
            appInfo.code = 1;
            appInfo.name = "JDAN";
            appInfo.appId = "YOUR_APP_ID";
            config.appInfos.add(appInfo);
        }
        if (config.appInfos != null && config.appInfos.size() != 0) {
            HashMap<String, AdInstance> instances = new HashMap<>();
            Iterator<AppInfo> iterator = config.appInfos.iterator();
            while (iterator.hasNext()) {
                AppInfo appInfo = iterator.next();
                appInfoMap.put(appInfo.code, appInfo);
            }
            List<AdSlotConfig> slots = config.slots;
            // cachedInstances is assigned only in this branch, so a config without slots returns
            // an empty map and leaves the cache as it was.
            if (slots != null && slots.size() != 0) {
                Iterator<AdSlotConfig> slotIter = slots.iterator();
                while (slotIter.hasNext()) {
                    AdSlotConfig slot = slotIter.next();
                    Map<String, AdInstance> subsIns = new HashMap<>();
                    if (slot != null) {
                        AdInstance group = new AdInstance();
                        group.appCode = slot.appCode;
                        AppInfo appInfo = appInfoMap.get(group.appCode);
                        group.appName = appInfo != null ? appInfo.name : "";
                        group.appId = appInfo != null ? appInfo.appId : "";
                        group.setStrategy(slot.strategy);
                        group.adId = slot.adId;
                        group.group = group.adId;
                        group.loadState = slot.loadState;
                        group.priority = slot.priority;
                        // Stored before the sub ads, so a sub ad with the slot's own adId replaces
                        // this entry.
                        subsIns.put(group.adId, group);
                        List<SubAdConfig> subs = slot.subAds;
                        if (subs != null && subs.size() > 0) {
                            Iterator<SubAdConfig> subIter = subs.iterator();
                            while (subIter.hasNext()) {
                                SubAdConfig sub = subIter.next();
                                AdInstance adIns = new AdInstance();
                                adIns.appCode = sub.appCode;
                                AppInfo subAppInfo = appInfoMap.get(adIns.appCode);
                                adIns.appName = subAppInfo != null ? subAppInfo.name : "";
                                adIns.appId = subAppInfo != null ? subAppInfo.appId : "";
                                adIns.setStrategy(slot.strategy);
                                adIns.adId = sub.adId;
                                adIns.group = slot.adId;
                                adIns.loadState = slot.loadState;
                                adIns.priority = slot.priority;
                                subsIns.put(adIns.adId, adIns);
                            }
                        }
                    }
                    instances.putAll(subsIns);
                }
                result = instances;
                cachedInstances = instances;
            }
        }
        return result;
    }

    /**
     * 获取下架状态,下架返回2, 默认加载1
     */
    public static int getLoadState(String adId) {
        // Returns 1 whenever there is no config, before any lookup. Otherwise an instance with
        // loadState 4 gives 2, and every other case, including an unknown id, gives 1.
        if (AdConfigProvider.getConfig() == null) {
            AdLog.logError("[load] config is empty");
            return 1;
        }
        AdInstance adIns = getInstance(adId);
        if (adIns != null && adIns.loadState == 4) {
            return 2;
        }
        return 1;
    }

    /**
     * 保存下默认的ins
     */
    public static void saveDefaultInstance(JadPlacementParams params) {
        // params.a becomes both adId and group, and appId is read from preferences under "AppId".
        // loadState 7 maps to 1 in getLoadState.
        AdInstance adIns = new AdInstance();
        adIns.appCode = AdConstants.DEFAULT_APP_CODE;
        adIns.appName = AdConstants.DEFAULT_APP_NAME;
        adIns.setStrategy(params.e);
        adIns.appId = Prefs.Holder.instance.get("AppId", String.class);
        adIns.adId = params.a;
        adIns.group = adIns.adId;
        adIns.loadState = 7;
        defaultInstances.put(adIns.adId, adIns);
        AdLog.logDebug("[load] save default ins ");
    }

    /**
     * <p>
     * 功能描述：根据ad分组筛选实例列表
     * </p>
     *
     * @param adGroup 广告组id
     * @return 广告组所属的实例列表
     */
    public static Map<String, AdInstance> filterByGroup(String adGroup) {
        // A null or empty group returns an empty map without building instances.
        if (TextUtils.isEmpty(adGroup)) {
            return new HashMap<>();
        }
        Map<String, AdInstance> groupInstances = new HashMap<>();
        // A slot id matches the slot and all its sub ads, because they share its group; a sub ad
        // id alone matches nothing.
        Map<String, AdInstance> instances = getInstances();
        Set<String> keys = instances.keySet();
        for (String key : keys) {
            AdInstance instance = instances.get(key);
            if (adGroup.equals(instance.group)) {
                groupInstances.put(key, instances.get(key));
            }
        }
        return groupInstances;
    }


    /**
     * <p>
     * 功能描述：查询广告实例
     * </p>
     *
     * @param adId 查询广告id;默认策略下group与广告id一致
     * @return 广告实例
     */
    public static AdInstance getInstance(String adId) {
        // A null or empty id returns null without triggering a build, and an id absent from the
        // map also gives null.
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        Map<String, AdInstance> instances = getInstances();
        return (instances != null && instances.size() > 0) ? instances.get(adId) : null;
    }


}
