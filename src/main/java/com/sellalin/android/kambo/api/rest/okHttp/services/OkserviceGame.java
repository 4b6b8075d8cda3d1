/*
 * Searches games by name: the key is forwarded as the name URL parameter of a new GamesAllSuggest
 * request, together with the response and error handlers.
 */
package com.sellalin.android.kambo.api.rest.okHttp.services;

import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpAllResponse;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkhttpError;
import com.sellalin.android.kambo.api.rest.okHttp.request.GamesAllSuggest;

public class OkserviceGame {

    public void searchGame(final String key, final OkHttpAllResponse okHttpAllResponse, final OkhttpError okhttpError){
        new GamesAllSuggest().makeRequest(key, okHttpAllResponse, okhttpError);
    }

}
