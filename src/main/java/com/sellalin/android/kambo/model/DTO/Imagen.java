/*
 * Plain holder for one stored image: the int id and idBackend, the last update as a Date and as a
 * Unix-time string, the Base64 content, name, type, size and a decoded bitmap. id,
 * lastUpdateUnixStr, base64 and bitmap have only setters, so these values are written through this
 * class but never read back from it.
 */
package com.sellalin.android.kambo.model.DTO;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * Fila de la tabla IMAGEN: una imagen del backend guardada en disco con un tipo y un tamaño.
 */
public class Imagen {

    private int id;
    private String idBackend;
    private Date lastUpdate;
    private String lastUpdateUnixStr;
    private String base64;
    private String name;
    private int type_imagen;
    /**
     * width and height are plain ints, so an unset size reads as 0, matching the DEFAULT 0 of the
     * IMAGEN table's width and height columns.
     */
    private int width;
    private int height;
    private Bitmap bitmap;

    public void setId(int id) {
        this.id = id;
    }

    public String getIdBackend() {
        return idBackend;
    }

    public void setIdBackend(String idBackend) {
        this.idBackend = idBackend;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLastUpdateUnixStr(String lastUpdateUnixStr) {
        this.lastUpdateUnixStr = lastUpdateUnixStr;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType_imagen() {
        return type_imagen;
    }

    public void setType_imagen(int type_imagen) {
        this.type_imagen = type_imagen;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
