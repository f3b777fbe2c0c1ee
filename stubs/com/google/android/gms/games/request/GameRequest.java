// Stand-in for Google Play games services' game request (a gift or a wish sent by another player).
package com.google.android.gms.games.request;

import com.google.android.gms.games.Player;

public interface GameRequest {
    int TYPE_GIFT = 1;
    int TYPE_WISH = 2;

    String getRequestId();
    Player getSender();
    int getType();
}
