/*
 * Shows past trades between two users. Each row puts the creator's game on the "me" side and the
 * receiver's game on the "other" side. The adapter is given the viewing user's nick and compares
 * it with each record's creator alias to decide which direction arrow to show. Game icons are
 * loaded at 200 by 200 in ICON mode through one ImagenCache created with the adapter, while names,
 * consoles, aliases and a relative date are set as plain text.
 */
package com.sellalin.android.kambo.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.model.DTO.HistoricalGame;

import java.util.Date;
import java.util.List;

public class HistoricalGameRecyclerAdapter extends RecyclerView.Adapter<HistoricalGameRecyclerAdapter.HistoricalViewHolder> {

    /**
     * One cache per adapter instance, shared by every row bind.
     */
    private ImagenCache imagenCache;
    private List<HistoricalGame> historicalGames;
    private String nick;

    /**
     * nick is compared with equals on every bind, so it must not be null.
     */
    public HistoricalGameRecyclerAdapter(List<HistoricalGame> historicalGames, String nick) {
        this.historicalGames = historicalGames;
        this.nick = nick;
        this.imagenCache = new ImagenCache();
    }

    @Override
    public HistoricalViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_recycler_history, viewGroup, false);

        return new HistoricalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HistoricalViewHolder historicalViewHolder, int position) {
        // The creator alias always goes on the "me" side and the receiver alias on the "other"
        // side, whoever the viewing user is; only the arrows below depend on nick.
        historicalViewHolder.txt_nick_me.setText(historicalGames.get(position).getCreatorAlias());
        historicalViewHolder.txt_nick_other.setText(historicalGames.get(position).getReceiverAlias());

        // Exactly one arrow is visible per row: to_me when the viewer created the trade, otherwise
        // to_other. INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
        if (nick.equals(historicalGames.get(position).getCreatorAlias())) {
            historicalViewHolder.img_game_to_other.setVisibility(View.INVISIBLE);
            historicalViewHolder.img_game_to_me.setVisibility(View.VISIBLE);
        } else {
            historicalViewHolder.img_game_to_me.setVisibility(View.INVISIBLE);
            historicalViewHolder.img_game_to_other.setVisibility(View.VISIBLE);
        }

        // Unlike the receiver side, the creator's game image is read without a null check, so
        // every creator game must carry an ImageGame.
        imagenCache.resolveImagen(historicalViewHolder.img_game_me,
                historicalGames.get(position).getCreatorGame().getImageGame().getImage(),
                TypeImagen.ICON, 200, 200);
        historicalViewHolder.txt_name_game_me.setText(historicalGames.get(position).getCreatorGame().getName());
        historicalViewHolder.txt_console_me.setText(historicalGames.get(position).getCreatorGame().getConsole());
        // Formats the gap from the record's date to now with minute resolution, so spans never
        // show seconds; for example, a date 90 minutes in the past reads as one hour ago.
        historicalViewHolder.txt_date_history.setText(
                DateUtils.getRelativeTimeSpanString(
                        historicalGames.get(position).getDate(),
                        new Date().getTime(),
                        DateUtils.MINUTE_IN_MILLIS
                )
        );
        // The receiver game may lack an image. getImageGame() then gives an empty ImageGame, whose
        // null id leaves the view as it was, so a recycled row can still show the previous row's
        // picture.
        if (historicalGames.get(position).getReceiverGame().getImageGame() != null) {
            imagenCache.resolveImagen(historicalViewHolder.img_game_other,
                    historicalGames.get(position).getReceiverGame().getImageGame().getImage(),
                    TypeImagen.ICON, 200, 200);
        } else {
            historicalViewHolder.img_game_other.setImageResource(R.drawable.bg_game_placeholder);
        }
        historicalViewHolder.txt_name_game_other.setText(historicalGames.get(position).getReceiverGame().getName());
        historicalViewHolder.txt_console_other.setText(historicalGames.get(position).getReceiverGame().getConsole());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return historicalGames != null ? historicalGames.size() : 0;
    }

    /**
     * Fields named "me" hold the creator's side of the trade and fields named "other" hold the
     * receiver's side, as onBindViewHolder fills them.
     */
    public static class HistoricalViewHolder extends RecyclerView.ViewHolder {

        ImageView img_game_me;
        ImageView img_game_to_me;
        TextView txt_name_game_me;
        TextView txt_console_me;
        TextView txt_nick_me;
        ImageView img_game_other;
        ImageView img_game_to_other;
        TextView txt_name_game_other;
        TextView txt_console_other;
        TextView txt_nick_other;
        TextView txt_date_history;

        public HistoricalViewHolder(View itemView) {
            super(itemView);

            img_game_me = (ImageView) itemView.findViewById(R.id.img_game_me);
            img_game_to_me = (ImageView) itemView.findViewById(R.id.img_game_to_me);
            txt_name_game_me = (TextView) itemView.findViewById(R.id.txt_name_game_me);
            txt_console_me = (TextView) itemView.findViewById(R.id.txt_console_me);
            txt_nick_me = (TextView) itemView.findViewById(R.id.txt_nick_me);

            img_game_other = (ImageView) itemView.findViewById(R.id.img_game_other);
            img_game_to_other = (ImageView) itemView.findViewById(R.id.img_game_to_other);
            txt_name_game_other = (TextView) itemView.findViewById(R.id.txt_name_game_other);
            txt_console_other = (TextView) itemView.findViewById(R.id.txt_console_other);
            txt_nick_other = (TextView) itemView.findViewById(R.id.txt_nick_other);
            txt_date_history = (TextView) itemView.findViewById(R.id.txt_date_history);
        }
    }
}
