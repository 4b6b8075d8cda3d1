/*
 * Checks the help pages and the bottom bar for a signed-in user. The information button on
 * ChangingActivity must start InformationActivity, whose pager has nine pages, each showing its
 * own help_title_N string. On every screen, each of the four bottom-bar buttons must start its
 * matching screen, except the screen's own button, which must start nothing. Each test signs a
 * user in through the harness before it builds any screen.
 */
package com.sellalin.android.kambo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpTest extends Harness {

    /**
     * BUTTONS and TARGETS run in parallel: the button at index i must start the screen at index i,
     * so both arrays must keep the same order and length.
     */
    private static final int[] BUTTONS = {R.id.img_explore, R.id.img_notification, R.id.img_dashboard, R.id.img_information};
    private static final List<Class<? extends Activity>> TARGETS = Arrays.asList(ExploreGamerActivity.class,
            NotificationActivity.class, MyGamesActivity.class, InformationActivity.class);

    @Test
    public void helpButtonOpensTheNineHelpPages() throws Exception {
        signIn(backend.addUser("ana", "clave1", "ana@x.com", "Ana"));
        Robolectric.buildActivity(ChangingActivity.class).setup().get().findViewById(R.id.img_information).performClick();

        Activity help = Robolectric.buildActivity(InformationActivity.class, nextStarted()).setup().get();

        ViewPager pages = (ViewPager) help.findViewById(R.id.vp_information);
        assertEquals(9, pages.getAdapter().getCount());
        for (int page = 1; page <= 9; page++) {
            // Pages are zero-based and titles one-based, so page 1 is item 0 and must show
            // help_title_1. Smooth scrolling is off and the looper is idled so the page's views
            // exist before texts reads them.
            pages.setCurrentItem(page - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            int title = app().getResources().getIdentifier("help_title_" + page, "string", app().getPackageName());
            assertTrue("page " + page, texts(help).contains(app().getString(title)));
        }
    }

    @Test
    public void bottomBarOfEveryScreenMovesBetweenTheFourScreens() throws Exception {
        signIn(backend.addUser("ana", "clave1", "ana@x.com", "Ana"));
        // Permissions are granted once on the application for the whole loop, so they hold for
        // every screen built after this call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

        for (Class<? extends Activity> screen : Arrays.asList(ChangingActivity.class, SearchingActivity.class,
                NotificationActivity.class, MyGamesActivity.class, ExploreGamerActivity.class, KamboActivity.class,
                InformationActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            for (int i = 0; i < BUTTONS.length; i++) {
                activity.findViewById(BUTTONS[i]).performClick();
                // getNextStartedActivity takes the intent off the queue, so each click is checked
                // alone; null means the click started nothing.
                Intent next = shadowOf(activity).getNextStartedActivity();
                // A screen's own button stays where it is.
                assertEquals(screen.getSimpleName(), TARGETS.get(i) == screen ? null : TARGETS.get(i).getName(),
                        next == null ? null : next.getComponent().getClassName());
            }
        }
    }
}
