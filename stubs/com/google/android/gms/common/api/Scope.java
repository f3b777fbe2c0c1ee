// Stand-in for Google Play services' OAuth scope token, named when building a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Scope { }
