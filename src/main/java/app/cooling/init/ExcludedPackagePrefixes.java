package app.cooling.init;

import com.talrobex.function.watchdog.keepalive.OnePixelActivity;

import java.util.ArrayList;

public class ExcludedPackagePrefixes extends ArrayList<String> {
	
	/**
	 * The argument is unused, so the list is the same for any value. The first entry is a full
	 * class name and the rest are package prefixes.
	 */
	public ExcludedPackagePrefixes(EmptyPushCallback callback) {
		
		add(OnePixelActivity.class.getName());
		add("com.bytedance");
		add("com.qq");
		add("com.ksad");
		add("com.kwad");
		add("com.kwai");
		add("com.tencent");
	}
}
