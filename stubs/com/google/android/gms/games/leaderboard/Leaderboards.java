// Stand-in for Google Play games services' leaderboards API.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Leaderboards {
    void submitScore(GoogleApiClient client, String leaderboardId, long score);
    Intent getAllLeaderboardsIntent(GoogleApiClient client);
}
