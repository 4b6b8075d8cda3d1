package com.sellalin.android.kambo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UntilKambo {

    public UntilKambo() {
    }

    /**
     * Consulta la red activa del contexto actual de GlobalContext.
     */
    public boolean isConectedInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) GlobalContext.getActualContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public int convertDpToPixel(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
