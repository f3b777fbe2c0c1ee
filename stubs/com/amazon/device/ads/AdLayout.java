// Stand-in for Amazon Mobile Ads' banner view: an empty View whose loadAd reports on the main looper (loaded once an app key is set); no network.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdLayout extends View implements Ad {
    private AdListener adListener;
    private boolean destroyed;

    public AdLayout(Activity activity, AdSize size) { super(activity); }

    public void setListener(AdListener listener) { this.adListener = listener; }

    /** Returns whether a load was started. */
    public boolean loadAd(AdTargetingOptions options) {
        if (destroyed) return false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || adListener == null) return;
            // Only a missing app key fails here; the real service can also fail, for example when
            // it has no ad to fill.
            if (AdRegistration.appKey == null) adListener.onAdFailedToLoad(this, new AdError());
            else adListener.onAdLoaded(this, new AdProperties());
        });
        return true;
    }

    public void destroy() { destroyed = true; }
}
