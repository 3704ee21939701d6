/*
 * Drives the sign-in and channel flows of the game's session wrapper and checks the native calls
 * they produce, in order where order matters. Each test steers the service through
 * ServiceState.current. next is the result of the coming call, and null gave success in every case
 * here; options are the connect choices; region and zone are plain values. start() runs
 * DropBlock.onCreate with its sign-in, and forget() clears the recorded calls so received() shows
 * only what followed. The last test follows GoogleApiClientWrapper through connection failures and
 * sign-in resolution.
 */
package com.lantatra.nms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import java.util.Arrays;
import java.util.List;

import net.netmarble.Channel;
import net.netmarble.GooglePlus;
import net.netmarble.Result;
import net.netmarble.Session.ChannelConnectOption;
import net.netmarble.Session.ChannelConnectOptionType;
import net.netmarble.impl.ServiceState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, channels and the Google API client. */
public class ChannelTest extends GameTest {
    private static ChannelConnectOption option(ChannelConnectOptionType type, String playerID) {
        return new ChannelConnectOption(type, playerID);
    }

    /** Starts the game, then makes the call with the service answering next, and reads what it caused. */
    private List<String> startedThenReceived(Result next, Runnable call) throws Exception {
        start();
        forget();
        // Set after start so the sign-in that start performs is not affected.
        ServiceState.current.next = next;
        call.run();
        return received();
    }

    @Test
    public void signInAgainHandsTheGameTheSamePlayer() throws Exception {
        List<String> got = startedThenReceived(null, () -> game._netmarbleS.signIn(false));
        String playerID = game._netmarbleS.GetPlayerID();
        assertTrue(got.contains("setLoginResult(true)"));
        assertTrue(got.contains("setGameToken(" + game._netmarbleS.GetGameToken() + ")"));
        // The handle is nonzero, and the player is the one the wrapper now reports.
        assertTrue(got.stream().anyMatch(call -> call.matches("startGame\\([1-9]\\d*, " + playerID + "\\)")));
        // There is no create call, because start_game reuses the handle made during start.
        assertFalse("the game is created once", got.stream().anyMatch(call -> call.startsWith("create(")));
        assertFalse(got.contains("setDisconnectResult(GooglePlus, true)"));
    }

    @Test
    public void signInBranches() throws Exception {
        // Set before start so the sign-in in onCreate receives this refusal: the game gets
        // setLoginResult(false) and popup 3, and no game is started.
        ServiceState.current.next = new Result(65537, "SESSION_DOMAIN", "refused");
        start();
        List<String> got = received();
        assertTrue(got.containsAll(Arrays.asList("setLoginResult(false)", "showFacebookConnnectPopup(3)")));
        assertFalse(got.stream().anyMatch(call -> call.startsWith("startGame(")));

        // 327681: the option is chosen by the list's size and its player shown to the game.
        ServiceState.current.options = Arrays.asList(option(ChannelConnectOptionType.UpdateChannelConnection, "p1"),
                option(ChannelConnectOptionType.LoadChannelConnection, "p2"));
        // With two options, the player of the second one, p2, is shown, and nothing else is sent.
        ServiceState.current.next = new Result(327681, "SESSION_DOMAIN", "connected elsewhere");
        forget();
        game._netmarbleS.signIn(false);
        assertEquals(Arrays.asList("showFacebookConnectOption(p2)"), received());

        forget();
        // Index 1 is the second option, so p2 becomes the player and the game starts for p2.
        game._netmarbleS.selectFacebookConnectOption(1);
        got = received();
        assertTrue(got.contains("setPlayerID(p2)"));
        assertTrue(got.stream().anyMatch(call -> call.matches("startGame\\(\\d+, p2\\)")));
    }

    @Test
    public void connectFacebookAndGooglePlus() throws Exception {
        List<String> got = startedThenReceived(null, () -> game._netmarbleS.connectToChannel(Channel.Facebook));
        String facebookID = game._netmarbleS.session.getChannelID(Channel.Facebook);
        // Exact order: both menus are hidden, then the channel id and result are sent, then the
        // play menu is shown again, then popup 0.
        assertEquals(Arrays.asList("showPlayMenu(false)", "showFacebookMenu(false)", "setFacebookChannelID(" + facebookID + ")",
                "setFacebookConnectResult(true)", "showPlayMenu(true)", "showFacebookMenu(false)", "showFacebookConnnectPopup(0)"), got);
        assertTrue(game._netmarbleS.isChannelConnected(Channel.Facebook));

        forget();
        game._netmarbleS.connectToChannel(Channel.GooglePlus);
        // The channel id stored for Channel.GooglePlus is the Games player id of the shared API
        // client.
        String googlePlusID = Games.Players.getCurrentPlayerId(GooglePlus.getGoogleAPIClient());
        assertEquals(googlePlusID, game._netmarbleS.session.getChannelID(Channel.GooglePlus));
        assertTrue(received().containsAll(Arrays.asList("setGooglePlusChannelID(" + googlePlusID + ")", "setGooglePlusConnectResult(true)")));
    }

