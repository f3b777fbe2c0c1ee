// Stand-in for Amazon Mobile Ads' ad handle (an AdLayout is one).
package com.amazon.device.ads;

public interface Ad { }
