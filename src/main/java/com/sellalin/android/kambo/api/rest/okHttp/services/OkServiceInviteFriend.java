/*
 * Entry point for inviting friends: each call builds a new InviteFriendOkhttp and forwards the
 * email list and callback unchanged.
 */
package com.sellalin.android.kambo.api.rest.okHttp.services;

import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpAllResponse;
import com.sellalin.android.kambo.api.rest.okHttp.request.InviteFriendOkhttp;

import java.util.List;

public class OkServiceInviteFriend {
    public void inviteFriend(final List<String> email,final OkHttpAllResponse okHttpAllResponse){
        new InviteFriendOkhttp().makeRequest(email,okHttpAllResponse);
    }
}
