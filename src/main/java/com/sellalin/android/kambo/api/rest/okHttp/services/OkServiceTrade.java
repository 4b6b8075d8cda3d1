/*
 * Starts the trade init status POST for a game id, creating a new TradeOkHttp on each call and
 * passing the callback through.
 */
package com.sellalin.android.kambo.api.rest.okHttp.services;

import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpAllResponse;
import com.sellalin.android.kambo.api.rest.okHttp.request.TradeOkHttp;

public class OkServiceTrade {

    public void tradesInitStatus(String idGame, OkHttpAllResponse okHttpAllResponse){
        new TradeOkHttp().makeRequest(idGame, okHttpAllResponse);
    }

}
