/*
 * Tests the platform views, the game log and the Facebook calls. A view call shows an AlertDialog
 * that shown() fetches, and press() clicks its positive button so the view's close callback
 * reaches the game. The Facebook test fills ServiceState's friends and inviters before start(). It
 * then compares the calls made before and after the Facebook channel is connected.
 */
package com.lantatra.nms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import net.netmarble.Channel;
import net.netmarble.Facebook.FacebookProfile;
import net.netmarble.Result;
import net.netmarble.impl.ServiceState;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Platform views, the game log and Facebook. */
public class ViewsTest extends GameTest {
    /**
     * Takes the dialog Robolectric recorded last and fails unless it is still showing. Each view
     * call must therefore open a dialog of its own.
     */
    private static AlertDialog shown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the click posted before received() reads the log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void viewsShowAndReportToTheGame() throws Exception {
        start();
        game._netmarbleS.showNoticeView(2);
        // The page number is expected to choose the text, for example notice page 2 or customer
        // support page 1, "FAQ".
        assertEquals("Notice page 2", shadowOf(shown()).getMessage());
        game._netmarbleS.showCouponView();
        shown();
        game._netmarbleS.showCustomerSupportView(1);
        assertEquals("FAQ", shadowOf(shown()).getMessage());

        game._netmarbleS.showPromotionView(5, true);
        press(shown());
        ServiceState.current.next = new Result(1, "VIEW_DOMAIN", "unavailable");
        // With the service's next answer failing, this promotion view is still expected to report
        // promotionViewClosed(). That gives two closes before reviewRewarded() from the pressed
        // review dialog.
        game._netmarbleS.showPromotionView(5, true);
        game._netmarbleS.showGameReviewView();
        press(shown());
        List<String> got = received();
        assertEquals(Arrays.asList("promotionViewClosed()", "promotionViewClosed()", "reviewRewarded()"), got.subList(got.size() - 3, got.size()));

        game._netmarbleS.ShowExitView();
        press(shown());
        // Pressing the exit dialog's positive button is expected to finish the activity.
        assertTrue(game.isFinishing());
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void customerSupportPageOutOfRangeThrows() {
        start();
        // Page 3 throws ArrayIndexOutOfBoundsException, so customer support pages index an array
        // of at most three entries.
        game._netmarbleS.showCustomerSupportView(3);
    }

    @Test
    public void gameLogSendsTheJsonAsNestedMaps() {
        start();
        // An object's JSON is expected to become nested maps and lists, printed by their toString.
        // The top-level array "[1]" logs nothing, which leaves one entry under "GameLog".
        game._netmarbleS.sendGameLog(1, 2, 42L, "{\"a\":{\"b\":[1,{\"c\":\"d\"}]}}");
        game._netmarbleS.sendGameLog(1, 2, 42L, "[1]");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameLog");
        assertEquals(1, logs.size());
        assertEquals("1 2 42 {a={b=[1, {c=d}]}}", logs.get(0).msg);
    }

    @Test
    public void facebookCallsWhileConnected() throws Exception {
        FacebookProfile friend = new FacebookProfile("p1", "Friend", "f1");
        ServiceState.current.friends = Arrays.asList(friend, new FacebookProfile("p2", "Other", "f2"));
        // deleteInviters is expected to remove this first inviter and keep p4, the only one
        // requestInviters then reports.
        ServiceState.current.inviters.addAll(Arrays.asList(new FacebookProfile("6d8fc409c9fc403f920c36186bfbc69c", "Inviter", "f3"),
                new FacebookProfile("p4", "Stays", "f4")));
        start();
        game._netmarbleS.requestFriends();
        game._netmarbleS.postStatusUpdate("m", "n", "p", "l", "c", "d");
        // Before the Facebook channel is connected, a post is not stored and a friends request
        // adds no friend profile.
        assertTrue(ServiceState.current.posts.isEmpty());
        assertFalse(received().stream().anyMatch(call -> call.startsWith("addFriendProfile(")));

        game._netmarbleS.connectToChannel(Channel.Facebook);
        // Connecting gives the session a Facebook channel id. forget() drops the calls the connect
        // made, so the list below starts at requestMyProfile.
        forget();
        game._netmarbleS.requestMyProfile();
        game._netmarbleS.requestFriends();
        game._netmarbleS.inviteFriends();
        game._netmarbleS.deleteInviters();
        game._netmarbleS.requestInviters();
        String playerID = game._netmarbleS.GetPlayerID();
        String facebookID = game._netmarbleS.session.getChannelID(Channel.Facebook);
        // Expected in call order: my profile with the player id, the name "Facebook user", and
        // picture URLs built from the channel id. Then both friends, one invite count per friend's
        // Facebook id, and after the delete only inviter p4.
        assertEquals(Arrays.asList(
                "setMyProfile(" + playerID + ", Facebook user, https://graph.facebook.com/" + facebookID + "/picture?type=large, https://graph.facebook.com/"
                        + facebookID + "/picture?type=small, " + facebookID + ")",
                "addFriendProfile(p1, Friend, " + friend.getProfileImageURL() + ", " + friend.getProfileThumbnailImageURL() + ", f1)",
                "addFriendProfile(p2, Other, https://graph.facebook.com/f2/picture?type=large, https://graph.facebook.com/f2/picture?type=small, f2)",
                "addInviteFriendCount(f1)", "addInviteFriendCount(f2)",
                "addInviterProfile(p4, Stays, https://graph.facebook.com/f4/picture?type=large, https://graph.facebook.com/f4/picture?type=small, f4)"),
                received());

        game._netmarbleS.postPhoto("look", "push_icon");
        game._netmarbleS.postStatusUpdate("m", "n", "p", "l", "c", "d");
        // postPhoto is given a drawable name, "push_icon", and is expected to post it as a Bitmap,
        // the post's second element.
        assertTrue(ServiceState.current.posts.get(0).get(1) instanceof Bitmap);
        assertEquals(Arrays.asList("m", "n", "p", "l", "c", "d"), ServiceState.current.posts.get(1));
        // Only checked not to throw.
        game._netmarbleS.initLikeButton();
    }
}
