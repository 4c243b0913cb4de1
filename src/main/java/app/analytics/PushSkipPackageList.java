/*
 * A list of seven entries, filled in the constructor: OnePixelActivity's class name followed by
 * six package prefixes.
 */
package app.analytics;

import com.talrobex.function.watchdog.keepalive.OnePixelActivity;

import java.util.ArrayList;

public class PushSkipPackageList extends ArrayList<String> {
    public PushSkipPackageList(EmptyPushHandler handler) {
        add(OnePixelActivity.class.getName());
        add("com.bytedance");
        add("com.qq");
        add("com.ksad");
        add("com.kwad");
        add("com.kwai");
        add("com.tencent");
    }

}
