/*
 * Runs each HTTP GET on its own new thread and writes the response into memory or into a file. It
 * then posts the result to the main looper, where IHttpClientToolListener observers registered
 * through the XObserver base receive the success flag, the data or path, and the caller's tag. The
 * static request helper does the transfer and treats only status 200 as success.
 */
package com.belrovio.xlib.tool.impl;

import android.os.Handler;
import android.os.Looper;

import com.belrovio.xlib.tool.intf.IHttpClientTool;
import com.belrovio.xlib.tool.intf.IHttpClientToolListener;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.belrovio.xlib.xlib.intf.IXListener;
import com.belrovio.xlib.xlib.intf.IXObserverNotifiedCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
  * 
  * @name HTTP客户端工具<br>
  * @description 每个请求一个子线程，结果回到主线程告知侦听器<br>
  *
 */
public class HttpClientTool extends XObserver implements IHttpClientTool {
	private static final int VALUE_INT_TIMEOUT = 15000;

	/**
	 * Bound to the main looper, so posts land on the UI thread no matter which thread created this
	 * tool.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 请求 - 内容写到输出流
	 * 
	 * @return 成功（TRUE）
	 */
	private static boolean request(String url, OutputStream out) {
		boolean result = false;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(VALUE_INT_TIMEOUT);
			connection.setReadTimeout(VALUE_INT_TIMEOUT);
			// Any status other than 200 leaves result false and the body unread.
			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				InputStream in = connection.getInputStream();
				byte[] buffer = new byte[8192];
				int n = 0;
				while (-1 != (n = in.read(buffer))) {
					out.write(buffer, 0, n);
				}
				in.close();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != connection) {
				// Runs on every path, including failures before any response arrived.
				connection.disconnect();
			}
		}
		return result;
	}

	private void post(IXObserverNotifiedCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread; the callback carries values the worker computed before
				// posting.
				notifyObserver(IHttpClientToolListener.class, callback);
			}
		});
	}

	@Override
	public void requestToBufferByGet(final String url, final Object tag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// On failure out may still hold part of a body, and the listener receives those
				// bytes together with success false.
				final boolean success = request(url, out);
				final byte[] buffer = out.toByteArray();
				post(new IXObserverNotifiedCallback() {
					@Override
					public void notify(IXListener listener) {
						((IHttpClientToolListener) listener).onRequestToBufferComplete(success, buffer, tag);
					}
				});
			}
		}).start();
	}

	@Override
	public void requestToFileByGet(final String url, final String path, final Object tag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 先下载到临时文件，成功后再改名，失败不留下半个文件
				File file = new File(path);
				// The temporary name is path plus .tmp, so an existing file with that exact name
				// is overwritten.
				File fileTemp = new File(path + ".tmp");
				boolean result = false;
				try {
					if (null != file.getParentFile()) {
						file.getParentFile().mkdirs();
					}
					OutputStream out = new FileOutputStream(fileTemp);
					result = request(url, out);
					out.close();
					// The rename happens only after a successful transfer, and renameTo returning
					// false also counts as failure.
					result = result && fileTemp.renameTo(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// After a successful rename the temp file no longer exists, so this delete only
				// removes leftovers from failed runs.
				fileTemp.delete();
				// Copied into a final local so the anonymous callback can capture it.
				final boolean success = result;
				post(new IXObserverNotifiedCallback() {
					@Override
					public void notify(IXListener listener) {
						((IHttpClientToolListener) listener).onRequestToFileComplete(success, path, tag);
					}
				});
			}
		}).start();
	}
}
