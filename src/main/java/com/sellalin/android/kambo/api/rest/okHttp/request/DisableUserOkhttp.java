package com.sellalin.android.kambo.api.rest.okHttp.request;

import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpCommunOperation;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkhttpResponse;
import com.sellalin.android.kambo.api.rest.okHttp.base.RequestOkHttp;
import com.sellalin.android.kambo.util.states.MethodRequest;

public class DisableUserOkhttp extends OkHttpCommunOperation {

    /**
     *
     * Clase de Disable User el cual tiene el proposito de
     * enviar solicitud para desactivar al usuario.
     *
     * cambiar url dependiendo del tipo de token.
     *
     * @param okhttpResponse used to get the jsonObject response of the GET request.
     */
    public void makeRequest(final OkhttpResponse okhttpResponse){

        // The token type picks the path prefix. Type 1 uses /api/v1 and type 2 uses /rest/v1. The
        // rest of the deactivate path is the same for both.
        int resolverToken = resolverToken();

        RequestOkHttp request = new RequestOkHttp();

        if(resolverToken == 1){
            request.setPath("http://api-server.example:9000/api/v1/users/deactivate");
        } else if (resolverToken == 2){
            request.setPath("http://api-server.example:9000/rest/v1/users/deactivate");
        }

        request.setMethod(MethodRequest.GET);

        // The request is a GET, and only a JSON response handler is passed.
        requestJson(request, okhttpResponse);

    }

}
