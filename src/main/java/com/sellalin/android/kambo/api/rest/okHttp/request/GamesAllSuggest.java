package com.sellalin.android.kambo.api.rest.okHttp.request;

import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpAllResponse;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpCommunOperation;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkhttpError;
import com.sellalin.android.kambo.api.rest.okHttp.base.RequestOkHttp;
import com.sellalin.android.kambo.util.states.MethodRequest;

public class GamesAllSuggest extends OkHttpCommunOperation {
    /**
     * Method to make Request of the games suggested by name.
     *
     * @param name game name sent as url parameter.
     * @param okHttpAllResponse used to get the response of the GET request.
     * @param okhttpError used to handle request errors.
     */
    public void makeRequest(final String name, final OkHttpAllResponse okHttpAllResponse, final OkhttpError okhttpError){

        // Sets token type 1, which matches the /api/v1 path fixed below.
        setTypeToken(1);

        RequestOkHttp requestOkHttp = new RequestOkHttp();
        requestOkHttp.setPath("http://api-server.example:9000/api/v1/games/all/suggest");
        requestOkHttp.setMethod(MethodRequest.GET);
        setRequestProgressDialog(false);
        // The name is sent as a URL query parameter, since a GET request carries no body.
        requestOkHttp.addParamUrl("name", name);
        // The error handler is set before requestAllHttpCodes so that it covers this request.
        setOkhttpError(okhttpError);
        requestAllHttpCodes(requestOkHttp, okHttpAllResponse);
    }
}
