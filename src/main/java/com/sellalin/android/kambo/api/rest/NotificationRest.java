package com.sellalin.android.kambo.api.rest;

import com.android.volley.Request;
import com.sellalin.android.kambo.util.GlobalContext;

/**
 * Notification calls made without a screen (badge, background check), on GlobalContext's context.
 */
public class NotificationRest extends BaseService {

    /**
     * Uses GlobalContext's current context so no screen is needed. That context must be set before
     * construction.
     */
    public NotificationRest() {
        super(GlobalContext.getActualContext());
    }

    /**
     * The trades with news for the user: {"data":[{"tradeId","status"}]}, status a NotificationType
     * name.
     */
    public void notificationsMeNew(IResponseRestSuper responseRestSuper) {
        send(Request.Method.GET, "/notifications/me/new", null, responseRestSuper);
    }

    public void setNotificactionReceived(String idBackend) {
        // The answer is only logged.
        send(Request.Method.POST, "/notifications/" + idBackend + "/received", null, LOG_ANSWER);
    }
}
