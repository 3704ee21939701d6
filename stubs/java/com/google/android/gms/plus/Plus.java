// Stand-in for Google Play Services' Plus API (Google sign-in is not rebuilt).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
    public static final Object API = "Plus.API";
    public static final Object SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

    public static final class AccountApi {
        /** Signs the device's account out: the next sign-in is a new player. */
        public static void clearDefaultAccount(GoogleApiClient client) {
            GoogleApiClient.accountPlayerId = null;
        }
    }
}
