/*
 * Reports whether an active network is connected, and sends statistics requests as fire-and-forget
 * GETs, each on its own new thread.
 */
package com.qihoo360.ludashi.cooling.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 描述：网络状态与联网统计
 */
public class NetworkStats {
	private static Context context = null;

	public static void init(Context context) {
		NetworkStats.context = context;
	}

	/**
	 * 是否 - 网络可用
	 */
	public static boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable.
		return null != info && info.isConnected();
	}

	/**
	 * 发送统计：子线程GET地址加参数，结果忽略
	 * 
	 * @param url 地址（以"?"结尾）
	 * @param params 参数（"k=v&"形式）
	 */
	public static void sendStatistic(final String url, final String params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// url and params are simply joined: for example, a? and b=1& give a?b=1&. So
					// url must end in ? and params must carry their own & separators.
					HttpURLConnection connection = (HttpURLConnection) new URL(url + params).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					// Reading the response code is what sends the request; the body is never read.
					connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					// 统计失败忽略
				}
			}
		}).start();
	}
}
