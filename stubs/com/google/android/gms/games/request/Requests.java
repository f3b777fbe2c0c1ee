// Stand-in for Google Play games services' requests API (gifts and wishes between players).
package com.google.android.gms.games.request;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface Requests {
    Intent getInboxIntent(GoogleApiClient client);
    ArrayList<GameRequest> getGameRequestsFromInboxResponse(Intent response);
    ArrayList<GameRequest> getGameRequestsFromBundle(Bundle bundle);
    PendingResult<LoadRequestsResult> loadRequests(GoogleApiClient client, int direction, int types, int sortOrder);
    PendingResult<UpdateRequestsResult> acceptRequests(GoogleApiClient client, List<String> requestIds);
    Intent getSendIntent(GoogleApiClient client, int type, byte[] payload, int lifetimeDays, Bitmap icon, String description);

    /**
     * Neither result here has a status or a release call, unlike the real results, which are also
     * Result and Releasable.
     */
    interface LoadRequestsResult {
        GameRequestBuffer getRequests(int type);
    }

    interface UpdateRequestsResult {
        Set<String> getRequestIds();
        /** 0 = success. */
        int getRequestOutcome(String requestId);
    }
}
