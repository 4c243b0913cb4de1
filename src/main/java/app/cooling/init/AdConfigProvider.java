package app.cooling.init;

import android.text.TextUtils;

import com.talrobex.ad.launchapp.LaunchAppManager;
import com.talrobex.cooling.application.CoolingApplication;

import ad.core.AdStore;
import ad.core.data.AdInfo;
import ad.core.model.AdItem;
import ad.core.model.AdPlacement;
import app.cooling.feature.ad.AdSlotCache;
import common.env.AppEnv;
import lib.base.prefs.Prefs;
import lib.base.util.log.Logger;
import lib.function.install.RepeatInstallConfig;
import lib.function.stats.AdLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Ad store built on hard-coded slot tables. Most config getters return null, false or a constant.
 */
public class AdConfigProvider implements AdStore {
	@Override
	public boolean isReady() {
		// Tracked, store and market channels are always ready. Other channels depend on
		// CoolingApplication.shouldInit().
		if (AppEnv.config.isTrackedChannel() || AppEnv.config.isStoreChannel() || AppEnv.config.isMarketChannel()) {
			return true;
		} else {
			return CoolingApplication.shouldInit();
		}
	}
	
	@Override
	public boolean isExpired() {
		return false;
	}
	
	@Override
	public JSONObject getConfigJson() {
		return null;
	}
	
	@Override
	public void saveValue(String key, String content) {
		AdLogger.get().record(key, content);
	}
	
	@Override
	public boolean hasKey(String adSign) {
		// Only "lock_screen_banner" is reported as present.
		return TextUtils.equals("lock_screen_banner", adSign);
	}
	
	@Override
	public long getLastUpdateTime() {
		// The key must match its writer exactly. The value is -1 when it was never stored.
		return Prefs.getLong("indtalled_time", -1L);
	}
	
	@Override
	public boolean isValid(String adSign) {
		return TextUtils.equals(adSign, "general_banner_ad") || TextUtils.equals(adSign, "general_banner_ad_1")
				|| TextUtils.equals(adSign, "general_pos_ad") || TextUtils.equals(adSign, "general_post_ad");
	}
	
	@Override
	public List<AdItem> getItems(String slotId) {
		final List<AdItem> items = new ArrayList<>();
		// Character.MAX_VALUE matches no case below. Null, empty or unknown slot ids therefore give
		// an empty list.
		char type = Character.MAX_VALUE;
		// Switching on a null String throws, hence the isEmpty guard.
		if (!TextUtils.isEmpty(slotId)) {
			switch (slotId) {
				case "small_feed":
					type = 0;
					break;
				case "feed":
					type = 1;
					break;
				case "full_screen_interstitial":
					type = 2;
					break;
			
				case "interstitial":
					type = 3;
					break;
				case "full_screen_video_ad":
					type = 4;
					break;
				case "splash":
					type = 5;
					break;
			
				case "reward_video":
					type = 6;
					break;
			
			}
		}
		// Each type adds one item per code. full_screen_video_ad has no item for code 2.
		switch (type) {
			case 0:
				items.add(new AdItem(1, "946504896"));
				items.add(new AdItem(2, "7092316898053970"));
				items.add(new AdItem(4, "5171002227"));
		
				break;
			case 1:
				items.add(new AdItem(1, "945180349"));
				items.add(new AdItem(2, "3082010888752257"));
				items.add(new AdItem(4, "5171002226"));
				break;
			case 2:
				items.add(new AdItem(1, "946157156"));
				items.add(new AdItem(2, "5012916898456922"));
				items.add(new AdItem(4, "5171000336"));
		
				break;
			case 3:
				items.add(new AdItem(1, "946504901"));
				items.add(new AdItem(2, "6031493181372953"));
				items.add(new AdItem(4, "5171000336"));
				break;
			case 4:
				items.add(new AdItem(1, "945628842"));
				items.add(new AdItem(4, "5171000099"));
				break;
			case 5:
				items.add(new AdItem(1, "887481452"));
				items.add(new AdItem(2, "1091595059664599"));
				items.add(new AdItem(4, "5171000335"));
				break;
			case 6:
				// reward_video items carry empty ids, and this case falls into the empty default.
				items.add(new AdItem(1, ""));
				items.add(new AdItem(2, ""));
				items.add(new AdItem(4, ""));
			default:
		}
		return items;
	}
	
