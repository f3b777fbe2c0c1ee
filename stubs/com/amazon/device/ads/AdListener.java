// Stand-in for Amazon Mobile Ads' ad listener.
package com.amazon.device.ads;

public interface AdListener {
    void onAdLoaded(Ad ad, AdProperties properties);
    void onAdFailedToLoad(Ad ad, AdError error);
    void onAdDismissed(Ad ad);
    void onAdCollapsed(Ad ad);
    void onAdExpanded(Ad ad);
}
