package com.sellalin.android.kambo.notificationIntent;

import android.app.IntentService;
import android.content.Intent;

import com.sellalin.android.kambo.api.rest.IResponseRestSuper;
import com.sellalin.android.kambo.api.rest.NotificationRest;
import com.sellalin.android.kambo.api.rest.ResponseRest;
import com.sellalin.android.kambo.model.DTO.NotificationDB;
import com.sellalin.android.kambo.model.DTO.responseRest.NotificationMeNewResponse;
import com.sellalin.android.kambo.model.service.NotificationService;
import com.sellalin.android.kambo.util.GlobalContext;

/**
 * Background check started by NotificationEventReceiver's alarm: asks the backend for the new
 * notifications and posts the system notification with their count.
 */
public class NotificationIntentService extends IntentService {

    /**
     * True once the user has seen the current notifications (opened them or dismissed the system
     * notification): they are not posted again until a different set arrives.
     */
    public static boolean PADLOCK_NOTIFICATION = false;

    public NotificationIntentService() {
        super(NotificationIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, one intent at a time.
        GlobalContext.setContextService(this);

        new NotificationRest().notificationsMeNew(new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                // Any status other than 200 is dropped silently, and the table and the padlock
                // stay as they were.
                if (responseRest.getCode() == 200) {
                    processNewNotifications(responseRest.getJsonResponse());
                }
            }
        });
    }

    /**
     * Keeps the new set in the NOTIFICATION table, as the badge does, so a set already stored makes
     * no sound again.
     */
    private void processNewNotifications(String responseServer) {
        NotificationMeNewResponse notificationMeNewResponse =
                new NotificationMeNewResponse().mapperRequestRest(responseServer);

        if (notificationMeNewResponse == null
                || notificationMeNewResponse.getNewNotifications() == null
                || notificationMeNewResponse.getNewNotifications().isEmpty()) {
            return;
        }

        NotificationService notificationServiceDb = new NotificationService();
        // Compare before cleanTable. After it the stored set is gone and every check would count
        // as new.
        boolean isNewSet = !notificationMeNewResponse.isEqualNotificationDB(notificationServiceDb.fiandAll());
        // The table is rewritten on every non-empty response, even when the set is unchanged.
        notificationServiceDb.cleanTable();
        notificationServiceDb.insertMany(NotificationDB.adapterNotificationMeNewResponse(notificationMeNewResponse));

        // The padlock is static, so it starts as false again whenever the process restarts.
        if (isNewSet) {
            PADLOCK_NOTIFICATION = false;
        }
        // While the padlock is open, an unchanged set is posted again, but with the new flag
        // false.
        if (!PADLOCK_NOTIFICATION) {
            GlobalContext.setNewNotification(isNewSet);
            GlobalContext.processStartNotification(notificationMeNewResponse.getNewNotifications().size());
        }
    }
}
