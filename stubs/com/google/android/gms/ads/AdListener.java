// Stand-in for Google Mobile Ads' ad listener (declares no attachAds/adsLoaded: the app's subclasses use those names).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() { }
}
