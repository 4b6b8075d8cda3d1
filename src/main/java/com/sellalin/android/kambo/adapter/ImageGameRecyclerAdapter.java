/*
 * Shows the image slots of a game being published, one row per entry of game.getImages(). A
 * non-null entry shows its picture with a delete button; a null entry shows a placeholder with an
 * add button. A picture comes from the entry's own bitmap when present; otherwise it is fetched on
 * a worker thread through ImagenCache and stored back on the entry, so later binds reuse it.
 * Deleting a slot removes it from the game's image list and hands the game back to the
 * PublishGameActivity through actualizeAdapter.
 */
package com.sellalin.android.kambo.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalin.android.kambo.PublishGameActivity;
import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.model.DTO.Game;
import com.sellalin.android.kambo.model.DTO.ImageGame;
import com.sellalin.android.kambo.util.GlobalContext;

public class ImageGameRecyclerAdapter extends RecyclerView.Adapter<ImageGameRecyclerAdapter.ImageGameViewHolder>
        implements View.OnClickListener {

    private View.OnClickListener listener;
    /**
     * Used from worker threads, through resolveImagenSyncronic, as well as from the UI thread.
     */
    private ImagenCache imagenCache = new ImagenCache();
    private final Game game;
    private PublishGameActivity publishGameActivity;

    public ImageGameRecyclerAdapter(PublishGameActivity publishGameActivity, Game game) {
        this.game = game;
        this.publishGameActivity = publishGameActivity;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ImageGameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_recycler_image_game, viewGroup, false);

        v.setOnClickListener(this);

        return new ImageGameViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ImageGameViewHolder imageGameViewHolder, final int position) {
        // Labels the row with its bound position, e.g. "Pos:2" for the third slot.
        imageGameViewHolder.txt_num_item.setText("Pos:"+ position);
        final ImageGame imageGame = game.getImages().get(position);

        // Null entries stand for empty slots and fall through to the add-button branch.
        if (imageGame != null) {
            if (imageGame.getImage() != null) {
                if(imageGame.getBitmap() != null) {
                    imageGameViewHolder.img_game.setImageBitmap(imageGame.getBitmap());
                    this.game.getImages().get(position).setBitmap(imageGame.getBitmap());
                }else {
                    // Load the bitmap off the UI thread, then show it
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Blocks this worker thread while the image is resolved at 100 by 100
                            // with TypeImagen.NONE. The result is kept on the entry, so a later
                            // bind of the same entry takes the bitmap branch above.
                            final Bitmap bitmap = imagenCache.resolveImagenSyncronic(
                                    imageGame.getImage(), TypeImagen.NONE, 100, 100
                            );
                            imageGame.setBitmap(bitmap);
                            // Views may only be touched on the UI thread, so the result is posted
                            // to the activity GlobalContext reports as current.
                            GlobalContext.getActualActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only while the holder still shows this slot.
                                    if (imageGameViewHolder.getAdapterPosition() == position) {
                                        imageGameViewHolder.img_game.setImageBitmap(bitmap);
                                    }
                                    // Every finished load closes the shared progress dialog,
                                    // whether or not the row still shows this slot.
                                    GlobalContext.closeProgressDialog();
                                }
                            });

                        }
                    }).start();
                }

            } else if (imageGame.getBitmap() != null) {
                // An entry with no image id but a bitmap of its own is shown directly, without any
                // loading.
                imageGameViewHolder.img_game.setImageBitmap(imageGame.getBitmap());
            }

            imageGameViewHolder.img_add.setVisibility(View.GONE);
            imageGameViewHolder.img_delete.setVisibility(View.VISIBLE);

            // The click handler captures the position this row was bound with, and that is the
            // index deleteImage removes.
            imageGameViewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                       imageGameViewHolder.txt_num_item.setText("Eliminada: "+ position);
                    deleteImage(position);
                }

            });
        } else {
            imageGameViewHolder.img_game.setImageResource(R.drawable.bg_game_placeholder);
            imageGameViewHolder.img_add.setVisibility(View.VISIBLE);
            imageGameViewHolder.img_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null image list yields zero rows.
        return game.getImages() != null ? game.getImages().size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onClick(v);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the entry, tells the RecyclerView so the row animates out, then lets the activity
     * refresh with the changed game.
     */
    private void deleteImage(int position) {
        this.game.getImages().remove(position);
        notifyItemRemoved(position);
        this.publishGameActivity.actualizeAdapter(this.game, true);
    }

    public static class ImageGameViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_game;
        private ImageView img_delete;
        private ImageView img_add;
        private TextView txt_num_item;

        ImageGameViewHolder(View itemView) {
            super(itemView);

            img_game = (ImageView) itemView.findViewById(R.id.img_image_game);
            img_delete = (ImageView) itemView.findViewById(R.id.img_delete_game);
            img_add = (ImageView) itemView.findViewById(R.id.img_add_game);
            txt_num_item = (TextView) itemView.findViewById(R.id.txt_num_item);
        }
    }
}
