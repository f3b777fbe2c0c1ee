// Stand-in for Google Play games services' entry point: the APIs, all served by the local GamesService.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.request.Requests;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();
    public static final Achievements Achievements = GamesService.INSTANCE;
    public static final Leaderboards Leaderboards = GamesService.INSTANCE;
    public static final Players Players = GamesService.INSTANCE;
    public static final Requests Requests = GamesService.INSTANCE;

    private Games() { }

    /**
     * Only disconnects the client and returns nothing, while the real Games.signOut returns a
     * PendingResult of the sign-out status.
     */
    public static void signOut(GoogleApiClient client) { client.disconnect(); }
}
