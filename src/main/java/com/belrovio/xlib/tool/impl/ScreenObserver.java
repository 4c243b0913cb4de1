/*
 * Turns the system screen-on and screen-off broadcasts into onScreenOn and onScreenOff calls on
 * every IScreenObserverListener registered through the XObserver base. startListen registers one
 * receiver on the stored context, and stopListen unregisters it. Both are synchronized and check
 * the receiver field, so a repeated start or stop does nothing extra.
 */
package com.belrovio.xlib.tool.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrovio.xlib.tool.intf.IScreenObserver;
import com.belrovio.xlib.tool.intf.IScreenObserverListener;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.belrovio.xlib.xlib.intf.IXListener;
import com.belrovio.xlib.xlib.intf.IXObserverNotifiedCallback;

/**
  * 
  * @name 屏幕观察者<br>
  * @description 接收屏幕开关广播，告知侦听器<br>
  *
 */
public class ScreenObserver extends XObserver implements IScreenObserver {
	private Context context = null;
	private BroadcastReceiver receiver = null;

	public ScreenObserver(Context context) {
		this.context = context;
	}

	@Override
	public synchronized void startListen() {
		// A non-null receiver means it is already registered, so a second start cannot register
		// twice.
		if (null != receiver) {
			return;
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, final Intent intent) {
				notifyObserver(IScreenObserverListener.class, new IXObserverNotifiedCallback() {
					@Override
					public void notify(IXListener listener) {
						// Only SCREEN_ON maps to onScreenOn; every other action that reaches this
						// receiver, which the filter limits to SCREEN_OFF, counts as off.
						if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
							((IScreenObserverListener) listener).onScreenOn();
						} else {
							((IScreenObserverListener) listener).onScreenOff();
						}
					}
				});
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(receiver, filter);
	}

	@Override
	public synchronized void stopListen() {
		if (null != receiver) {
			context.unregisterReceiver(receiver);
			// Clearing the field lets a later startListen register a fresh receiver.
			receiver = null;
		}
	}
}
