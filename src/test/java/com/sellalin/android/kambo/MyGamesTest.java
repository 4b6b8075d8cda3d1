/*
 * Tests MyGamesActivity for a signed-in user. The first four tabs of its pager list the user's
 * games and the fifth the history of ended trades. A search field filters the lists and offers
 * suggestions, and the last answer, kept in preferences, is shown when there is no connection. A
 * long press on a row shows edit and delete buttons. Each test fills the backend with users and
 * games and opens the screen through open, which waits for the pager's adapter. Tabs are read
 * through rows, which selects a tab and finds its fragment.
 */
package com.sellalin.android.kambo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyGamesTest extends Harness {

    /**
     * Kept so a test can destroy the screen later, as longPressLeadsToEditAndDelete does while the
     * edit form is loading.
     */
    private ActivityController<MyGamesActivity> screen;

    @Test
    public void showsTheGamesByTabWithTheHistoryAndFiltersByName() throws Exception {
        State.User ana = signIn(backend.addUser("ana", "secret1", "ana@example.com", "Ana"));
        State.User bob = backend.addUser("bob", "secret1", "bob@example.com", "Bob");
        // The two flags decide which tabs a game shows in. As asserted below, Mario Kart 8 (true,
        // false) is in tab 1, Halo 3 (false, true) is in tab 2, and Doom (false, false) is in tab
        // 3.
        State.Game zelda = backend.addGame(ana, "Zelda", "Wii U", true, false);
        backend.addGame(ana, "Halo 3", "Xbox 360", false, true);
        backend.addGame(ana, "Doom", "Pc", false, false);
        backend.addGame(ana, "Mario Kart 8", "Wii U", true, false);
        State.Game sonic = backend.addGame(bob, "Sonic", "Sega Genesis", true, false);
        // Bob asks for Zelda and Ana ends the trade with Sonic. The history tab then shows Sonic,
        // and Zelda is listed in tab 3 with Doom rather than in tab 1.
        backend.endTrade(ana, backend.initTrade(bob, zelda.id).id, sonic.id);
        MyGamesActivity myGames = open();

        // Tab 0 shows every game, in the order Mario Kart 8, Halo 3, Doom, Zelda, which is not the
        // insertion order.
        assertEquals(Arrays.asList("Mario Kart 8", "Halo 3", "Doom", "Zelda"), names(myGames, 0));
        assertEquals(Collections.singletonList("Mario Kart 8"), names(myGames, 1));
        assertEquals(Collections.singletonList("Halo 3"), names(myGames, 2));
        assertEquals(Arrays.asList("Doom", "Zelda"), names(myGames, 3));
        assertEquals(Collections.singletonList("Sonic"), history(myGames));

        AutoCompleteTextView filter = myGames.findViewById(R.id.txt_search);
        // The filter ignores case: "MA" matches only Mario Kart 8. Clearing it brings back all
        // four games and leaves the history as it was.
        filter.setText("MA");
        assertEquals(Collections.singletonList("Mario Kart 8"), names(myGames, 0));
        filter.setText("");
        assertEquals(4, names(myGames, 0).size());
        assertEquals(Collections.singletonList("Sonic"), history(myGames));

        // The suggestion picked is the one the drop-down shows.
        filter.setText("Zel");
        // Suggestions fill in asynchronously, so the test waits for exactly one entry and then for
        // the popup before it selects one.
        waitFor(() -> filter.getAdapter().getCount() == 1);
        filter.showDropDown();
        waitFor(() -> filter.isPopupShowing());
        filter.setListSelection(0);
        filter.performCompletion();
        assertEquals("Zelda", filter.getText().toString());
    }

    @Test
    public void withoutAConnectionTheCopyOfTheLastAnswerIsShown() throws Exception {
        State.User ana = signIn(backend.addUser("ana", "secret1", "ana@example.com", "Ana"));
        backend.addGame(ana, "Halo 3", "Xbox 360", true, false);
        open();
        // The first, online load must have stored its answer under list_game_pref.
        assertTrue(prefs().getString("list_game_pref", "").contains("Halo 3"));

        // Doom is added after the copy was stored and the network is then removed. Seeing only
        // Halo 3 shows the offline screen read the stored copy, not the backend.
        backend.addGame(ana, "Doom", "Pc", false, false);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MyGamesActivity offline = Robolectric.buildActivity(MyGamesActivity.class).setup().get();

        assertEquals(Collections.singletonList("Halo 3"), names(offline, 0));
    }

    @Test
    public void longPressLeadsToEditAndDelete() throws Exception {
        State.User ana = signIn(backend.addUser("ana", "secret1", "ana@example.com", "Ana"));
        State.Game halo = backend.addGame(ana, "Halo 3", "Xbox 360", true, false);
        final State.Game doom = backend.addGame(ana, "Doom", "Pc", false, false);
        backend.addGame(ana, "Zelda", "Wii U", false, false);
        MyGamesActivity myGames = open();
        ((TextView) myGames.findViewById(R.id.txt_search)).setText("o");
        assertEquals(Arrays.asList("Halo 3", "Doom"), names(myGames, 0));

        // Row 1 is Doom. After the long press and a looper run, the row at position 1 is looked up
        // again before its edit mode is checked.
        View row = rows(myGames, 0).getChildAt(1);
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        row = rows(myGames, 0).getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_editing_mode).getVisibility());
        row.findViewById(R.id.btn_delete_game).performClick();
        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_body);
        assertEquals("¿Deseas eliminar el juego Doom?", question.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        // Two signs must both appear: the backend marks Doom deleted and a toast is shown. After
        // that, the filtered list holds only Halo 3.
        waitFor(() -> doom.deleted && ShadowToast.getLatestToast() != null);

        assertEquals("Juego eliminado con éxito", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Halo 3"), names(myGames, 0));

        rows(myGames, 0).getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        rows(myGames, 0).getChildAt(0).findViewById(R.id.btn_edit_game).performClick();
        Intent edit = nextStarted();
        // The edit intent carries the game's backend id under idGame.
        assertEquals(halo.id, edit.getStringExtra("idGame"));

        // As on a device, My games is destroyed after the edit form has sent its request (the
        // backend answers only once the test lets go of its state).
        PublishGameActivity form;
        // The backend's answer waits until this block ends, so it reaches the form only after My
        // games is destroyed; the form must still fill in the game's name.
        synchronized (backend) {
            form = Robolectric.buildActivity(PublishGameActivity.class, edit).setup().get();
            screen.destroy();
        }
        waitFor(() -> "Halo 3".equals(((TextView) form.findViewById(R.id.edi_publish_name_game)).getText().toString()));
    }

    private MyGamesActivity open() throws Exception {
        screen = Robolectric.buildActivity(MyGamesActivity.class).setup();
        MyGamesActivity myGames = screen.get();
        final ViewPager pager = myGames.findViewById(R.id.vp_explore);
        // Callers read tabs right after open returns, which the wait on the adapter allows.
        waitFor(() -> pager.getAdapter() != null);
        return myGames;
    }

    /** The list of a tab, shown. */
    private static RecyclerView rows(MyGamesActivity myGames, int tab) {
        ((ViewPager) myGames.findViewById(R.id.vp_explore)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        // The tag follows the format a fragment pager adapter gives its pages, pager id then
        // position. Tab 4 is the history page, which has its own list id.
        return (RecyclerView) myGames.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_explore + ":" + tab).getView()
                .findViewById(tab == 4 ? R.id.rv_history : R.id.rv_my_games);
    }

    private static List<String> names(MyGamesActivity myGames, int tab) {
        return texts(rows(myGames, tab), R.id.txt_nick_gamer);
    }

    /** The game the asking player gave in each ended trade of the history tab. */
    private static List<String> history(MyGamesActivity myGames) {
        return texts(rows(myGames, 4), R.id.txt_name_game_me);
    }

    private static List<String> texts(RecyclerView rows, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Reads the RecyclerView's laid-out children in position order, one text per row.
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
