package com.sellalin.android.kambo;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: runs the launcher under Robolectric with the backend stand-in up and
 * prints the screen it reaches and the texts that screen shows.
 */
public class StartApp extends Harness {

    @Test
    public void start() throws Exception {
        // The splash starts the next screen itself. Its intent is used so the screen gets the same
        // extras.
        print(Robolectric.buildActivity(SplashActivity.class).setup().get());

        Intent next = nextStarted();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        print(Robolectric.buildActivity(screen, next).setup().get());
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : texts(activity)) {
            // Empty texts are skipped so the output lists only visible wording.
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
    }
}
