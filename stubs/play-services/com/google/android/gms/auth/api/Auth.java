// Stand-in for the Google Play services class of this name, which is not served with the Support
// Library. The sign-in intent it gives carries the Play services sign-in action, which nothing on
// this host answers.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }

    public static class GoogleSignInApi {

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }
    }
}
