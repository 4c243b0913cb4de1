package app.cooling.init;

import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.talrobex.cooling.business.activity.MessageListActivity;

import lib.function.message.entry.MessageEntryProvider;

import java.util.Map;

public class MessageListIntentProvider implements MessageEntryProvider {
	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	public Intent getMessageListIntent(boolean autoJumpUrl) {
		return MessageListActivity.createIntent(autoJumpUrl);
	}
	
	@Override
	public Map<String, String> getExtras() {
		// Always null; callers must handle a null map.
		return null;
	}
}
