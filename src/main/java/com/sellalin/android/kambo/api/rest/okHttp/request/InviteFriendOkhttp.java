/*
 * Sends a POST that invites friends by email, wrapping the list in an InviteFriendBody as the JSON
 * body. The endpoint prefix depends on the base class's resolverToken, and the reply goes to the
 * callback through requestAllHttpCodes.
 */
package com.sellalin.android.kambo.api.rest.okHttp.request;

import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpAllResponse;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpCommunOperation;
import com.sellalin.android.kambo.api.rest.okHttp.base.RequestOkHttp;
import com.sellalin.android.kambo.model.DTO.requestRest.InviteFriendBody;
import com.sellalin.android.kambo.util.states.MethodRequest;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendOkhttp extends OkHttpCommunOperation {

    public void makeRequest(final List<String> email, final OkHttpAllResponse okHttpAllResponse){

        List<String> param = new ArrayList<>();

        RequestOkHttp requestOkHttp = new RequestOkHttp();

        int resolverToken = resolverToken();

        // A token type of 1 selects the api/v1 path and 2 selects the rest/v1 path, the same
        // branching the other token-aware requests use.
        if(resolverToken == 1){
            requestOkHttp.setPath("http://api-server.example:9000/api/v1/users/invite");
        } else if (resolverToken == 2){
            requestOkHttp.setPath("http://api-server.example:9000/rest/v1/users/invite");
        }

        requestOkHttp.setMethod(MethodRequest.POST);
        requestOkHttp.setJsonBody(new InviteFriendBody(email));
        // Turns off the progress dialog for this request before it is sent.
        setRequestProgressDialog(false);
        requestAllHttpCodes(requestOkHttp,okHttpAllResponse);
    }

}
