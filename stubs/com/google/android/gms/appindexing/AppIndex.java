// Stand-in for Google App Indexing (Google Play services), not the real SDK.
package com.google.android.gms.appindexing;

public final class AppIndex {
    /** The API a GoogleApiClient is built with. */
    public static final String API = "AppIndex.API";

    private AppIndex() {
    }
}
