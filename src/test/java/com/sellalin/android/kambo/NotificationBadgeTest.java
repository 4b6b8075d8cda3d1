/*
 * Robolectric tests that drive the bottom-bar screens and the background notification check
 * against the stub backend state inherited from Harness. The first test opens pending requests
 * from beto against the signed-in ana and reads the badge on four screens: one request reads "1",
 * ten read "+9". The second test arms the periodic check from the splash screen, arms it again
 * through the boot receiver, fires the alarm, runs the started intent service by hand, and checks
 * the posted system notification and the screen its tap opens. The ask helper creates each request
 * by adding a game to the receiver and opening a trade on it.
 */
package com.sellalin.android.kambo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sellalin.android.kambo.broadcast_receivers.NotificationServiceStarterReceiver;
import com.sellalin.android.kambo.notificationIntent.NotificationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The count of new notifications on the screens with the bottom bar, and the background
 * check that posts a system notification.
 */
public class NotificationBadgeTest extends Harness {

    @Test
    public void screensShowTheCountOfNewNotifications() throws Exception {
        // signIn hands back the user it signs in, so ana is both the signed-in player and the
        // receiver of every request below.
        State.User ana = signIn(backend.addUser("ana", "ana12345", "ana@kambo.test", "Ana"));
        State.User beto = backend.addUser("beto", "beto12345", "beto@kambo.test", "Beto");
        // One request leaves ana one pending trade, so the badge must read exactly "1".
        ask(beto, ana, 1);
        // Each screen is reached from one without the badge: explore and the sample grid after the login, my games after publishing.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The badge helper waits for the count view to become visible, so the text compared is the
        // count from the answer and not the layout's default.
        assertEquals("1", badge(Robolectric.buildActivity(ExploreGamerActivity.class).setup().get()));

        // Nine more requests bring ana to ten pending trades, and the badge then reads "+9" rather
        // than "10".
        ask(beto, ana, 9);
        // A null idGame extra opens the publishing screen for a new game, the same mode
        // PublishGameTest uses with open(null).
        Robolectric.buildActivity(PublishGameActivity.class,
                new Intent(app(), PublishGameActivity.class).putExtra("idGame", (String) null)).setup();
        assertEquals("+9", badge(Robolectric.buildActivity(MyGamesActivity.class).setup().get()));
        // Going through the login screen again gives ChangingActivity a screen without the badge
        // in front of it.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals("+9", badge(Robolectric.buildActivity(ChangingActivity.class).setup().get()));
    }

    @Test
    public void backgroundCheckPostsTheNewNotifications() throws Exception {
        State.User ana = signIn(backend.addUser("ana", "ana12345", "ana@kambo.test", "Ana"));
        // Two requests make the expected notification text read 2.
        ask(backend.addUser("beto", "beto12345", "beto@kambo.test", "Beto"), ana, 2);

        // The launcher arms the check; after a restart the starter receiver arms it again.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen goes on to the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The splash screen has armed a repeating alarm, and its interval must be fifteen minutes.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval);
        // Cancelling the splash screen's alarm means that the alarm read next can only have been
        // armed by the boot receiver.
        alarms.cancel(alarm.operation);
        new NotificationServiceStarterReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Sending the alarm's PendingIntent only records a started service under Robolectric, so
        // the test waits for that record and then builds the IntentService from its intent and
        // runs handleIntent itself.
        alarm.operation.send();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Robolectric.buildIntentService(NotificationIntentService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().handleIntent();

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The test waits until at least one notification has been posted, then checks the first
        // one.
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Tienes 2 notificaciones nuevas", shadowOf(posted).getContentText());
        // Sending the notification's content intent must start NotificationActivity.
        posted.contentIntent.send();
        assertEquals(NotificationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** from asks for count new games of to. */
    private void ask(State.User from, State.User to, int count) {
        // Each pass adds an available game to the receiver, named after the receiver's current
        // game count, and opens a trade on it from the sender; for a receiver with no games,
        // ask(beto, ana, 1) adds "Game 0" and a later ask of 9 adds "Game 1" to "Game 9".
        for (int i = 0; i < count; i++) {
            backend.initTrade(from, backend.addGame(to, "Game " + backend.games(to).size(), "Pc", true, false).id);
        }
    }

    /**
     * Waits until the count view is visible before reading it, because the count arrives after the
     * screen is built.
     */
    private static String badge(final Activity screen) throws Exception {
        waitFor(() -> screen.findViewById(R.id.txt_count_notifications).getVisibility() == View.VISIBLE);
        return ((TextView) screen.findViewById(R.id.txt_count_notifications)).getText().toString();
    }
}