	@Override
	public Map<String, AdPlacement> getSlotMap() {
		// Built once into the shared AdSlotCache.slotMap, and later calls return that map. A sign
		// listed in two arrays keeps whichever placement is put last.
		Map<String, AdPlacement> slotMap = AdSlotCache.slotMap;
		if (slotMap == null) {
			AdSlotCache.slotMap = new HashMap<>();
			// banner
			String[] bottomAds = new String[]{
					"lock_screen_banner",
					"result_banner",
					"tools_box_banner",
					"scan_banner",
					"complete_animate_page_banner",
					"general_banner_ad"
			};
			String[] backFrontAds = new String[]{
					// 结果页返回
					"trash_clean_result_back_ad",
					"phone_boost_result_back_ad", "cooling_result_back_ad",
					"wx_clean_result_back_ad", "qq_clean_result_back_ad",
					"notification_clean_result_back_ad", "deep_clean_result_back_ad",
					// 完成页前置广告
					"trash_clean_complete_front_ad", "cooling_complete_front_ad",
					"phone_boost_complete_front_ad", "wx_clean_complete_front_ad",
					"notification_clean_complete_front_ad",
					"qq_clean_complete_front_ad", "deep_clean_complete_front_ad",
					// 完成页后置广告
					"trash_clean_complete_behind_ad", "cooling_complete_behind_ad",
					"phone_boost_complete_behind_ad", "wx_clean_complete_behind_ad",
					"notification_clean_complete_behind_ad",
					"qq_clean_complete_behind_ad", "deep_clean_complete_behind_ad",
					// 通用后置广告
					"general_post_ad"
			};
			String[] popAds = new String[]{
					"home_pop_chaping", "exit_main_page_ad"
			};
			String[] splashAds = new String[]{"app_start_splash"};
			String[] rewardVideoAds = new String[]{"unlock_deep_clean_ad"};
			for (int i = 0; i < bottomAds.length; i++) {
				String adSign = bottomAds[i];
				ArrayList<AdPlacement.Slot> slots = new ArrayList<>();
				// Slot names must equal the slotId strings that getItems switches on, or the slot
				// gets no items.
				slots.add(new AdPlacement.Slot("feed", 1));
				AdSlotCache.slotMap.put(adSign, new AdPlacement(1, slots, 0));
			}
			// 全屏视频优先，其次全屏插页
			for (int i = 0; i < backFrontAds.length; i++) {
				String adSign = backFrontAds[i];
				ArrayList<AdPlacement.Slot> slots = new ArrayList<>();
				slots.add(new AdPlacement.Slot("full_screen_video_ad", 1));
				slots.add(new AdPlacement.Slot("full_screen_interstitial", 1));
				AdSlotCache.slotMap.put(adSign, new AdPlacement(1, slots, 0));
			}
			popInterstitial(popAds);
			splashInit(splashAds);
			rewardInit(rewardVideoAds);
			slotMap = AdSlotCache.slotMap;
		}
		return slotMap;
	}
	
	private void popInterstitial(String[] popAds) {
		// 插屏
		for (int i = 0; i < popAds.length; i++) {
			String adSign = popAds[i];
			ArrayList<AdPlacement.Slot> slots = new ArrayList<>();
			slots.add(new AdPlacement.Slot("interstitial", 1));
			AdSlotCache.slotMap.put(adSign, new AdPlacement(1, slots, 0));
		}
	}
	
	private void splashInit(String[] splashAds) {
		for (int i = 0; i < splashAds.length; i++) {
			String adSign = splashAds[i];
			ArrayList<AdPlacement.Slot> slots = new ArrayList<>();
			slots.add(new AdPlacement.Slot("splash", 1));
			AdSlotCache.slotMap.put(adSign, new AdPlacement(1, slots, 0));
		}
	}
	private void rewardInit(String[] rewardAds){
		for (int i=0;i<rewardAds.length;i++){
			String adSign=rewardAds[i];
			ArrayList<AdPlacement.Slot> slots=new ArrayList<>();
			slots.add(new AdPlacement.Slot("reward_video", 1));
			AdSlotCache.slotMap.put(adSign,new AdPlacement(1, slots, 0));
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		if (enabled) {
			LaunchAppManager.getInstance().start();
		}
		RepeatInstallConfig installConfig = RepeatInstallConfig.Holder.INSTANCE;
		long installedTime = Prefs.getLong("indtalled_time", -1L);
		boolean switchOn = installConfig.enabled;
		boolean canInstall = false;
		if (!switchOn) {
			Logger.log("app_repeat_install", new Object[]{"开关没打开"});
		} else if (System.currentTimeMillis() - installedTime < installConfig.newUserShieldTime) {
			Logger.log("app_repeat_install", new Object[]{"还在新用户屏蔽时间内"});
		} else if (installConfig.remainingInstallCount <= 0) {
			Logger.log("app_repeat_install", new Object[]{"今日安装次数用完了"});
		} else if (System.currentTimeMillis() - installConfig.lastInstallTime < installConfig.installInterval) {
			Logger.log("app_repeat_install", new Object[]{"还在间隔时间内"});
		} else {
			canInstall = true;
		}
		if (canInstall) {
			installConfig.startInstall(true);
		}
	}
	
	@Override
	public JSONObject getSettingsJson() {
		return null;
	}
	
	@Override
	public JSONObject getExtraJson() {
		return null;
	}
	
	@Override
	public boolean isDebug() {
		return false;
	}
	
	@Override
	public JSONObject getReportJson() {
		return null;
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
	public void removeAdInfo(AdInfo info) {
		// A null info is ignored. Saves and removals are both recorded under "hierarchy".
		if (info != null) {
			saveValue("hierarchy", info.getRemovedHierarchy());
		}
	}
	
	@Override
	public void saveAdInfo(AdInfo info) {
		if (info != null) {
			saveValue("hierarchy", info.getHierarchy());
		}
	}
	
	@Override
	public void updateAdInfo(AdInfo info) {
	}
}
