/*
 * Reads a device IMEI for a SIM slot and returns an empty string when the phone-state permission
 * is missing or every lookup fails. getImei tries the public TelephonyManager call on Android O
 * and later, and a reflective system-property read on Lollipop through N. On any level, it then
 * falls back to a reflective getImei call if the result is still empty. getDeviceId asks slot 0
 * first and then slot 1.
 */
package sdk.work.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

public class DeviceImeiHelper {
    public static String getImei(Context context, int slotId) {
        int checkResult = ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");
        // Without READ_PHONE_STATE no lookup is attempted, so callers get "" rather than a
        // SecurityException.
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        String CLASS_NAME = "android.os.SystemProperties";
        String METHOD_NAME = "get";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (tm != null) {
                imei = tm.getImei(slotId);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Class clazz = Class.forName(CLASS_NAME);
                Method getMethod = clazz.getMethod(METHOD_NAME, String.class, String.class);
                // The Class object is passed as receiver, which a static method ignores; the empty
                // default makes an unset property come back as "".
                imei = (String) getMethod.invoke(clazz, "ril.gsm.imei", "");
            } catch (Exception ignore) {
                imei = "";
            }
        }
        // Reached whenever imei is still null or empty, including below Lollipop, where no earlier
        // lookup runs.
        if (TextUtils.isEmpty(imei)) {
            try {
                TelephonyManager tm2 = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

                Class clazz2 = tm2.getClass();
                Method getImeiMethod = clazz2.getMethod("getImei", int.class);
                Object tmpImei = getImeiMethod.invoke(tm2, slotId);
                // A null result throws on toString, and the catch below turns that into "".
                imei = tmpImei.toString();
            } catch (Throwable ignore) {
                imei = "";
            }
        }
        return imei;
    }

    public static String getDeviceId(Context context) {
        try {
            String imei1 = getImei(context, 0);
            // Slot 1 is asked only when slot 0 gave nothing.
            if (TextUtils.isEmpty(imei1)) {
                imei1 = getImei(context, 1);
            }
            return imei1 != null ? imei1 : "";
        } catch (Throwable e){
            return "";
        }
    }
}
