// Stand-in for Google Play games services' players API.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Players {
    Player getCurrentPlayer(GoogleApiClient client);
}
