/*
 * Shows a user's games in a RecyclerView, one row per Game inflated from item_recycler_game.
 * onCreateViewHolder makes the adapter the click and long-click listener of every row, and it
 * passes those events on to whichever listeners were set through the setters. onBindViewHolder
 * fills a row from the game at its position. It loads the first image through an ImagenCache, sets
 * the name and console, and shows an editing overlay with delete and edit buttons only while the
 * game reports isEditing. Those buttons call back into the MyGamesFragment given to the
 * constructor, when there is one.
 */
package com.sellalin.android.kambo.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.fragment.MyGamesFragment;
import com.sellalin.android.kambo.model.DTO.Game;

import java.util.List;

public class MyGamesRecyclerAdapter extends RecyclerView.Adapter<MyGamesRecyclerAdapter.GameViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private List<Game> games;
    private List<String> sections;
    /**
     * Only the constructor that takes the fragment sets this. With the other two constructors it
     * stays null, and the delete and edit buttons ignore taps.
     */
    private MyGamesFragment myGamesFragment;

    /**
     * These are read when each event fires, not when rows are created, so a listener set after
     * rows exist still receives taps. While one is null, that kind of event is dropped.
     */
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;
    private ImagenCache imagenCache;

    @Override
    public boolean onLongClick(View v) {
        // Passes the long tap on to the outside listener, if one was set.
        if (onLongClickListener != null) {
            onLongClickListener.onLongClick(v);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    /**
     * Holds the views of one row so that binding does not repeat the findViewById lookups. The
     * name text comes from the view with id txt_nick_gamer.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {
        ImageView img_game;
        TextView txt_name_game, txt_console_game;
        ImageButton btn_delete_game, btn_edit_game;
        RelativeLayout rl_editing_mode;
        TextView title;

        GameViewHolder(View itemView) {
            super(itemView);
            img_game = itemView.findViewById(R.id.img_game);
            txt_name_game = itemView.findViewById(R.id.txt_nick_gamer);
            txt_console_game = itemView.findViewById(R.id.txt_console_game);
            btn_delete_game = itemView.findViewById(R.id.btn_delete_game);
            btn_edit_game = itemView.findViewById(R.id.btn_edit_game);
            rl_editing_mode = itemView.findViewById(R.id.rl_editing_mode);
        }

        /**
         * Finds only title and leaves every row field null, so a holder made this way cannot go
         * through onBindViewHolder, which uses img_game and both buttons.
         */
        GameViewHolder(View view, int mTextResourceid) {
            super(view);
            title = (TextView) view.findViewById(mTextResourceid);
        }
    }

    public MyGamesRecyclerAdapter(List<Game> games) {
        this.games = games;
        this.imagenCache = new ImagenCache();
    }

    public MyGamesRecyclerAdapter(List<Game> games, List<String> sections) {
        this.games = games;
        this.sections = sections;
        this.imagenCache = new ImagenCache();
    }

    public MyGamesRecyclerAdapter(List<Game> games, MyGamesFragment myGamesFragment) {
        this.games = games;
        this.myGamesFragment = myGamesFragment;
        this.imagenCache = new ImagenCache();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // RecyclerView, which then adds the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_game, viewGroup, false);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        return new GameViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final GameViewHolder gameViewHolder, int i) {
        final Game game = games.get(i);
        System.out.println(game.getName());
        // Only the first image is shown. With a null or empty list the placeholder is shown, so a
        // recycled row does not keep the image of an earlier game.
        if(game.getImages() != null && game.getImages().size() > 0){
            this.imagenCache.resolveImagen(gameViewHolder.img_game, game.getImages().get(0).getImage(), TypeImagen.ICON, 100, 100);
        } else {
            gameViewHolder.img_game.setImageResource(R.drawable.bg_game_placeholder);
        }
        gameViewHolder.txt_name_game.setText(game.getName());
        gameViewHolder.txt_console_game.setText(game.getConsole_type());
        // INVISIBLE rather than GONE keeps the overlay's space, so the row height is the same with
        // editing mode on or off. Both branches set the visibility, so a recycled row never keeps
        // the previous game's state.
        if(game.isEditing()){
            gameViewHolder.rl_editing_mode.setVisibility(View.VISIBLE);
        }else{
            gameViewHolder.rl_editing_mode.setVisibility(View.INVISIBLE);
        }

        // New listeners are attached on every bind, so each closure captures the game at this
        // position and replaces the listener left by whatever game the recycled holder showed
        // before.
        gameViewHolder.btn_delete_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyGamesRecyclerAdapter.this.myGamesFragment != null) {
                    MyGamesRecyclerAdapter.this.myGamesFragment.createDialogDeleteGame(game.getId_game(), game.getName());
                }
            }
        });

        gameViewHolder.btn_edit_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyGamesRecyclerAdapter.this.myGamesFragment != null) {
                    MyGamesRecyclerAdapter.this.myGamesFragment.goPublishGameActivity(game.getId_game());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter may be attached before the data is loaded.
        return games != null ? games.size() : 0;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener){
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * Puts an already decoded bitmap straight into the row's image, without going through
     * ImagenCache.
     */
    public void image(MyGamesRecyclerAdapter.GameViewHolder gameViewHolder, Bitmap bitmap){
        gameViewHolder.img_game.setImageBitmap(bitmap);
    }
}
