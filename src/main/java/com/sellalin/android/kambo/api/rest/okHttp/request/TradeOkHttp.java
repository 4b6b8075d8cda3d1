package com.sellalin.android.kambo.api.rest.okHttp.request;

import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpAllResponse;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpCommunOperation;
import com.sellalin.android.kambo.api.rest.okHttp.base.RequestOkHttp;
import com.sellalin.android.kambo.model.DTO.requestRest.TradesInitStatusBody;
import com.sellalin.android.kambo.util.states.MethodRequest;

public class TradeOkHttp extends OkHttpCommunOperation {

    /**
     * Method to make Request of the Trades Init Status.
     *
     * @param okHttpAllResponse used to get the jsonObject response of the POST request.
     * @param idGame game id sent in the request body.
     */
    public void makeRequest(final String idGame, final OkHttpAllResponse okHttpAllResponse){

        RequestOkHttp requestOkHttp = new RequestOkHttp();

        // Token type 1 maps to the /api/v1 prefix and type 2 to /rest/v1. The rest of the path is
        // the same.
        int resolverToken = resolverToken();

        if(resolverToken == 1){
            requestOkHttp.setPath("http://api-server.example:9000/api/v1/trades/init/status");
        } else if (resolverToken == 2){
            requestOkHttp.setPath("http://api-server.example:9000/rest/v1/trades/init/status");
        }

        requestOkHttp.setMethod(MethodRequest.POST);
        // The game id travels in the JSON body, not as a URL parameter.
        requestOkHttp.setJsonBody(new TradesInitStatusBody(idGame));

        requestAllHttpCodes(requestOkHttp, okHttpAllResponse);
    }
}
