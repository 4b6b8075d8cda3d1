/*
 * Lists games as selectable rows. Each row shows the first image as an icon, the name, the
 * console, and a marker when the game is flagged selected. Every row view gets this adapter as
 * both its click and long-click listener, and the adapter forwards each event to the outer
 * listener set for it, if any. Images are loaded at 100 by 100 in ICON mode through one
 * ImagenCache.
 */
package com.sellalin.android.kambo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.model.DTO.Game;

import java.util.List;

public class KamboGamesOtherRecyclerAdapter extends RecyclerView.Adapter<KamboGamesOtherRecyclerAdapter.GamesOtherViewHolder>
        implements View.OnClickListener, View.OnLongClickListener{
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;
    private ImagenCache imagenCache = new ImagenCache();
    private List<Game> games;

    public KamboGamesOtherRecyclerAdapter(List<Game> games) {
        this.games = games;
    }

    /**
     * The outer listener's result is ignored and false is always returned, so the long press is
     * reported as not consumed and the view may still deliver a click when it is released.
     */
    @Override
    public boolean onLongClick(View v) {
        if( onLongClickListener != null)
            this.onLongClickListener.onLongClick(v);
        return false;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null)
            onClickListener.onClick(v);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public GamesOtherViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_recycler_games_other, viewGroup, false);

        // Rows register the adapter itself, so outer listeners can be set or replaced at any time
        // and are only read when the event happens.
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);

        return new GamesOtherViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GamesOtherViewHolder gamesOtherViewHolder, int position) {
        Game game = this.games.get(position);
        // Games without images skip loading and show the placeholder, so a recycled row does not
        // keep the previous game's picture.
        if (game.getImages() != null && !game.getImages().isEmpty())
        this.imagenCache.resolveImagen(gamesOtherViewHolder.img_game,
                game.getImages().get(0).getImage(), TypeImagen.ICON, 100, 100);
        else
            gamesOtherViewHolder.img_game.setImageResource(R.drawable.bg_game_placeholder);
        gamesOtherViewHolder.txt_name_game.setText(game.getName());
        gamesOtherViewHolder.txt_console_game.setText(game.getConsole_type());
        // The marker follows game.isSelect() on each bind, so a change to the flag shows only
        // after the row is rebound; INVISIBLE keeps the marker's space in the layout.
        if (game.isSelect())
            gamesOtherViewHolder.img_game_select.setVisibility(View.VISIBLE);
        else
            gamesOtherViewHolder.img_game_select.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return games != null ? games.size() : 0;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.onLongClickListener = listener;
    }

    public static class GamesOtherViewHolder extends RecyclerView.ViewHolder {

        ImageView img_game;
        ImageView img_game_select;
        TextView txt_name_game;
        TextView txt_console_game;

        GamesOtherViewHolder(View itemView) {
            super(itemView);

            img_game = (ImageView) itemView.findViewById(R.id.img_game);
            img_game_select = (ImageView) itemView.findViewById(R.id.img_game_select);
            // The name text is found by the txt_nick_gamer id in item_recycler_games_other.
            txt_name_game = (TextView) itemView.findViewById(R.id.txt_nick_gamer);
            txt_console_game = (TextView) itemView.findViewById(R.id.txt_console_game);
        }
    }
}
