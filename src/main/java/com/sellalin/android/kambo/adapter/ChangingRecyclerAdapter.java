/*
 * Lists games as rows of name and console text. Each row is inflated from item_recycler_game with
 * this adapter as its click listener, and the adapter passes each click on to whatever listener
 * setOnClickListener last stored. The constructor keeps the caller's list reference, so the caller
 * must notify the adapter after changing that list.
 */
package com.sellalin.android.kambo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.model.DTO.Game;

import java.util.List;

/**
 * Recycler adapter that shows each game's name and console; row clicks are forwarded to one
 * optional external listener.
 */
public class ChangingRecyclerAdapter extends RecyclerView.Adapter<ChangingRecyclerAdapter.WithmeViewHolder>
        implements View.OnClickListener{

    private View.OnClickListener listener;
    private List<Game> games;

    public ChangingRecyclerAdapter(List<Game> games){
        this.games = games;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public WithmeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
         View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_recycler_game, viewGroup,false);

        // The adapter registers itself rather than the outer listener, so setOnClickListener can
        // be called before or after rows exist; the listener is only read when a click happens.
        v.setOnClickListener(this);

        return new WithmeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(WithmeViewHolder withmeViewHolder, int position) {
        Game game = games.get(position);

        // Name and console are bound; the image view is left as the layout inflates it.
        withmeViewHolder.txt_name_game.setText(game.getName());
        withmeViewHolder.txt_console_game.setText(game.getConsole_type());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return  games != null ? games.size() : 0;
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a row click is dropped.
        if (listener != null)
            listener.onClick(v);
    }

    public static class WithmeViewHolder extends RecyclerView.ViewHolder {

        ImageView img_game;
        TextView txt_name_game;
        TextView txt_console_game;

        WithmeViewHolder(View itemView) {
            super(itemView);

            img_game = (ImageView) itemView.findViewById(R.id.img_game);
            // The name text is found by the txt_nick_gamer id, so the row layout must contain that
            // id.
            txt_name_game = (TextView) itemView.findViewById(R.id.txt_nick_gamer);
            txt_console_game = (TextView) itemView.findViewById(R.id.txt_console_game);
        }
    }
}
