/*
 * Holds one Google API client for Plus and Games sign-in and reacts to its connection callbacks.
 * buildGoogleApiClient must run first, since connect and disconnect use the client without a null
 * check. A connection forwards the current player ID to DropBlock, and a suspension reconnects. A
 * failure either shows an error dialog or, for code 4, starts one resolution flow that blocks
 * further ones until userAuthenticated() is called.
 */
package com.lantatra.nms;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

import net.netmarble.Log;

public class GoogleApiClientWrapper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final String TAG = GoogleApiClientWrapper.class.getSimpleName();
	public static final int REQUEST_CODE_SIGN_IN = 0;
	public static final int REQUEST_CODE_OAUTH = 1;

	private Activity mActivity;

	private boolean mAuthInProgress = false;
	private GoogleApiClient mGoogleApiClient;

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.e(TAG, "onConnectionFailed");
		// With no resolution the platform error dialog is shown and nothing else is tried.
		if(!result.hasResolution()) {
			Log.e(TAG, "onConnectionFailed");
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), mActivity, REQUEST_CODE_SIGN_IN).show();
			return;
		}
		
		// The flag stops a second resolution from starting while one is running; resolvable
		// failures with other codes are ignored.
		if(!mAuthInProgress && result.getErrorCode() == 4){
			try {
				Log.e(TAG, "onConnectionFailed"+String.valueOf(result.getErrorCode()));
				mAuthInProgress = true;
				result.startResolutionForResult(mActivity, REQUEST_CODE_OAUTH);
				
			} catch(IntentSender.SendIntentException e) {
				Log.e(TAG, "onConnectionFailed");
				// The resolution intent could not be sent, so the flag is cleared to allow a later
				// attempt.
				mAuthInProgress = false;
			}
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.e(TAG, "onConnected");
		DropBlock.sharedInstance.threadsafe_setGooglePlusChannelID(Games.Players.getCurrentPlayerId(mGoogleApiClient));
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.e(TAG, "onConnectionSuspended");
		connect();
	}

	public void buildGoogleApiClient(Activity activity) {
		// Only the first call builds; later calls keep the original activity and client.
		if(mGoogleApiClient == null){
			mActivity = activity;

			mGoogleApiClient = new GoogleApiClient.Builder(activity, this, this)
					.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
					.addApi(Games.API).addScope(Games.SCOPE_GAMES)
					.build();
		}
	}

	public void connect() {
		Log.e(TAG, "connect");
		// Skipping while connecting or connected avoids overlapping attempts, such as a reconnect
		// from onConnectionSuspended.
		if(!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
			mGoogleApiClient.connect(1);
		}
	}

	public void disconnect() {
		if(mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	public boolean isSignedIn() {
		return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
	}

	/**
	 * Call this once the resolution result is back, so a later failure can start resolution again.
	 */
	public void userAuthenticated() {
		mAuthInProgress = false;
	}

	public GoogleApiClient getGoogleApiClient() {
		return mGoogleApiClient;
	}
	
}
