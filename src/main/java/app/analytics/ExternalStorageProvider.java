/*
 * Implements StorageHost with a root path under the app's external files directory and keeps
 * chosen paths through PathStore. The config and open callbacks do nothing, and getOpenTag always
 * returns an empty string.
 */
package app.analytics;

import android.os.Environment;

import java.io.File;

import app.base.AppGlobals;
import app.cooling.storage.PathStore;
import app.function.storage.api.StorageHost;
import app.function.storage.model.OpenConfig;
import app.function.storage.model.ServerConfig;

public class ExternalStorageProvider implements StorageHost {
    @Override
    public String getRootPath() {
        // getExternalFilesDir returns null when shared storage is unavailable, and then the public
        // external storage directory with an empty type is used instead.
        File externalFilesDir = AppGlobals.application.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            externalFilesDir = Environment.getExternalStoragePublicDirectory("");
        }
        return externalFilesDir.getAbsolutePath();
    }

    @Override
    public void onServerConfig(ServerConfig serverConfig) {
    }

    @Override
    public void savePath(String externalStoragePath) {
        PathStore.save(externalStoragePath);
    }

    @Override
    public void clearPath() {
        // Clearing stores an empty path rather than removing the saved value.
        PathStore.save("");
    }

    @Override
    public String getOpenTag(OpenConfig openConfig) {
        return "";
    }

    @Override
    public void onOpen(OpenConfig openConfig) {

    }

    @Override
    public void onOpen(String uuid, OpenConfig openConfig) {

    }
}
