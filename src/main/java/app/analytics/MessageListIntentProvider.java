/*
 * Tells the message box to open MessageListActivity, passing on whether it was opened from a
 * notification.
 */
package app.analytics;

import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.talrobex.cooling.business.activity.MessageListActivity;

import java.util.Map;

import app.function.messagebox.config.MessageBoxIntentProvider;

public class MessageListIntentProvider implements MessageBoxIntentProvider {
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public Intent createIntent(boolean isOpenFromNotification) {
        return MessageListActivity.newIntent(isOpenFromNotification);
    }

    @Override
    public Map<String, String> getExtras() {
        // Returns null rather than an empty map, so no extras are supplied.
        return null;
    }
}
