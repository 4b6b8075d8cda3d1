/*
 * Looks up an image bitmap on disk on a background thread and delivers it on the UI thread.
 * doInBackground asks ImagenCache for the disk bitmap and, when one exists, stores it on the
 * Imagen and adds it to the memory cache. onPostExecute then shows it in the ImageView if that
 * view is still alive, and releases the file lock for the image's name.
 */
package com.sellalin.android.kambo.cache;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

class DiskResolveTask extends AsyncTask<BeanImagenCache, Integer, Bitmap> {

    private static final String TAG = "DiskResolveTask";
    private BeanImagenCache beanImagenCache;

    @Override
    protected Bitmap doInBackground(BeanImagenCache... beanImagenCacheParametro) {

        System.out.println("buscando en disco ");

        Bitmap bitmapFromDisk = null;

        // With more than one parameter it only logs, and the task returns null.
        if (beanImagenCacheParametro.length > 1) {
            Log.e(TAG, "No puedes tener mas de un parametro " + DiskResolveTask.class.getSimpleName());
        } else {
            this.beanImagenCache = beanImagenCacheParametro[0];

            bitmapFromDisk = this.beanImagenCache.getImagenCache().getBitmapFormDisk(this.beanImagenCache.getImagen());

            // This name, without extension or date, is the key for both the memory cache and the
            // file lock released in onPostExecute.
            String nameFileWithOutDate = this.beanImagenCache.getImagenCache().resolveNameDiskNoExtentionDate(this.beanImagenCache.getImagen());

            if (bitmapFromDisk != null) {
                System.out.println("devuelbo el bitmap para atras");
                this.beanImagenCache.getImagen().setBitmap(bitmapFromDisk);
                this.beanImagenCache.getImagenCache().addBitmapToMemoryCache(nameFileWithOutDate, bitmapFromDisk);
            }


        }

        return bitmapFromDisk;
    }

    @Override
    protected void onPostExecute(Bitmap bitmapSearchedDisk) {
        System.out.println("result != null " + bitmapSearchedDisk);
        if (bitmapSearchedDisk != null) {
            System.out.println("onPostExecute ");
            // If the weak reference exists but its view has been collected, the bitmap is only
            // kept on the Imagen. A missing reference does nothing here.
            if (beanImagenCache.getImageView() == null || beanImagenCache.getImageView().get() == null) {
                if (beanImagenCache.getImageView() != null) {
                    System.out.println("onPostExecute  bueno");
                    beanImagenCache.getImagen().setBitmap(bitmapSearchedDisk);
                }

            } else {
                System.out.println("onPostExecute  inside malo");
                beanImagenCache.getImageView().get().setImageBitmap(bitmapSearchedDisk);
            }
        }

        // The unlock happens whether or not a bitmap was found, but only when a view reference was
        // supplied.
        if (beanImagenCache.getImageView() != null) {
            ImagenCache.unlockFile(beanImagenCache.getImagenCache().resolveNameDiskNoExtentionDate(beanImagenCache.getImagen()));
        }

    }
}
