/*
 * Groups the image to resolve, a weak reference to the view that should show it, and the
 * ImagenCache that does the work. One instance is passed as the single parameter to
 * DiskResolveTask and RestResolveTask.
 */
package com.sellalin.android.kambo.cache;

import android.widget.ImageView;

import com.sellalin.android.kambo.model.DTO.Imagen;

import java.lang.ref.WeakReference;

class BeanImagenCache {

    private Imagen imagen;
    /**
     * A weak reference so that a pending task does not keep a view alive. Readers must handle both
     * a null reference and a cleared one whose get() returns null.
     */
    private WeakReference<ImageView> imageView;
    private ImagenCache imagenCache;


    /**
     * The constructor stores the three references as given; nothing here checks for null.
     */
    public BeanImagenCache(Imagen imagen, WeakReference<ImageView> imageView, ImagenCache imagenCache) {
        this.imagen = imagen;
        this.imageView = imageView;
        this.imagenCache = imagenCache;

    }

    public Imagen getImagen() {
        return imagen;
    }

    public void setImagen(Imagen imagen) {
        this.imagen = imagen;
    }

    public WeakReference<ImageView> getImageView() {
        return imageView;
    }

    public void setImageView(WeakReference<ImageView> imageView) {
        this.imageView = imageView;
    }

    public ImagenCache getImagenCache() {
        return imagenCache;
    }

    public void setImagenCache(ImagenCache imagenCache) {
        this.imagenCache = imagenCache;
    }


}
