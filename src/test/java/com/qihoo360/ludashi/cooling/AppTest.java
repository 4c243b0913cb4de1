/*
 * Starts StandInServers once before the first test of a subclass and stops it after the last. Each
 * test is handed the Application that Robolectric created for it in app, so subclasses never build
 * the app themselves.
 */
package com.qihoo360.ludashi.cooling;

import android.app.Application;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServers;

/**
 * Tests of the app as the manifest starts it, with the stand-in servers running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;

	@BeforeClass
	public static void startServers() throws Exception {
		StandInServers.start();
	}

	@AfterClass
	public static void stopServers() {
		StandInServers.stop();
	}

	@Before
	public void setUpApp() {
		app = RuntimeEnvironment.getApplication();
	}
}
