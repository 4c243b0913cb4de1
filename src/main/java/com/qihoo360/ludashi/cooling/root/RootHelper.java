/*
 * Searches once per process, on a background thread, for an su binary at a few fixed paths and
 * checks whether running it gives uid 0. Callers poll isReady before trusting the two root flags,
 * which stay false until the search sets them.
 */
package com.qihoo360.ludashi.cooling.root;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * 
 * 描述：Root帮助器，在子线程中查找可用的su
 */
public class RootHelper {
	private static final String[] VALUE_STRING_SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/su/bin/su" };

	/**
	 * Only read and written inside the synchronized init, so it needs no volatile; only the first
	 * init call starts a search.
	 */
	private static boolean bInited = false;
	private static volatile boolean bReady = false;
	private static volatile boolean bRootAvailable = false;
	private static volatile boolean bRootProcessAvailable = false;

	/**
	 * 初始化：只查找一次
	 */
	public static synchronized void init(Context context) {
		if (bInited) {
			return;
		}
		bInited = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Paths are tried in order and only the first that exists is probed; if none
				// exists, both flags stay false.
				for (String path : VALUE_STRING_SU_PATHS) {
					if (new File(path).exists()) {
						bRootAvailable = true;
						bRootProcessAvailable = isRootProcess(path);
						break;
					}
				}
				// Written last: because the flags are volatile, a thread that reads bReady as true
				// also sees the final root flags.
				bReady = true;
			}
		}).start();
	}

	/**
	 * su进程是否以root身份运行
	 */
	private static boolean isRootProcess(String su) {
		boolean result = false;
		try {
			Process process = Runtime.getRuntime().exec(new String[] { su, "-c", "id" });
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = reader.readLine();
			// Root needs a zero exit status and a first output line from id that contains uid=0;
			// no output at all gives false.
			result = (0 == process.waitFor()) && null != line && line.contains("uid=0");
			reader.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/** 是否已查找完毕 */
	public static boolean isReady() {
		return bReady;
	}

	/** 是否找到su */
	public static boolean isRootAvailable() {
		return bRootAvailable;
	}

	/** su是否能以root身份运行 */
	public static boolean isRootProcessAvailable() {
		return bRootProcessAvailable;
	}
}
