/*
 * Lets notification-sound code run under Robolectric. The RingtoneManager shadow hands out a
 * shadow-backed Ringtone, whose play only counts calls in the shared played counter.
 */
package com.belrovio.xlib;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Robolectric has no ringtone to give: these give one, and count how often it is played.
 */
public class ShadowSound {
	/**
	 * Static and never reset here, so a test should reset it or compare against its earlier value.
	 */
	public static int played = 0;

	@Implements(RingtoneManager.class)
	public static class Manager {
		@Implementation
		protected static Ringtone getRingtone(Context context, Uri uri) {
			return Shadow.newInstanceOf(Ringtone.class);
		}
	}

	@Implements(Ringtone.class)
	public static class Played {
		@Implementation
		protected void play() {
			played++;
		}
	}
}
