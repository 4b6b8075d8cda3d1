package com.sellalin.android.kambo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends Harness {

    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(ChangingActivity.class,
            SearchingActivity.class, NotificationActivity.class, MyGamesActivity.class, ExploreGamerActivity.class,
            PublishGameActivity.class);

    @Test
    public void drawerOfEveryScreenShowsTheUserAndLeadsOn() throws Exception {
        State.User ana = signIn(backend.addUser("ana", "clave1", "ana@x.com", "Ana"));
        final int avatarColour = BitmapFactory.decodeByteArray(ana.avatar.bytes, 0, ana.avatar.bytes.length).getPixel(0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);

        for (Class<? extends Activity> screen : SCREENS) {
            String name = screen.getSimpleName();
            Activity activity = Robolectric.buildActivity(screen,
                    new Intent(app(), screen).putExtra("idGame", (String) null)).setup().get();
            final ImageView avatar = (ImageView) activity.findViewById(R.id.civ_nav_nick);
            waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0) == avatarColour);
            assertEquals(name, "ana", ((TextView) activity.findViewById(R.id.txt_nav_nick)).getText().toString());

            avatar.performClick();
            assertStarted(name, EditUserActivity.class, activity);
            activity.findViewById(R.id.rl_new_game).performClick();
            // On the publish screen itself the row does nothing.
            assertStarted(name, screen == PublishGameActivity.class ? null : PublishGameActivity.class, activity);
            activity.findViewById(R.id.rl_invite_friend).performClick();
            assertNotNull(name, ShadowDialog.getLatestDialog().findViewById(R.id.edi_invite_email));

            // SearchingActivity's drawer does not look at the connection.
            if (screen != SearchingActivity.class) {
                network.setActiveNetworkInfo(null);
                avatar.performClick();
                assertStarted(name, null, activity);
                assertTrue(name, texts(ShadowDialog.getLatestDialog()).contains(
                        app().getString(R.string.check_your_internet_connection)));
                network.setActiveNetworkInfo(online);
            }
        }
    }

    @Test
    public void inviteAFriendRefusesEmptyAndMalformedEmails() throws Exception {
        State.User ana = signIn(backend.addUser("ana", "clave1", "ana@x.com", "Ana"));
        Activity screen = Robolectric.buildActivity(ChangingActivity.class).setup().get();
        screen.findViewById(R.id.rl_invite_friend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = (EditText) dialog.findViewById(R.id.edi_invite_email);

        email.setText(" ");
        dialog.findViewById(R.id.btn_accept).performClick();
        assertEquals(app().getString(R.string.message_ingresar_el_correo_electronico), email.getError().toString());
        email.setText("amigo@");
        dialog.findViewById(R.id.btn_accept).performClick();
        assertEquals(app().getString(R.string.message_ingresar_el_correo_electronico_en_el_formato_alguien),
                email.getError().toString());

        email.setText("amigo@x.com");
        dialog.findViewById(R.id.btn_accept).performClick();
        waitFor(() -> app().getString(R.string.message_amigo_invitado_con_exito).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals(1, backend.invitations().size());
        assertEquals(ana, backend.invitations().get(0).from);
        assertEquals("amigo@x.com", backend.invitations().get(0).email);
    }

    private static void assertStarted(String screenName, Class<?> expected, Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screenName, expected == null ? null : expected.getName(),
                next == null ? null : next.getComponent().getClassName());
    }
}
