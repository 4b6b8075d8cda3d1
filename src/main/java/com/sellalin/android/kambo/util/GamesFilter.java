/*
 * Runs Android's Filter cycle for the games autocomplete: performFiltering builds the matching
 * list off the UI thread, publishResults hands it to the adapter, and convertResultToString turns
 * the chosen game into its name. allGames is read but never changed.
 */
package com.sellalin.android.kambo.util;

import android.widget.Filter;

import com.sellalin.android.kambo.adapter.AutoCompleteGamesAdapter;
import com.sellalin.android.kambo.model.DTO.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filtra por nombre los juegos del adaptador; el resultado queda en filteredGames.
 */
public class GamesFilter extends Filter {

    private final AutoCompleteGamesAdapter adapter;
    private final List<Game> allGames;

    public GamesFilter(AutoCompleteGamesAdapter adapter, List<Game> allGames) {
        this.adapter = adapter;
        this.allGames = allGames;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<Game> games = new ArrayList<>();
        // A null constraint becomes "", which every name contains, so all games with a non-null
        // name match; a game with a null name never matches. Example: " che " becomes "che" and
        // matches "Chess".
        String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());

        for (Game game : allGames) {
            if (game.getName() != null && game.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                games.add(game);
            }
        }

        FilterResults results = new FilterResults();
        results.values = games;
        results.count = games.size();
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.setFilteredGames((List<Game>) results.values);
        // An empty result invalidates the adapter's data instead of reporting a change.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return ((Game) resultValue).getName();
    }
}
