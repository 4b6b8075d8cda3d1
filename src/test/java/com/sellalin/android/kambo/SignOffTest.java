/*
 * Checks sign-off from the ChangingActivity screen. Cancelling the confirmation dialog keeps the
 * session. Accepting it opens WelcomeActivity, clears the stored session prefs and makes the
 * backend refuse the old token.
 */
package com.sellalin.android.kambo;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignOffTest extends Harness {

    /** HTTP status of the backend's users/me for the token. */
    private static int usersMe(String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://backend.example:9000/api/v1/users/me").openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        // getResponseCode sends the request and returns the status without throwing, 401 included,
        // so both outcomes can be compared as plain numbers.
        return connection.getResponseCode();
    }

    @Test
    public void signOffAsksThenEndsTheSession() throws Exception {
        signIn(backend.addUser("ana", "clave1", "ana@example.com", "Ana"));
        // The token is read before sign-off so the same token can be tried against the backend
        // afterwards.
        String token = prefs().getString("token", null);
        ChangingActivity screen = Robolectric.buildActivity(ChangingActivity.class).setup().get();

        screen.findViewById(R.id.rl_sign_off).performClick();
        assertEquals(screen.getString(R.string.message_deseas_cerrar_sesion),
                ((TextView) dialogView(R.id.txt_dialog_body)).getText().toString());
        dialogView(R.id.btn_cancel).performClick();
        assertTrue(prefs().getBoolean("loggedin", false));
        // Cancelling must leave both the local loggedin flag and the server session intact.
        assertEquals(200, usersMe(token));

        screen.findViewById(R.id.rl_sign_off).performClick();
        dialogView(R.id.btn_accept).performClick();

        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        for (String key : new String[]{"token", "nick_user", "MAINIMAGE", "loggedin"}) {
            // The key is the assertion message, so a failure names the pref that survived.
            assertFalse(key, prefs().contains(key));
        }
        assertEquals(401, usersMe(token));
    }
}
