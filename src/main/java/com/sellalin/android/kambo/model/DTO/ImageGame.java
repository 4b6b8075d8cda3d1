package com.sellalin.android.kambo.model.DTO;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One picture of a game or a user: the backend image id (Base64 content while uploading) and its
 * decoded bitmap, which stays on the device.
 */
public class ImageGame {

    @JsonProperty("image")
    private String image;
    @JsonProperty("fileName")
    private String fileName;
    /**
     * principal and status have only setters here, yet they still reach the JSON through their
     * field annotations.
     */
    @JsonProperty("principal")
    private boolean principal;
    @JsonProperty("status")
    private boolean status;
    /**
     * Ignored by Jackson and transient, so the bitmap is never sent and is null on every object
     * read from JSON.
     */
    @JsonIgnore
    private transient Bitmap bitmap;

    public ImageGame() {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPrincipal(boolean principal) {
        this.principal = principal;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
