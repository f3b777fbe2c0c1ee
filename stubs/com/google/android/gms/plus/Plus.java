// Stand-in for Google+ sign-in: the API and scope tokens named when building a GoogleApiClient.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Plus {
    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope();

    private Plus() { }
}
