// Stand-in for Google Play games services' buffer of loaded game requests.
package com.google.android.gms.games.request;

import java.util.List;

/**
 * Only the count can be read, while the real buffer also hands out each request and must be
 * released.
 */
public final class GameRequestBuffer {
    private final List<GameRequest> requests;

    public GameRequestBuffer(List<GameRequest> requests) { this.requests = requests; }

    public int getCount() { return requests.size(); }
}
