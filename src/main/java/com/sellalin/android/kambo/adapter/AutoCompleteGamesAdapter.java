package com.sellalin.android.kambo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.model.DTO.Game;
import com.sellalin.android.kambo.util.GamesFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter for the AutoCompleteTextView
 */
public class AutoCompleteGamesAdapter extends ArrayAdapter<Game> {
    /**
     * Items the dropdown shows; it starts empty, so nothing is listed until a filter run replaces
     * it through setFilteredGames.
     */
    public List<Game> filteredGames;
    private List<Game> games;

    /**
     * The full list passed to super is kept as the source for filtering, while the count and views
     * come from filteredGames.
     */
    public AutoCompleteGamesAdapter(Context context, List<Game> games) {
        super(context, 0, games);

        this.filteredGames = new ArrayList<>();
        this.games = games;
    }

    @Override
    public int getCount() {
        // Counts the filtered list rather than the base list, so the dropdown size follows the
        // last filter result.
        return this.filteredGames.size();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // A new filter is built on every call, always searching the full games list and writing
        // results back through this adapter.
        return new GamesFilter(this, this.games);
    }

    @Override
    public Game getItem(int position) {
        // The item the drop-down shows at position, matching getCount and getView.
        return this.filteredGames.get(position);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Position indexes filteredGames, matching getCount.
        Game game = this.filteredGames.get(position);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_autocomplete, parent, false);

        TextView txt_item = (TextView) view.findViewById(R.id.txt_item_autocomplete);
        txt_item.setText(game.getName());

        // Return the completed view to render on screen
        return view;
    }

    public Game filteredGame(int position){
        return this.filteredGames.get(position);
    }

    public List<Game> getFilteredGames(){
        return this.filteredGames;
    }

    /**
     * Replaces the filtered list, not the source list, so later filters still search every game.
     */
    public void setFilteredGames(List<Game> filteredGames) {
        this.filteredGames = filteredGames;
    }

}
