/*
 * Drives LoginActivity against the backend. The right alias and password must store the session
 * keys in preferences and start ExploreGamerActivity. An empty alias or password must set a field
 * error without sending anything, and a wrong password must show the error text and store no
 * token. The Google and Facebook buttons must each start their own screen. Leaving either screen,
 * by its back view or the back key, must start LoginActivity again.
 */
package com.sellalin.android.kambo;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends Harness {

    /**
     * Rebuilt in each test; logIn and error both read their fields from it.
     */
    private LoginActivity login;

    private void logIn(String alias, String password) {
        ((EditText) login.findViewById(R.id.edi_login_alias)).setText(alias);
        ((EditText) login.findViewById(R.id.edi_login_password)).setText(password);
        // Both fields are set before each click, so every call replaces the previous call's text.
        login.findViewById(R.id.btn_login).performClick();
    }

    private String error(int field) {
        // String.valueOf turns an absent error into the text "null", so a missing error fails the
        // comparison instead of throwing.
        return String.valueOf(((EditText) login.findViewById(field)).getError());
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensExplore() throws Exception {
        State.User ana = backend.addUser("ana", "clave1", "ana@example.com", "Ana");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        logIn("ana", "clave1");

        assertEquals(ExploreGamerActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The token value comes from the backend, so the test only checks that one was stored.
        assertNotNull(prefs().getString("token", null));
        assertEquals("ana", prefs().getString("nick_user", null));
        assertEquals(ana.avatar.id, prefs().getString("MAINIMAGE", null));
        assertTrue(prefs().getBoolean("loggedin", false));
    }

    @Test
    public void refusedLoginsShowTheirError() throws Exception {
        backend.addUser("ana", "clave1", "ana@example.com", "Ana");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        logIn("", "clave1");
        assertEquals(login.getString(R.string.message_ingresar_el_alias), error(R.id.edi_login_alias));
        logIn("ana", "");
        assertEquals(login.getString(R.string.message_debe_ingresar_la_contrasena), error(R.id.edi_login_password));
        // Neither empty-field case may reach the backend; no dialog has appeared at this point, so
        // no loader was shown.
        assertNull("nothing sent, no loader", ShadowDialog.getLatestDialog());

        logIn("ana", "clave2");
        final TextView txt_login_error = (TextView) login.findViewById(R.id.txt_login_error);
        // The refusal arrives asynchronously, so the test waits for the error view to become
        // visible before reading its text.
        waitFor(() -> txt_login_error.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.message_contrasena_incorrecta), txt_login_error.getText().toString());
        assertNull(prefs().getString("token", null));
    }

    @Test
    public void socialButtonsOpenTheirScreensWhoseBackReturns() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_google).performClick();
        Intent google = nextStarted();
        assertEquals(LoginGoogleActivity.class.getName(), google.getComponent().getClassName());
        LoginGoogleActivity googleScreen = Robolectric.buildActivity(LoginGoogleActivity.class, google).setup().get();
        WebView webView = (WebView) googleScreen.findViewById(R.id.browserGoogle);
        // onPageFinished is called by hand because the WebView loads no page in the test;
        // afterwards the back view must be shown.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://api-server.example:9000/login/google");
        assertTrue(googleScreen.findViewById(R.id.backGoogle).isShown());
        googleScreen.findViewById(R.id.backGoogle).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_facebook).performClick();
        Intent facebook = nextStarted();
        assertEquals(LoginFacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // The Facebook screen is left with the back key instead of a view, yet it must also start
        // LoginActivity.
        Robolectric.buildActivity(LoginFacebookActivity.class, facebook).setup().get().onBackPressed();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
