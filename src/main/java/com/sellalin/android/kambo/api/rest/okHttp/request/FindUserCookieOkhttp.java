/*
 * Fetches the current user's profile with a GET to the rest users/me endpoint. It authenticates
 * with the session cookie and XSRF token saved in the app's private preferences, and hands a
 * separate handler for 400 replies to the shared base operation.
 */
package com.sellalin.android.kambo.api.rest.okHttp.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpCommunOperation;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkhttpResponse;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkhttpResponse400;
import com.sellalin.android.kambo.api.rest.okHttp.base.RequestOkHttp;
import com.sellalin.android.kambo.util.GlobalContext;
import com.sellalin.android.kambo.util.states.MethodRequest;

public class FindUserCookieOkhttp extends OkHttpCommunOperation{

    /**
     * Reads credentials from the current activity's preferences, so GlobalContext must hold an
     * activity when this is called.
     */
    public void makeRequest(final OkhttpResponse okhttpResponse, final OkhttpResponse400 okhttpResponse400){
        SharedPreferences preferences = GlobalContext.getActualActivity()
                .getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // getString returns null for either value when nothing was saved under that key.
        String cookies = preferences.getString("cookies",null);
        String xsrf = preferences.getString("xsrf",null);
        RequestOkHttp requestOkHttp = new RequestOkHttp();
        requestOkHttp.setPath("http://api-server.example:9000/rest/v1/users/me");
        requestOkHttp.setMethod(MethodRequest.GET);
        requestOkHttp.addHeader("Cookie", cookies);
        requestOkHttp.addHeader("X-XSRF-TOKEN", xsrf);
        // The 400 handler is registered before requestJson, so the base operation already holds it
        // when the request is sent.
        replaceErro400(okhttpResponse400);
        requestJson(requestOkHttp ,okhttpResponse);
    }

}
