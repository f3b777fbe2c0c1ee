// Stand-in for Amazon Mobile Ads' targeting options (none are used).
package com.amazon.device.ads;

public final class AdTargetingOptions { }
