package com.sellalin.android.kambo;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartTest extends Harness {

    @Test
    public void newUserReachesWelcome() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent next = nextStarted();

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
