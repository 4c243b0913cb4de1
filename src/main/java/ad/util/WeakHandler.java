/*
 * Forwards each message handled on the given Looper to a MessageCallback held only through a
 * WeakReference.
 */
package ad.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    public WeakReference<MessageCallback> callbackRef;

    public WeakHandler(MessageCallback callback, Looper looper) {
        super(looper);
        if (callback != null) {
            callbackRef = new WeakReference<>(callback);
        }
    }


    /**
     * Messages are dropped silently once the callback is collected, or when it was null at
     * construction.
     */
    @Override
    public void handleMessage(Message msg) {
        if (callbackRef != null) {
            MessageCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onMessage(msg);
            }
        }
    }
}
