/*
 * Requests user deactivation by creating a new DisableUserOkhttp for each call and forwarding the
 * JSON callback.
 */
package com.sellalin.android.kambo.api.rest.okHttp.services;

import com.sellalin.android.kambo.api.rest.okHttp.base.OkhttpResponse;
import com.sellalin.android.kambo.api.rest.okHttp.request.DisableUserOkhttp;

public class OkserviceUser {
    public void disableUser(final OkhttpResponse okhttpResponse){
        new DisableUserOkhttp().makeRequest(okhttpResponse);
    }

}
