// Part of the stand-in for the platform SDK (net.netmarble.*): its Facebook calls, answered from
// the service's data (profiles, friends, inviters, posts). They succeed only while the Facebook
// channel is connected.
package net.netmarble;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.netmarble.impl.ServiceState;

public class Facebook {
    public static class FacebookProfile {
        private final String playerID;
        private final String name;
        private final String facebookID;

        public FacebookProfile(String playerID, String name, String facebookID) {
            this.playerID = playerID;
            this.name = name;
            this.facebookID = facebookID;
        }

        public String getPlayerID() {
            return playerID;
        }

        public String getName() {
            return name;
        }

        public String getProfileImageURL() {
            return "https://graph.facebook.com/" + facebookID + "/picture?type=large";
        }

        public String getProfileThumbnailImageURL() {
            return "https://graph.facebook.com/" + facebookID + "/picture?type=small";
        }

        public String getFacebookID() {
            return facebookID;
        }
    }

    public interface RequestMyProfileListener {
        void onReceived(Result result, FacebookProfile profile);
    }

    public interface RequestFriendsListener {
        void onReceived(Result result, List<FacebookProfile> friends);
    }

    public interface InviteFriendsListener {
        void onInvite(Result result, List<String> invitedFacebookIDList);
    }

    public interface RequestInvitersListener {
        void onReceived(Result result, List<FacebookProfile> inviters);
    }

    public interface DeleteInvitersListener {
        void onDelete(Result result);
    }

    public interface PostPhotoListener {
        void onPost(Result result);
    }

    public interface PostStatusUpdateListener {
        void onPost(Result result);
    }

    private static String facebookID() {
        return Session.getInstance().getChannelID(Channel.Facebook);
    }

    private static Result answer() {
        if (facebookID() == null) {
            return new Result(196609, "FACEBOOK_DOMAIN", "Facebook channel is not connected");
        }
        return ServiceState.answer();
    }

    public static void requestMyProfile(RequestMyProfileListener listener) {
        Result result = answer();
        listener.onReceived(result, result.isSuccess()
                ? new FacebookProfile(Session.getInstance().getPlayerID(), ServiceState.current.facebookName, facebookID()) : null);
    }

    public static void requestFriends(RequestFriendsListener listener) {
        Result result = answer();
        listener.onReceived(result, result.isSuccess() ? ServiceState.current.friends : new ArrayList<FacebookProfile>());
    }

    /** Every friend is invited. */
    public static void inviteFriends(String message, String title, InviteFriendsListener listener) {
        Result result = answer();
        List<String> invited = new ArrayList<String>();
        if (result.isSuccess()) {
            for (FacebookProfile friend : ServiceState.current.friends) {
                invited.add(friend.getFacebookID());
            }
        }
        listener.onInvite(result, invited);
    }

    public static void requestInviters(RequestInvitersListener listener) {
        Result result = answer();
        listener.onReceived(result, result.isSuccess() ? ServiceState.current.inviters : new ArrayList<FacebookProfile>());
    }

    public static void deleteInviters(List<String> playerIDList, DeleteInvitersListener listener) {
        Result result = answer();
        if (result.isSuccess()) {
            for (Iterator<FacebookProfile> it = ServiceState.current.inviters.iterator(); it.hasNext(); ) {
                if (playerIDList.contains(it.next().getPlayerID())) {
                    it.remove();
                }
            }
        }
        listener.onDelete(result);
    }

    public static void postPhoto(String message, Bitmap image, PostPhotoListener listener) {
        Result result = answer();
        if (result.isSuccess()) {
            ServiceState.current.posts.add(Arrays.<Object>asList(message, image));
        }
        listener.onPost(result);
    }

    public static void postStatusUpdate(String message, String name, String pictureURL, String link, String caption, String description, PostStatusUpdateListener listener) {
        Result result = answer();
        if (result.isSuccess()) {
            ServiceState.current.posts.add(Arrays.<Object>asList(message, name, pictureURL, link, caption, description));
        }
        listener.onPost(result);
    }
}
