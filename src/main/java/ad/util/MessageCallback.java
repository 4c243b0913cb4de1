/*
 * Receives a Message; WeakHandler passes each handled message to it.
 */
package ad.util;

import android.os.Message;

public interface MessageCallback {
    void onMessage(Message msg);
}
