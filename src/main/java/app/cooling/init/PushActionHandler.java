/*
 * Handles taps on push notifications: it logs the click and opens the main screen, the app's
 * launch activity, a URI or a named activity from the application context. Message extras are
 * copied onto the intent by applyExtras, which also marks it as coming from a notification. Launch
 * failures are caught and printed, and blank targets or a missing launch intent fall back to the
 * main screen.
 */
package app.cooling.init;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talrobex.cooling.home.MainActivity;
import com.umeng.message.entity.UMessage;

import app.kit.sdk.launch.LaunchTracker;
import app.kit.sdk.push.handler.PushClickHandler;
import app.kit.sdk.stats.AdLogger;
import common.android.app.util.AppUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class PushActionHandler implements PushClickHandler {

    /**
     * The registry key, compared with the app's package in reportAppOpened.
     */
    public String targetPackage;

    public PushActionHandler(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    @Override
    public void onMessageClicked(UMessage msg) {
        AdLogger.getInstance().report("push", "umeng_click");
    }

    @Override
    public void launchMainActivity() {
        try {
            Intent intent = MainActivity.newIntent();
            // Clear-top reuses an existing main screen, and the new-task flag is required when
            // starting from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtils.application.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void launchApp(JSONObject extras) {
        Intent launchIntent = AppUtils.application.getPackageManager().getLaunchIntentForPackage(AppUtils.application.getPackageName());
        if (launchIntent != null) {
            launchIntent.setPackage(null);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applyExtras(launchIntent, extras);
            try {
                AppUtils.application.startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No launch intent for this package falls back to the main screen.
            launchMainActivity();
        }
    }

    @Override
    public void reportAppOpened() {
        // Sets the push entry only when the handler's key matches this app's package.
        if (TextUtils.equals(AppUtils.application.getPackageName(), targetPackage)) {
            LaunchTracker.setEntry("push_umeng");
        }
    }

    @Override
    public void openUri(String uri, JSONObject extras) {
        // A null or blank URI opens the main screen instead; otherwise the trimmed URI is viewed.
        if (uri == null || TextUtils.isEmpty(uri.trim())) {
            launchMainActivity();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.trim()));
        applyExtras(intent, extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppUtils.application.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openActivity(String className, JSONObject extras) {
        if (className == null || TextUtils.isEmpty(className.trim())) {
            launchMainActivity();
            return;
        }

        String realClassName = className.trim();
        Intent intent = new Intent();
        // The class name is resolved inside this app's package.
        intent.setClassName(AppUtils.application, realClassName);
        applyExtras(intent, extras);
        try {
            // main screen goes below the target activity
            Intent mainIntent = MainActivity.newIntent();
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starting both at once puts the main screen under the target, so back returns to it.
            AppUtils.application.startActivities(new Intent[]{mainIntent, intent});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every extra as a string via optString, except cur_tab_index, which is parsed as an
     * int; e.g. {"cur_tab_index":"2","src":"a"} gives int 2 and string a, and a non-numeric index
     * is printed and skipped.
     */
    public final void applyExtras(Intent intent, JSONObject extras) {
        if (extras != null) {
            for (Iterator<String> it = extras.keys(); it.hasNext(); ) {
                String key = it.next();
                String value = extras.optString(key);
                if (TextUtils.equals(key, "cur_tab_index")) {
                    try {
                        intent.putExtra(key, Integer.parseInt(value));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        // Added even when extras is null.
        intent.putExtra("from_notify", true);
    }
}
