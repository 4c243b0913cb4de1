/*
 * Carries out push notification actions: it reports a click, records a launch, and opens a URI,
 * the app's launch intent, a named activity or MainActivity. Each open path falls back to
 * MainActivity when its target is blank or unavailable. Exceptions from starting activities are
 * caught and printed. The push JSON is added as extras through putNotifyExtras. Activities start
 * from the Application context, so the intent started, or the first of a pair, carries
 * FLAG_ACTIVITY_NEW_TASK.
 */
package app.analytics;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talrobex.cooling.home.MainActivity;
import com.umeng.message.entity.UMessage;

import java.util.Iterator;

import org.json.JSONObject;

import app.base.AppGlobals;
import app.function.launch.LaunchRecorder;
import app.function.push.handler.PushNotificationActions;
import app.function.stats.StatsManager;

public class PushNotificationHandler implements PushNotificationActions {
    /**
     * Set from ConfigFactory's tag and compared with this app's package name in openTargetPackage.
     */
    public String targetPackage;

    public PushNotificationHandler(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    /**
     * Reports push umeng_click; the message argument is not read.
     */
    public void reportNotificationClick(UMessage msg) {
        StatsManager.getInstance().report("push", "umeng_click");
    }

    public void openTargetPackage() {
        // LaunchRecorder receives push_umeng only when targetPackage equals this app's package
        // name; no activity is started here.
        if (TextUtils.equals(AppGlobals.application.getPackageName(), targetPackage)) {
            LaunchRecorder.record("push_umeng");
        }
    }

    public void openUri(String uri, JSONObject jsonObject) {
        // A null, empty or whitespace-only URI such as "  " goes to MainActivity instead.
        if (uri == null || TextUtils.isEmpty(uri.trim())) {
            openMainActivity();
            return;
        }
        // Trimmed before parsing so that surrounding spaces do not end up in the Uri.
        uri = uri.trim();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        putNotifyExtras(intent, jsonObject);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A URI that no activity can handle throws ActivityNotFoundException, which is caught here
        // and only printed.
        try {
            AppGlobals.application.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openLaunchIntent(JSONObject jsonObject) {
        Application application = AppGlobals.application;
        Intent launchIntent = application.getPackageManager()
                .getLaunchIntentForPackage(application.getPackageName());
        // When there is no launch intent, for example when the app has no launcher activity,
        // MainActivity opens instead.
        if (launchIntent != null) {
            launchIntent.setPackage(null);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            putNotifyExtras(launchIntent, jsonObject);
            try {
                application.startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            openMainActivity();
        }
    }

    public void openActivityByClassName(String activityClassName, JSONObject jsonObject) {
        if (activityClassName == null || TextUtils.isEmpty(activityClassName.trim())) {
            openMainActivity();
            return;
        }
        activityClassName = activityClassName.trim();
        Intent intent = new Intent();
        // The class is looked up in this app's package; an unknown name only fails when the
        // activity starts, and the catch below handles that.
        intent.setClassName(AppGlobals.application, activityClassName);
        putNotifyExtras(intent, jsonObject);
        try {
            Intent mainIntent = MainActivity.newIntent();
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Starts MainActivity and the target together with the target on top, so pressing back
            // from the target returns to MainActivity.
            AppGlobals.application.startActivities(new Intent[]{mainIntent, intent});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openMainActivity() {
        try {
            Application application = AppGlobals.application;
            Intent intent = MainActivity.newIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            application.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every key of extra as a string through optString, except cur_tab_index, which is
     * parsed to an int. For example, {"cur_tab_index":"2","id":"7"} gives int 2 and string "7". A
     * non-numeric cur_tab_index is printed and left out. from_notify=true is added even when extra
     * is null.
     */
    public final void putNotifyExtras(Intent intent, JSONObject extra) {
        if (extra != null) {
            Iterator<String> iterator = extra.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = extra.optString(key);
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
        intent.putExtra("from_notify", true);
    }
}
