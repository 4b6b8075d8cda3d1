// Stand-in for the Google Play services class of this name, which is not served with the Support
// Library. App Indexing is not on this host, so the builder keeps nothing of what it is given.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    public static class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
