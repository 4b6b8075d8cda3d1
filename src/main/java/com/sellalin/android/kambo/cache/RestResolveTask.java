/*
 * Runs ImagenCache.callService for one BeanImagenCache on a background thread. It returns nothing
 * to onPostExecute.
 */
package com.sellalin.android.kambo.cache;

import android.os.AsyncTask;
import android.util.Log;

class RestResolveTask extends AsyncTask<BeanImagenCache, Void, Void> {

    private static final String TAG = "RestResolveTask";
    private BeanImagenCache beanImagenCache;

    @Override
    protected Void doInBackground(BeanImagenCache... beanImagenCacheParametro) {
        System.out.println("dentro RestResolveTask");

        // More than one parameter is only logged, and no service call is made.
        if (beanImagenCacheParametro.length > 1) {
            Log.e(TAG, "No puedes tener mas de un parametro");
        } else {

            this.beanImagenCache = beanImagenCacheParametro[0];

            this.beanImagenCache.getImagenCache().callService(this.beanImagenCache);

        }

        return null;
    }
}
