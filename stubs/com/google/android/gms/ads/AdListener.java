// Stand-in for Google Mobile Ads' AdListener (Google Play services), not the real SDK.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when the user has closed a shown ad. */
    public void onAdClosed() {
    }
}
