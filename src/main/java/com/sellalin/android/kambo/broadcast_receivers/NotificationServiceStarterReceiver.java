/*
 * Reacts to any broadcast it is registered for by calling NotificationEventReceiver.setupAlarm and
 * then storing the received context in GlobalContext.
 */
package com.sellalin.android.kambo.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellalin.android.kambo.util.GlobalContext;

public final class NotificationServiceStarterReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationEventReceiver.setupAlarm(context);
		GlobalContext.setContextService(context);
	}

}
