/*
 * Loads the user's trade notifications and stores the data member as raw JSON under
 * list_notification_pref. It then gives the list, parsed with Gson, to NotificationFragment
 * through processingNotificationByUser. The KamboActivity constructor leaves the fragment null, so
 * on such an instance only readNotification is usable.
 */
package com.sellalin.android.kambo.api.rest;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellalin.android.kambo.KamboActivity;
import com.sellalin.android.kambo.fragment.NotificationFragment;
import com.sellalin.android.kambo.model.DTO.Notification;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's trade notifications; the list is kept offline under "list_notification_pref".
 */
public class NotificationService extends BaseService {

    /**
     * Null for instances built from KamboActivity.
     */
    private NotificationFragment notificationFragment;

    public NotificationService(NotificationFragment notificationFragment) {
        super(notificationFragment.getActivity());
        this.notificationFragment = notificationFragment;
    }

    public NotificationService(KamboActivity kamboActivity) {
        super(kamboActivity);
    }

    public void consultNotificationByUser() {
        send(Request.Method.GET, "/notifications/me", null, new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                if (responseRest.isSuccess()) {
                    // The data member written back as JSON text; it is stored as is, then parsed.
                    String notifications = responseRest.getDataJson();
                    getPreferences().edit().putString("list_notification_pref", notifications).apply();
                    // An anonymous TypeToken subclass keeps the element type Notification, which a
                    // plain List class could not carry through Gson.
                    Type type = new TypeToken<ArrayList<Notification>>() {
                    }.getType();
                    processingNotificationByUser(new Gson().<List<Notification>>fromJson(notifications, type));
                }
            }
        });
    }

    public void processingNotificationByUser(List<Notification> notifications) {
        notificationFragment.setNotifications(notifications);
    }

    public void readNotification(String tradeId) {
        // The answer goes to LOG_ANSWER, not to any screen.
        send(Request.Method.POST, "/notifications/" + tradeId + "/read", null, LOG_ANSWER);
    }
}
