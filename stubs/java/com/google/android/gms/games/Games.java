// Stand-in for Google Play Services' games API (Google sign-in is not rebuilt).
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final Object API = "Games.API";
    public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final class Players {
        /** The signed-in player's id while the client is connected, else null. */
        public static String getCurrentPlayerId(GoogleApiClient client) {
            return client.isConnected() ? GoogleApiClient.accountPlayerId : null;
        }
    }
}
