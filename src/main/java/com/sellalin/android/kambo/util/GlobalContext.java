/*
 * Keeps app-wide static state for the current screen: the foreground activity, a fallback service
 * context, one shared progress dialog and a flag for unseen notifications. Setting an activity
 * starts a REST fetch of new notifications. A 200 reply is parsed, compared with the rows stored
 * through NotificationService, stored in their place, and shown as a count in the activity's badge
 * view. processStartNotification posts a system notification through the service context, so
 * setContextService must have been called first. The progress dialog methods share one dialog, so
 * a show and a close pair up even across screens.
 */
package com.sellalin.android.kambo.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sellalin.android.kambo.NotificationActivity;
import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.api.rest.IResponseRestSuper;
import com.sellalin.android.kambo.api.rest.NotificationRest;
import com.sellalin.android.kambo.api.rest.ResponseRest;
import com.sellalin.android.kambo.broadcast_receivers.NotificationEventReceiver;
import com.sellalin.android.kambo.model.DTO.NotificationDB;
import com.sellalin.android.kambo.model.DTO.responseRest.NotificationMeNewResponse;
import com.sellalin.android.kambo.model.service.NotificationService;

import java.util.List;

public class GlobalContext {

    /**
     * Used to build system notifications, and returned by getActualContext when no activity is
     * set.
     */
    private static Context ACTUAL_CONTEXT_SERVICE;

    private static Activity ACTUAL_CONTEXT;

    private static ProgressDialog PROGRESSDIALOG_GLOBAL;

    /**
     * Set when fetched notifications differ from the stored ones; processStartNotification reads
     * it to decide on sound and vibration, then clears it.
     */
    private static boolean NEW_NOTIFICATION = false;

    private static boolean IS_BOOSTRAP_APP = false;

    public static void setContext(Activity context){

        // The first call finds no activity yet and skips this; the second call clears the stored
        // notifications and sets the flag, so later calls never clear them again.
        if( !IS_BOOSTRAP_APP && ACTUAL_CONTEXT != null) {
            IS_BOOSTRAP_APP = true;
            NotificationService notificationService = new NotificationService();
            notificationService.cleanTable();

        }

        // The fetch runs against the activity passed in here, so the badge it updates is that
        // screen's; before its content is set there is no badge yet and nothing is fetched.
        ACTUAL_CONTEXT = context;
        showValueMessage();
    }

    public static void setContextService(Context context){
        ACTUAL_CONTEXT_SERVICE = context;
    }

    /**
     * Parses the server JSON and refreshes both the stored notifications and the badge; it runs
     * from the REST callback in showValueMessage.
     */
    private static void showNotificationCompact(String responseServer){

        NotificationService notificaionServiceDb =  new NotificationService();
        int actualNotification = 0;

        NotificationMeNewResponse notificationMeNewResponse =
                new NotificationMeNewResponse();
        notificationMeNewResponse.mapperRequestRest(responseServer);


        if( notificationMeNewResponse!=null &&
                notificationMeNewResponse.getNewNotifications()!=null &&
                notificationMeNewResponse.getNewNotifications().size()>0){

            actualNotification = notificationMeNewResponse.getNewNotifications().size();

            // The stored rows are read before the table is cleared below, so the comparison sees
            // the previous set rather than the new one.
            List<NotificationDB> notifications = notificaionServiceDb.fiandAll();
            notificationMeNewResponse.getNewNotifications();

            NEW_NOTIFICATION = !notificationMeNewResponse.isEqualNotificationDB(notifications);

            notificaionServiceDb.cleanTable();
            notificaionServiceDb.insertMany(
                    NotificationDB.adapterNotificationMeNewResponse(notificationMeNewResponse)
            );
        }

        // The badge is looked up on whichever activity is current when the reply arrives.
        TextView textView = (TextView) ACTUAL_CONTEXT.findViewById(R.id.txt_count_notifications);

        if( actualNotification==0 ){

            processStartNotification(actualNotification);

        }else if( actualNotification>9 ){

            // More than nine, for example 12, shows "+9"; the null check covers an activity
            // without the badge view.
            if(textView!=null) {
                textView.setText("+9");
                textView.setVisibility(View.VISIBLE);
            }

        }else{
            try{
                // For one to nine, the badge shows the count of rows just inserted. A missing view
                // or a failed count is printed to standard error instead of being thrown.
                textView.setText(notificaionServiceDb.countNotification().toString());
                textView.setVisibility(View.VISIBLE);
            }catch (Exception e){
                System.err.println(e);
            }
        }
    }

