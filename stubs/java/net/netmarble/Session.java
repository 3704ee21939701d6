// Part of the stand-in for the platform SDK (net.netmarble.*): the player's session. Sign-in
// makes a new player on first use; connecting a channel gives it an ID (Google+ through a Google
// API client); results that ask for a choice offer the service's connect options.
package net.netmarble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;
import java.util.List;

import net.netmarble.impl.ServiceState;
import net.netmarble.impl.SessionDataManager;

public class Session {
    public interface SignInListener {
        void onSignIn(Result result, List<ChannelConnectOption> channelConnectOptionList);
    }

    public interface ConnectToChannelListener {
        void onConnect(Result result, List<ChannelConnectOption> channelConnectOptionList);
    }

    public interface DisconnectFromChannelListener {
        void onDisconnect(Result result);
    }

    public interface SelectChannelConnectOptionListener {
        void onSelect(Result result);
    }

    public enum ChannelConnectOptionType {
        /** Play as the player the channel is connected to. */
        LoadChannelConnection,
        /** Connect the channel to the current player. */
        UpdateChannelConnection,
        Cancel,
    }

    public static class ChannelConnectOption {
        private final ChannelConnectOptionType type;
        private final String playerID;

        public ChannelConnectOption(ChannelConnectOptionType type, String playerID) {
            this.type = type;
            this.playerID = playerID;
        }

        public ChannelConnectOptionType getType() {
            return type;
        }

        public String getPlayerID() {
            return playerID;
        }
    }

    private static Session instance;
    private final Activity activity;
    private Channel connectingChannel;

    private Session(Activity activity) {
        this.activity = activity;
    }

    public static boolean createSession(Activity activity) {
        instance = new Session(activity);
        return true;
    }

    public static Session getInstance() {
        return instance;
    }

    public String getPlayerID() {
        return SessionDataManager.get(activity, "playerID");
    }

    public String getGameToken() {
        return SessionDataManager.get(activity, "gameToken");
    }

    public String getRegion() {
        return ServiceState.current.region;
    }

    public String getChannelID(Channel channel) {
        return SessionDataManager.get(activity, channel + ".id");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private List<ChannelConnectOption> optionsFor(Result result) {
        return result.isSuccess() ? new ArrayList<ChannelConnectOption>() : ServiceState.current.options;
    }

    /** A successful sign-in makes the player on first use and gives a new game token. */
    public void signIn(SignInListener listener) {
        Result result = ServiceState.answer();
        if (result.isSuccess()) {
            signInAs(getPlayerID() != null ? getPlayerID() : ServiceState.newId());
        }
        listener.onSignIn(result, optionsFor(result));
    }

    private void signInAs(String playerID) {
        SessionDataManager.set(activity, "playerID", playerID);
        SessionDataManager.set(activity, "gameToken", ServiceState.newId());
    }

    public void connectToChannel(final Channel channel, final ConnectToChannelListener listener) {
        connectingChannel = channel;
        final Result result = ServiceState.answer();
        if (!result.isSuccess()) {
            listener.onConnect(result, optionsFor(result));
        } else if (Channel.GooglePlus.equals(channel)) {
            final GoogleApiClient client = new GoogleApiClient.Builder(activity, new GoogleApiClient.ConnectionCallbacks() {
                public void onConnected(Bundle connectionHint) {
                    SessionDataManager.setChannelID(activity, channel, Games.Players.getCurrentPlayerId(GooglePlus.getGoogleAPIClient()));
                    listener.onConnect(result, optionsFor(result));
                }

                public void onConnectionSuspended(int cause) {
                }
            }, null).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();
            ServiceState.current.googlePlusClient = client;
            client.connect(1);
        } else {
            SessionDataManager.setChannelID(activity, channel, ServiceState.newId());
            listener.onConnect(result, optionsFor(result));
        }
    }

    /**
     * Applies the option chosen for the channel being connected: Load plays as the option's
     * player, Update keeps the current one; both connect the channel. Cancel changes nothing.
     */
    public void selectChannelConnectOption(ChannelConnectOption option, SelectChannelConnectOptionListener listener) {
        Result result = ServiceState.answer();
        if (result.isSuccess() && option.getType() != ChannelConnectOptionType.Cancel) {
            if (option.getType() == ChannelConnectOptionType.LoadChannelConnection) {
                signInAs(option.getPlayerID());
            }
            if (connectingChannel != null) {
                SessionDataManager.setChannelID(activity, connectingChannel, ServiceState.newId());
            }
        }
        listener.onSelect(result);
    }

    public void disconnectFromChannel(Channel channel, DisconnectFromChannelListener listener) {
        Result result = ServiceState.answer();
        if (result.isSuccess()) {
            SessionDataManager.setChannelID(activity, channel, null);
            SessionDataManager.setChannelToken(activity, channel, null);
        }
        listener.onDisconnect(result);
    }

    /** Forgets the player: the next sign-in makes a new one. */
    public void resetSession() {
        SessionDataManager.preferences(activity).edit().clear().commit();
    }
}
