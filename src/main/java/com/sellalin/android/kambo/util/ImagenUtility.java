/*
 * Converts images between Base64 text, byte arrays and bitmaps, and pulls the trailing suffix from
 * an image name.
 */
package com.sellalin.android.kambo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImagenUtility {

    public ImagenUtility(){
    }

    public byte[] decodeBase64(String base64){
        return Base64.decode(base64, Base64.DEFAULT);
    }

    public String encodeBase64(byte[] byteImage){
        return Base64.encodeToString(byteImage, Base64.DEFAULT);
    }

    public byte[] bitmapToBytesArray(Bitmap bmp){
        byte[] byteArray = null;
        try{
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect. Any exception, such as a
            // null bitmap, is swallowed and null is returned.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byteArray = stream.toByteArray();
        }catch(Exception e){
        }
        return byteArray;
    }

    public Bitmap base64ToBitmap(String imagenBase64){
        byte[] imageByte = this.decodeBase64(imagenBase64);
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
    }

    // Collects the trailing characters of the name up to the last digit
    public String extention(String nameImagen){
        StringBuilder extention = new StringBuilder();
        boolean numConfird = false;
        // Characters are collected right to left and reversed once a digit (codes 48–57) is found,
        // so "img2.png" gives ".png". With no digit, as in "photo.png", the result is "". Index 0
        // is never examined.
        for(int x = nameImagen.length()-1 ; x > 0 &&  !numConfird ; x-- ) {
            if (nameImagen.charAt(x) >= 48 && nameImagen.charAt(x) <= 57) {
                numConfird = true;
                extention.reverse();
            }else{
                extention.append(nameImagen.charAt(x));
            }
        }
        return (numConfird)?extention.toString():"";
    }
}
