package app.cooling.init;

import app.cooling.meta.MetaStore;
import common.file.FileDirs;
import lib.function.config.api.ConfigCallback;
import lib.function.config.model.ConfigItem;
import lib.function.config.model.ConfigResult;

/**
 * Persists config meta through MetaStore. clearValue saves an empty string rather than deleting.
 * Every item gets "" as extra, and the item and result callbacks do nothing.
 */
public class PushConfigAdapter implements ConfigCallback {
	@Override
	public String getCacheDir() {
		return FileDirs.getCacheDir().getAbsolutePath();
	}
	
	@Override
	public String getItemExtra(ConfigItem item) {
		return "";
	}
	
	@Override
	public void clearValue() {
		MetaStore.save("");
	}
	
	@Override
	public void onItemRemoved(ConfigItem item) {
	}
	
	@Override
	public void onItem(String type, ConfigItem item) {
	}
	
	@Override
	public void storeValue(String metaValue) {
		MetaStore.save(metaValue);
	}
	
	@Override
	public void onResult(ConfigResult result) {
	}
}
