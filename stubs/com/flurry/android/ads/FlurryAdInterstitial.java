// Stand-in for the Flurry SDK's FlurryAdInterstitial, not the real SDK. A fetch answers later on
// the main thread, as the network would: fetched once FlurryAgent.init has run, else an error.
// A fetched ad, once displayed, plays through: the listener hears display, video completed and
// close in turn.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.flurry.android.FlurryAgent;

public class FlurryAdInterstitial {
    private final String adSpace;
    private FlurryAdInterstitialListener listener;
    private boolean fetched;
    private boolean destroyed;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (destroyed || listener == null)
                    return;
                if (!FlurryAgent.isInitialized()) {
                    listener.onError(FlurryAdInterstitial.this, FlurryAdErrorType.FETCH, 1);
                    return;
                }
                fetched = true;
                listener.onFetched(FlurryAdInterstitial.this);
            }
        });
    }

    public void displayAd() {
        if (!fetched || destroyed) {
            if (listener != null)
                listener.onError(this, FlurryAdErrorType.RENDER, 2);
            return;
        }
        fetched = false;
        if (listener == null)
            return;
        listener.onDisplay(this);
        listener.onVideoCompleted(this);
        listener.onClose(this);
    }

    public void destroy() {
        destroyed = true;
        fetched = false;
    }
}
