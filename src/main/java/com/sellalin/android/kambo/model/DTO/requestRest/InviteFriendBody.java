package com.sellalin.android.kambo.model.DTO.requestRest;

import java.util.List;

/**
 * Body of the invitation request: the friends' email addresses.
 */
public class InviteFriendBody {

    private List<String> emails;

    /**
     * Keeps the caller's list itself, so later changes to it show up in the body.
     */
    public InviteFriendBody(List<String> emails) {
        this.emails = emails;
    }
}
