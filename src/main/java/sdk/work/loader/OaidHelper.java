/*
 * Supplies the device OAID. It checks the static field first, then the "jadyunsdk" preferences
 * under KEY_OAID, and if both are empty it starts the MdidSdkHelper library. initOaidSdk uses
 * reflection to find which listener interface package is present and initialises the library to
 * match. It does not assign oaid itself.
 */
package sdk.work.loader;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;

import app.common.UrlUtil;

import ad.util.PrefsHolder;

import java.lang.reflect.Method;

public class OaidHelper {
    private static final String KEY_OAID = "jad_local_oaid";
    public static String oaid;

    // Uses the cached value, then the stored one; if both are empty the OAID SDK is initialised.
    public static String getOaid() {
        // The assignment inside the condition caches the stored value in oaid, so the preferences
        // are read only while the field is empty.
        if (TextUtils.isEmpty(oaid)
                && TextUtils.isEmpty(oaid = PrefsHolder.get("jadyunsdk").preferences.getString(KEY_OAID, ""))) {
            initOaidSdk(UrlUtil.getAppContext());
        }
        String ret = oaid;
        // Returns "" rather than null; because initOaidSdk does not set oaid, the call that starts
        // the library returns "" unless oaid was assigned meanwhile.
        return TextUtils.isEmpty(ret)?"":ret;
    }

    // Tries the current MSA interface package first, then the legacy one.
    public static void initOaidSdk(final Context context){
        Class<?> classz = null;
        try {
            classz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        } catch (Exception ignored) {
        }
        // If the library class is not on the classpath, nothing is initialised.
        if (classz == null) return;

        boolean ok1 = false;
        try {
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            ok1 = true;
        } catch (Exception e1){
        }
        // The listener in the interfaces package selects the first branch; otherwise the
        // core-package listener and JLibrary are looked for.
        if (ok1){
            try {
                // The listener passed here has an empty body, so nothing it could receive is
                // stored by this class.
                MdidSdkHelper.InitSdk(context, true, new IIdentifierListener(){
                });
            } catch (Exception e){
            }
        } else {
            boolean ok2 = false;
            Class<?> cls2 = null;

            try {
                Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                cls2 = Class.forName("com.bun.miitmdid.core.JLibrary");
                ok2 = true;
            } catch (Throwable t2) {
            }

            if (ok2){
                try {
                    Method initEntry = cls2.getMethod("InitEntry", Context.class);
                    // InitEntry is static, hence the null receiver; it runs before InitSdk, and a
                    // failure in either is swallowed separately.
                    initEntry.invoke(null, context);
                } catch (Throwable ob){
                }
                try {
                    MdidSdkHelper.InitSdk(context, true, new com.bun.miitmdid.core.IIdentifierListener() {
                    });
                } catch (Throwable ob){
                }
            }
        }
    }
}
