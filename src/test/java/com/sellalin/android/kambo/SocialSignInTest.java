/*
 * Drives the Google and Facebook login screens through socialSignIn and checks where each one
 * lands. A profile whose email belongs to a seeded user signs in and reaches ExploreGamerActivity.
 * An unknown email goes to RegisterUserNetworkActivity, with the provider and the profile as
 * extras. UserFacebookService.consultUserCookies is also run from the registration and login
 * screens, and ErrorResponseJson is checked on errors that carry no body.
 */
package com.sellalin.android.kambo;

import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.sellalin.android.kambo.api.rest.UserFacebookService;
import com.sellalin.android.kambo.model.DTO.responseRest.ErrorResponseJson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SocialSignInTest extends Harness {

    /**
     * A finished sign-in means Explore comes next and prefs hold the user's nick, the id of their
     * avatar picture under MAINIMAGE, and loggedin set to true.
     */
    private void assertSignedInAtExplore(Intent next, State.User user) {
        assertEquals(ExploreGamerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.nick, prefs().getString("nick_user", null));
        assertEquals(user.avatar.id, prefs().getString("MAINIMAGE", null));
        assertTrue(prefs().getBoolean("loggedin", false));
    }

    @Test
    public void knownGoogleUserReachesExplore() throws Exception {
        State.User ana = backend.addUser("ana", "clave1", "ana.garcia@example.com", "Ana");

        // Only the email is given, and it matches the seeded user, so no registration step is
        // expected.
        assertSignedInAtExplore(socialSignIn(LoginGoogleActivity.class, "google", "email=ana.garcia@example.com"), ana);
    }

    @Test
    public void newGoogleUserReachesRegistration() throws Exception {
        Intent next = socialSignIn(LoginGoogleActivity.class, "google", "email=luis@example.com&name=Luis");

        assertEquals(RegisterUserNetworkActivity.class.getName(), next.getComponent().getClassName());
        // valida names the provider, and the profile travels as a string in userGoogle, which must
        // at least contain the typed email.
        assertEquals("google", next.getStringExtra("valida"));
        assertTrue(next.getStringExtra("userGoogle").contains("luis@example.com"));
    }

    @Test
    public void knownFacebookUserReachesExplore() throws Exception {
        State.User ana = backend.addUser("ana", "clave1", "ana.garcia@example.com", "Ana");

        assertSignedInAtExplore(socialSignIn(LoginFacebookActivity.class, "facebook", "email=ana.garcia@example.com"), ana);
    }

    @Test
    public void newFacebookUserReachesRegistration() throws Exception {
        Intent next = socialSignIn(LoginFacebookActivity.class, "facebook", "email=luis@example.com&name=Luis");

        assertEquals(RegisterUserNetworkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("facebook", next.getStringExtra("valida"));
        assertTrue(next.getStringExtra("userFacebook").contains("luis@example.com"));
    }

    @Test
    public void facebookServiceOfTheRegisterOrLoginScreenLeadsOn() throws Exception {
        Intent register = socialSignIn(LoginFacebookActivity.class, "facebook", "email=luis@example.com&name=Luis");
        // consultUserCookies runs on a registration screen built from that same Intent, and with
        // the email still unknown it leads to registration again.
        new UserFacebookService(Robolectric.buildActivity(RegisterUserNetworkActivity.class, register).setup().get()).consultUserCookies();
        Intent again = nextStarted();
        assertEquals(RegisterUserNetworkActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("facebook", again.getStringExtra("valida"));

        State.User ana = backend.addUser("ana", "clave1", "ana.garcia@example.com", "Ana");
        socialSignIn(LoginFacebookActivity.class, "facebook", "email=ana.garcia@example.com");
        // Removing the nick means the nick check below can pass only if consultUserCookies writes
        // it again.
        prefs().edit().remove("nick_user").apply();
        new UserFacebookService(Robolectric.buildActivity(LoginFacebookActivity.class).setup().get()).consultUserCookies();
        assertSignedInAtExplore(nextStarted(), ana);
    }

    @Test
    public void errorAnswersWithoutABodyAreRead() {
        ErrorResponseJson empty = new ErrorResponseJson().getObject("UserService::consultUser",
                new ServerError(new NetworkResponse(400, new byte[0], false, 0, Collections.emptyList())));
        assertEquals("400", empty.getErrorCode());
        // NoConnectionError carries no network response, so the result falls back to the text
        // Connection error.
        assertEquals("Connection error", new ErrorResponseJson().getObject("UserService::consultUser", new NoConnectionError()).getError());
    }
}
