package com.sellalin.android.kambo;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends Harness {

    @Test
    public void newUserReachesWelcome() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent next = nextStarted();

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInUserReachesLogin() throws Exception {
        prefs().edit().putBoolean("loggedin", true).apply();
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deepLinkReachesWelcomeRedSocialWithItsCookies() throws Exception {
        Uri link = Uri.parse("kambo://login?XSRF-TOKEN=x1&JSESSIONID=s1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();

        Intent next = nextStarted();
        assertEquals(WelcomeRedSocialActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("back does not return to the splash", splash.isFinishing());
        // The cookies are checked only after WelcomeRedSocialActivity has been created from the
        // forwarded Intent.
        Robolectric.buildActivity(WelcomeRedSocialActivity.class, next).setup();

        // Both query parameters are joined into one string of name=value pairs separated by a
        // semicolon and a space, and the XSRF value is also kept on its own.
        assertEquals("XSRF-TOKEN=x1; JSESSIONID=s1", prefs().getString("cookies", null));
        assertEquals("x1", prefs().getString("xsrf", null));
    }

    @Test
    public void welcomeLeadsToLogin() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup().get().findViewById(R.id.btn_welcome_login).performClick();

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
