/*
 * Signs a user in, lays out the ChangingActivity screen and checks that its texts list ten games
 * with their consoles in order, then checks that the SearchingActivity grid holds no item views.
 */
package com.sellalin.android.kambo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SampleGridsTest extends Harness {

    @Test
    public void changingShowsItsTenGamesAndSearchingAnEmptyGrid() {
        signIn(backend.addUser("ana", "clave1", "ana@x.com", "Ana"));
        Activity changing = Robolectric.buildActivity(ChangingActivity.class).setup().get();
        View screen = changing.getWindow().getDecorView();
        // Tall enough for all four rows.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        // RecyclerView creates its item views only during layout, so without this measure and
        // layout pass no game text would be on screen to collect.
        screen.layout(0, 0, 480, 1600);

        List<String> games = new ArrayList<>();
        // The expected list alternates name and console: Game 1, PS2, Game 2, Wii, and so on up to
        // Game 10, Xbox, which makes 20 strings.
        String[] consoles = {"PS2", "Wii", "PS2", "Wii", "Xbox", "PS2", "Wii", "PS2", "Wii", "Xbox"};
        for (int i = 0; i < consoles.length; i++) {
            games.add("Game " + (i + 1));
            games.add(consoles[i]);
        }
        // indexOfSubList needs all 20 strings back to back in this order, and the failure message
        // prints every text found.
        assertTrue(texts(changing).toString(), Collections.indexOfSubList(texts(changing), games) >= 0);

        Activity searching = Robolectric.buildActivity(SearchingActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) searching.findViewById(R.id.rv_games)).getChildCount());
    }
}