    public static void showValueMessage(){

        if( ACTUAL_CONTEXT!=null &&
                ACTUAL_CONTEXT.findViewById(R.id.txt_count_notifications)!=null ) {

            NotificationRest notificationRest = new NotificationRest();

            notificationRest.notificationsMeNew(
                new IResponseRestSuper() {
                    @Override
                    public void wrapperResponse(ResponseRest responseRest) {
                        // Replies with any other status code are ignored, leaving the badge and
                        // the table unchanged.
                        if( responseRest.getCode()==200){
                            showNotificationCompact(responseRest.getJsonResponse());
                        }
                    }
                }
            );


        }
    }

    public static boolean getNewNotification() {
        return NEW_NOTIFICATION;
    }
    public static void setNewNotification(boolean newNotification) {
        NEW_NOTIFICATION = newNotification;
    }

    public static Context getActualContext(){
        // Falls back to the service context when no activity is set, so callers may get a context
        // that is not an activity.
        return ( ACTUAL_CONTEXT==null )? ACTUAL_CONTEXT_SERVICE:ACTUAL_CONTEXT;
    }

    @Nullable
    public static Activity getActualActivity(){
        return ( ACTUAL_CONTEXT!=null )? ACTUAL_CONTEXT:null;
    }

    public static void processStartNotification(int actualNotification){

        // Zero or negative counts post nothing.
        if(actualNotification>=1) {

            Log.d("NotificationService","processStartNotification");

            String str_notification = "";

            // A count of 1 gives the singular text; a count of 3 gives "Tienes 3 notificaciones
            // nuevas".
            if ( actualNotification==1) {
                str_notification = "Tienes una notificación nueva";
            } else {
                str_notification = "Tienes " + actualNotification + " notificaciones nuevas";
            }

            NotificationCompat.Builder notification = new NotificationCompat.Builder(ACTUAL_CONTEXT_SERVICE);

            notification.setContentTitle("Kambo")
                    .setAutoCancel(true)
                    .setColor(ACTUAL_CONTEXT_SERVICE.getResources().getColor(R.color.colorAccent))
                    .setContentText(str_notification)
                    .setSmallIcon(R.drawable.ic_dashboard);

            Intent mainIntent = new Intent( ACTUAL_CONTEXT_SERVICE, NotificationActivity.class);
            // The fixed request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent for
            // every post.
            PendingIntent pendingIntent = PendingIntent.getActivity( ACTUAL_CONTEXT_SERVICE, 1, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT );

            notification.setContentIntent(pendingIntent);
            notification.setDeleteIntent(NotificationEventReceiver.getDeleteIntent(ACTUAL_CONTEXT_SERVICE));

            // Sound and vibration happen only when a changed fetch set the flag; clearing it first
            // keeps later posts for the same data silent.
            if( GlobalContext.getNewNotification() ) {
                GlobalContext.setNewNotification(false);

                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notification.setSound(notificationSound);
                Vibrator vibrator = (Vibrator) ACTUAL_CONTEXT_SERVICE.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
            }

            NotificationManager manager = (NotificationManager) ACTUAL_CONTEXT_SERVICE.getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 1 makes each post replace the previous notification instead of adding
            // another.
            manager.notify(1, notification.build() );

        }
    }

    public static void showProgressDialog(String msg){

        // While a dialog is showing, further calls are ignored, including their message; a null
        // msg uses the loader_title string.
        if(PROGRESSDIALOG_GLOBAL==null) {
            PROGRESSDIALOG_GLOBAL = ProgressDialog.show(getActualContext(), null,
                    ((msg == null) ? getActualContext().getString(R.string.loader_title) : msg),
                    true
            );
        }
    }

    public static void closeProgressDialog(){
        if(PROGRESSDIALOG_GLOBAL!=null){
            PROGRESSDIALOG_GLOBAL.dismiss();
            // Clearing the reference lets the next showProgressDialog create a new dialog.
            PROGRESSDIALOG_GLOBAL = null;
        }
    }

}
