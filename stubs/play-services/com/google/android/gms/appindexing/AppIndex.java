// Stand-in for the Google Play services class of this name, which is not served with the Support
// Library. App Indexing is a Play services feature that is not on this host: starting and ending an
// action does nothing visible.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    /**
     * A String here, unlike Play services' Api type.
     */
    public static final Object API = "AppIndex.API";

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    public static class AppIndexApi {

        public void start(GoogleApiClient client, Action action) {
        }

        public void end(GoogleApiClient client, Action action) {
        }
    }
}
