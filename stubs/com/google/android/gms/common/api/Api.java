// Stand-in for Google Play services' API token, named when building a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api { }
