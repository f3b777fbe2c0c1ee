// Stand-in for Amazon Mobile Ads' banner sizes.
package com.amazon.device.ads;

public final class AdSize {
    public static final AdSize SIZE_300x50 = new AdSize();
    public static final AdSize SIZE_600x90 = new AdSize();

    private AdSize() { }
}
