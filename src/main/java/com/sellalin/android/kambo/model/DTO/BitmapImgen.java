package com.sellalin.android.kambo.model.DTO;

import android.graphics.Bitmap;

/**
 * Una imagen recortada y la extension de su archivo.
 */
public class BitmapImgen {

    /**
     * No checks here: both fields stay null until their setters run.
     */
    private Bitmap bitmap;
    private String type;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
