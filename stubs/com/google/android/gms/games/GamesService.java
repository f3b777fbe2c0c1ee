// Stand-in for the Google Play games service itself: holds, for the one local player, what the service would hold.
package com.google.android.gms.games;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.GameRequestBuffer;
import com.google.android.gms.games.request.Requests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GamesService implements Achievements, Leaderboards, Players, Requests {
    static final GamesService INSTANCE = new GamesService();

    /** Ids of the unlocked achievements. */
    public static final Set<String> UNLOCKED_ACHIEVEMENTS = new LinkedHashSet<>();
    /** Best submitted score per leaderboard id. */
    public static final Map<String, Long> SUBMITTED_SCORES = new HashMap<>();
    /** Requests other players sent that wait in this player's inbox. */
    public static final List<GameRequest> INBOX = new ArrayList<>();
    /** Extra of the inbox screen's result intent (and of a connection hint): the chosen request ids (ArrayList<String>). */
    public static final String EXTRA_REQUEST_IDS = "com.google.android.gms.games.REQUEST_IDS";

    private static final Player LOCAL_PLAYER = () -> "Player";
    private static int lastRequestId;

    private GamesService() { }

    /** Another player (only a test) sends this player a request of GameRequest.TYPE_GIFT or TYPE_WISH. */
    public static GameRequest receive(final int type, final String senderName) {
        final String id = "request-" + (++lastRequestId);
        final Player sender = () -> senderName;
        final GameRequest request = new GameRequest() {
            @Override public String getRequestId() { return id; }
            @Override public Player getSender() { return sender; }
            @Override public int getType() { return type; }
        };
        INBOX.add(request);
        return request;
    }

    private static void requireConnected(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    @Override
    public void unlock(GoogleApiClient client, String id) {
        requireConnected(client);
        UNLOCKED_ACHIEVEMENTS.add(id);
    }

    @Override
    public Intent getAchievementsIntent(GoogleApiClient client) {
        requireConnected(client);
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    @Override
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        requireConnected(client);
        // Keeps the larger score for every leaderboard; the real service keeps the best score by
        // each leaderboard's own order, which may favour smaller scores.
        SUBMITTED_SCORES.merge(leaderboardId, score, Math::max);
    }

    @Override
    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        requireConnected(client);
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }

    @Override
    public Player getCurrentPlayer(GoogleApiClient client) {
        return client.isConnected() ? LOCAL_PLAYER : null;
    }

    @Override
    public Intent getInboxIntent(GoogleApiClient client) {
        requireConnected(client);
        return new Intent("com.google.android.gms.games.SHOW_REQUEST_INBOX");
    }

    @Override
    public ArrayList<GameRequest> getGameRequestsFromInboxResponse(Intent response) {
        return waitingRequests(response.getStringArrayListExtra(EXTRA_REQUEST_IDS));
    }

    @Override
    public ArrayList<GameRequest> getGameRequestsFromBundle(Bundle bundle) {
        return waitingRequests(bundle.getStringArrayList(EXTRA_REQUEST_IDS));
    }

    /** The waiting requests with these ids, in their order; null when no ids were given. */
    private static ArrayList<GameRequest> waitingRequests(List<String> ids) {
        if (ids == null) return null;
        final ArrayList<GameRequest> found = new ArrayList<>();
        for (String id : ids) {
            for (GameRequest r : INBOX) {
                if (r.getRequestId().equals(id)) found.add(r);
            }
        }
        return found;
    }

    /** Only inbound requests exist here; direction and sort order change nothing. */
    @Override
    public PendingResult<LoadRequestsResult> loadRequests(GoogleApiClient client, int direction, int types, int sortOrder) {
        requireConnected(client);
        final List<GameRequest> loaded = new ArrayList<>(INBOX);
        return new PendingResult<LoadRequestsResult>(type -> {
            final List<GameRequest> ofType = new ArrayList<>();
            for (GameRequest r : loaded) {
                if (r.getType() == type && (type & types) != 0) ofType.add(r);
            }
            return new GameRequestBuffer(ofType);
        }) { };
    }

    /** An accepted request leaves the inbox (outcome 0); an id not waiting there fails (outcome 1). */
    @Override
    public PendingResult<UpdateRequestsResult> acceptRequests(GoogleApiClient client, List<String> requestIds) {
        requireConnected(client);
        final Map<String, Integer> outcomes = new LinkedHashMap<>();
        for (String id : requestIds) {
            outcomes.put(id, INBOX.removeIf(r -> r.getRequestId().equals(id)) ? 0 : 1);
        }
        return new PendingResult<UpdateRequestsResult>(new UpdateRequestsResult() {
            @Override public Set<String> getRequestIds() { return outcomes.keySet(); }
            @Override public int getRequestOutcome(String id) { return outcomes.getOrDefault(id, 1); }
        }) { };
    }

    @Override
    public Intent getSendIntent(GoogleApiClient client, int type, byte[] payload, int lifetimeDays, Bitmap icon,
            String description) {
        // The type, payload, lifetime, icon and description are ignored, and the returned intent
        // carries none of them.
        requireConnected(client);
        return new Intent("com.google.android.gms.games.SEND_REQUEST");
    }
}
