// Stand-in for Amazon Mobile Ads' load error.
package com.amazon.device.ads;

public final class AdError {
    AdError() { }
}
