// Part of the stand-in for the platform SDK (net.netmarble.*): the Google API client that
// connecting the Google+ channel built.
package net.netmarble;

import com.google.android.gms.common.api.GoogleApiClient;

import net.netmarble.impl.ServiceState;

public class GooglePlus {
    public static GoogleApiClient getGoogleAPIClient() {
        return ServiceState.current.googlePlusClient;
    }
}
