/*
 * Logs debug and error messages through Android Log only while the static debug flag is true. A
 * null message is logged as the text null, and a given tag is appended to the fixed tag after a
 * colon.
 */
package ad.util;

import android.util.Log;

public class AdLog {

    public static boolean debug = false;

    public static void logDebug(String msg) {
        if (!debug) {
            return;
        }
        Log.d("JadLog", msg == null ? "null" : msg);
    }

    public static void logError(String msg) {
        if (!debug) {
            return;
        }
        Log.e("JadLog", msg == null ? "null" : msg);
    }

    public static void logDebug(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.d("JadLog:" + tag, msg == null ? "null" : msg);
    }

    public static void logError(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.e("JadLog:" + tag, msg == null ? "null" : msg);
    }

}
