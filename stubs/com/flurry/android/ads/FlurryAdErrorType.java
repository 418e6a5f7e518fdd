// Stand-in for the Flurry SDK's FlurryAdErrorType, not the real SDK.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH, RENDER
}
