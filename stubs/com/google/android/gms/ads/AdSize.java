// Stand-in for Google Mobile Ads' banner size.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Drops both numbers; the real AdSize keeps them.
     */
    public AdSize(int width, int height) { }
}
