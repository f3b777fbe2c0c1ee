// Stand-in for Amazon Mobile Ads' registration: keeps the app key that ad loads need.
package com.amazon.device.ads;

public final class AdRegistration {
    static String appKey;

    private AdRegistration() { }

    public static void setAppKey(String key) { appKey = key; }
}