    @Test
    public void connectOptions() throws Exception {
        // An option without a player is selected at once.
        ServiceState.current.options = Arrays.asList(option(ChannelConnectOptionType.UpdateChannelConnection, ""));
        // Result 327682 with one option whose player is empty: the option is applied without
        // showing anything, and the connect succeeds with popup 0.
        List<String> got = startedThenReceived(new Result(327682, "SESSION_DOMAIN", "choose"), () -> game._netmarbleS.connectToChannel(Channel.Facebook));
        assertTrue(game._netmarbleS.isChannelConnected(Channel.Facebook));
        assertTrue(got.containsAll(Arrays.asList("setFacebookConnectResult(true)", "ApplyFacebookConnectOption()", "showFacebookConnnectPopup(0)")));

        // An option with a player is shown; cancelling it is popup 1.
        ServiceState.current.options = Arrays.asList(option(ChannelConnectOptionType.UpdateChannelConnection, "p1"),
                option(ChannelConnectOptionType.Cancel, "p2"));
        // Result 327683 with a player in the options shows p2, the player of the second option.
        ServiceState.current.next = new Result(327683, "SESSION_DOMAIN", "choose");
        forget();
        game._netmarbleS.connectToChannel(Channel.Facebook);
        assertTrue(received().contains("showFacebookConnectOption(p2)"));
        forget();
        // Index 1 here is the Cancel option, so the connect fails with popup 1.
        game._netmarbleS.selectFacebookConnectOption(1);
        assertTrue(received().containsAll(Arrays.asList("setFacebookConnectResult(false)", "showFacebookConnnectPopup(1)")));
    }

    @Test
    public void connectFailures() throws Exception {
        // Different failure codes pick different popups: 131073 gives popup 1 and 131074 gives
        // popup 2.
        List<String> got = startedThenReceived(new Result(131073, "SESSION_DOMAIN", "conflict"), () -> game._netmarbleS.connectToChannel(Channel.Facebook));
        assertTrue(got.containsAll(Arrays.asList("setFacebookConnectResult(false)", "showFacebookConnnectPopup(1)")));

        ServiceState.current.next = new Result(131074, "SESSION_DOMAIN", "other");
        forget();
        game._netmarbleS.connectToChannel(Channel.Facebook);
        assertTrue(received().contains("showFacebookConnnectPopup(2)"));

        // A failure in GOOGLEPLUS_DOMAIN hides both menus and never restores them; it only shows a
        // toast naming the domain.
        ServiceState.current.next = new Result(8, "GOOGLEPLUS_DOMAIN", "no account");
        forget();
        game._netmarbleS.connectToChannel(Channel.GooglePlus);
        assertEquals(Arrays.asList("showPlayMenu(false)", "showFacebookMenu(false)"), received());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("GOOGLEPLUS_DOMAIN"));
    }

    @Test
    public void disconnectResetRegionAndZone() throws Exception {
        start();
        game._netmarbleS.connectToChannel(Channel.Facebook);
        game._netmarbleS.connectToChannel(Channel.GooglePlus);
        forget();
        game._netmarbleS.disconnectToChannel(Channel.Facebook);
        game._netmarbleS.disconnectToChannel(Channel.GooglePlus);
        // Both disconnects send an empty channel id; only Channel.GooglePlus also reports
        // setDisconnectResult.
        assertEquals(Arrays.asList("setFacebookChannelID()", "setGooglePlusChannelID()", "setDisconnectResult(GooglePlus, true)"), received());
        assertFalse(game._netmarbleS.isChannelConnected(Channel.Facebook));
        assertFalse(game._netmarbleS.isChannelConnected(Channel.GooglePlus));
        // Disconnecting Channel.GooglePlus also disconnects the shared API client.
        assertFalse(GooglePlus.getGoogleAPIClient().isConnected());

        // Google+ is only disconnected while its client is connected.
        forget();
        game._netmarbleS.disconnectToChannel(Channel.GooglePlus);
        assertEquals(Arrays.asList(), received());

        game._netmarbleS.resetSession();
        // After resetSession there is no player id.
        assertNull(game._netmarbleS.GetPlayerID());

        ServiceState.current.region = "KR";
        // The region is returned in lower case: KR gives kr.
        assertEquals("kr", game._netmarbleS.getRegion());
        game._netmarbleS.setZone("real");
        // setZone passes the zone straight to the service.
        assertEquals("real", ServiceState.current.zone);
    }

    @Test
    public void googleApiClientFollowsTheActivity() throws Exception {
        start();
        GoogleApiClientWrapper google = game._googleApiClientWrapper;
        // start connected the client through onStart.
        assertTrue(google.isSignedIn());
        google.buildGoogleApiClient(game);
        // A second build keeps the existing client, which stays signed in.
        assertTrue("built once", google.isSignedIn());
        assertTrue(received().contains("setGooglePlusChannelID(" + Games.Players.getCurrentPlayerId(google.getGoogleApiClient()) + ")"));

        // A failure without a resolution shows an error dialog.
        google.onConnectionFailed(new ConnectionResult(2, null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        PendingIntent resolution = PendingIntent.getActivity(game, 0, new Intent(game, DropBlock.class), 0);
        google.onConnectionFailed(new ConnectionResult(4, resolution));
        google.onConnectionFailed(new ConnectionResult(4, resolution));
        // Two failures with a resolution start only one activity, with REQUEST_CODE_OAUTH; the
        // second failure is ignored while the first resolution is pending.
        assertEquals(GoogleApiClientWrapper.REQUEST_CODE_OAUTH, shadowOf(game).getNextStartedActivityForResult().requestCode);
        assertNull("resolution starts once", shadowOf(game).getNextStartedActivityForResult());
        // userAuthenticated, which onActivityResult also calls, lets the next failure start a
        // resolution again.
        google.userAuthenticated();
        google.onConnectionFailed(new ConnectionResult(4, resolution));
        assertEquals(GoogleApiClientWrapper.REQUEST_CODE_OAUTH, shadowOf(game).getNextStartedActivityForResult().requestCode);

        google.disconnect();
        // After disconnect the client is no longer signed in.
        assertFalse(google.isSignedIn());
    }
}
