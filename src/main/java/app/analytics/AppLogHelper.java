/*
 * Starts the analytics SDK once per process. initIfPermitted is the guarded entry, requiring that
 * network requests are allowed and, on Android 6.0 and later, that the phone-state permission is
 * granted; init itself checks only the one-time flag.
 */
package app.analytics;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import framework.Global;

public class AppLogHelper {

    public static boolean initialized;

    public static void init() {
        if (initialized) {
            return;
        }
        Application instance = Global.application;
        // The flag is set before the SDK call, so if that call throws, init will not try again in
        // this process.
        initialized = true;

        g.f.a.g_2 config = new g.f.a.g_2("YOUR_APP_ID", Global.config.channel);
        config.h = g.f.a.o2.a_2.a;
        config.g = "ldsjwsq";
        config.e = true;
        config.b = true;
        g.f.a.a_2.a(instance, config);
        Log.i("TeaLog", "AppLog inited");
    }

    public static void initIfPermitted() {
        if (!Global.config.canSendNetRequest()) {
            return;
        }
        // Runtime permissions exist only from API 23, so older devices skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(Global.application, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.i("TeaLog", "no permission");
            return;
        }
        init();
    }
}
