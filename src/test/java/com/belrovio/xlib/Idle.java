/*
 * Polls a condition, sleeping 10 ms each round so worker threads can run, then draining the paused
 * main looper so their posted callbacks execute. It fails the test if the condition still does not
 * hold after 10 s.
 */
package com.belrovio.xlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the paused main looper until work from other threads has come back and the condition
 * holds (10 s at most).
 */
public class Idle {
	public static void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
