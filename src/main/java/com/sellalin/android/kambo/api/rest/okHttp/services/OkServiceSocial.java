/*
 * Entry points for the two cookie-authenticated user lookups: requestGoogle fetches users/user,
 * and requestFindUserCookie fetches users/me with a 400 handler. Each call creates a fresh request
 * object.
 */
package com.sellalin.android.kambo.api.rest.okHttp.services;

import com.sellalin.android.kambo.api.rest.okHttp.base.OkhttpResponse;
import com.sellalin.android.kambo.api.rest.okHttp.base.OkhttpResponse400;
import com.sellalin.android.kambo.api.rest.okHttp.request.FindUserCookieOkhttp;
import com.sellalin.android.kambo.api.rest.okHttp.request.GoogleUserOkhttp;

public class OkServiceSocial {

    public void requestGoogle(OkhttpResponse okhttpResponse){
        new GoogleUserOkhttp().makeRequest(okhttpResponse);
    }

    public void requestFindUserCookie(OkhttpResponse okhttpResponse, OkhttpResponse400 okhttpResponse400){
        new FindUserCookieOkhttp().makeRequest(okhttpResponse, okhttpResponse400);
    }

}
