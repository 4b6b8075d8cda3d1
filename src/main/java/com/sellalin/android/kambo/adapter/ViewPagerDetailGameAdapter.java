/*
 * Each page is a new ImageView that is added to the pager container and returned as the page's key
 * object. isViewFromObject then matches by identity, and destroyItem removes that same view. The
 * number of pages is the size of the image list.
 */
package com.sellalin.android.kambo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.model.DTO.ImageGame;

import java.util.List;

/**
 * One page per photo of a game: the photo's own bitmap when it has one, otherwise the image its id
 * names, through the image cache.
 */
public class ViewPagerDetailGameAdapter extends PagerAdapter {

    private final Context context;
    private final List<ImageGame> imageGames;
    /**
     * One cache is shared by all pages of this adapter.
     */
    private final ImagenCache imagenCache = new ImagenCache();

    public ViewPagerDetailGameAdapter(Context context, List<ImageGame> imageGames) {
        this.context = context;
        this.imageGames = imageGames;
    }

    @Override
    public int getCount() {
        return imageGames.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ImageGame imageGame = imageGames.get(position);
        // A bitmap already held on the ImageGame is shown first, and the cache is asked only when
        // there is none.
        if (imageGame.getBitmap() != null) {
            imageView.setImageBitmap(imageGame.getBitmap());
        } else {
            // Published photos are cropped to 800x450.
            imagenCache.resolveImagen(imageView, imageGame.getImage(), TypeImagen.NONE, 800, 450);
        }

        // Every page fills the whole container.
        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
