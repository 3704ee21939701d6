/*
 * Wraps the Netmarble SDK for the game activity reached through DropBlock.sharedInstance. It
 * creates the SDK session and signs the player in, links and unlinks Facebook and Google+
 * channels, and handles push and local notifications. It also opens SDK web views, sends game logs
 * and loads the Google Play SKU list. Listeners that act on a result report it through threadsafe_
 * methods or start_game on DropBlock.sharedInstance. SetContext comes first, then CreateSession;
 * the session field stays null until CreateSession succeeds, and connect callbacks leave
 * listChannelConnectOption and toConnectChannel behind for selectFacebookConnectOption to read.
 */
package com.lantatra.nms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.internal.LikeButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.netmarble.Channel;
import net.netmarble.Configuration;
import net.netmarble.Facebook;
import net.netmarble.GooglePlus;
import net.netmarble.Log;
import net.netmarble.Push;
import net.netmarble.Result;
import net.netmarble.Session;
import net.netmarble.UiView;
import net.netmarble.impl.SessionDataManager;
import net.netmarble.m.billing.raven.listener.OnSkuListener;
import net.netmarble.m.billing.raven.refer.IAP;
import net.netmarble.m.billing.raven.refer.IAPResult;
import net.netmarble.m.billing.raven.refer.IAPSku;
import net.netmarble.m.billing.raven.refer.SkuData;
import net.netmarble.m.billing.raven.refer.StoreType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 넷마블 SDK 를 감싸는 Wrapper 클래스이다.
 */
public class NetmarbleS
{
    /**
     * Assigned only by CreateSession when Session.createSession succeeds; methods other than the
     * lifecycle forwarders dereference it without a null check.
     */
    public Session session;
    /**
     * Options from the last sign-in failure with code 327681, or from any connectToChannel
     * callback, success or not; selectFacebookConnectOption indexes into this list, so one of
     * those callbacks must have run first.
     */
    public List<Session.ChannelConnectOption> listChannelConnectOption;
    /**
     * Channel of the most recent connectToChannel call; selectFacebookConnectOption reads it to
     * decide whether to report a Facebook or a Google+ outcome.
     */
    public Channel toConnectChannel;
    public Context context;

    //  상품구매시 필요한 정보 변수
    private SkuData skuData_;
    /**
     * Passed with the store type name when CreateSkuData builds the SkuData used for the SKU
     * request.
     */
    public static final String GAME_CODE = "monsgn";

    public NetmarbleS()
    {
    }

    /**
     * Log tag used by skuListener's success log line.
     */
    final String TAG = "nemonamong";

    /**
     * Keeps the context for disconnectToChannel (Google+ unlinking) and initLikeButton, and hands
     * the same context to the SDK Configuration.
     */
    public void SetContext(Context context)
    {
        this.context = context;
        Configuration.setContext(this.context);
    }

    //  Session 에서 얻는 함수
    public String GetPlayerID()
    {
        // Needs a created session; before CreateSession succeeds session is null and this call
        // throws.
        return session.getPlayerID();
    }

    public String GetGameToken()
    {
        // Same precondition as GetPlayerID; signIn and selectFacebookConnectOption pass this token
        // to DropBlock right after reading the player ID.
        return session.getGameToken();
    }

    /**
     * Builds the purchase descriptor for Google Play: the store name string goes into the
     * constructor and the enum is set afterwards; requestSkuList passes this object to
     * IAP.skuList.
     */
    private void CreateSkuData()
    {
        //  SkuData
        skuData_ = new SkuData(StoreType.GooglePlay.name(), GAME_CODE);
        skuData_.setStoreType(StoreType.GooglePlay);
    }

    /**
     * On success the order matters: session is stored first, then skuData_ is built, because
     * requestSkuList sends skuData_ and the player ID is read from the new session. On failure
     * nothing changes and session keeps its previous value.
     */
    public void CreateSession()
    {
        boolean isCreateSession = Session.createSession(DropBlock.sharedInstance);

        if (isCreateSession)
        {
            //  Session 생성에 성공 했다.
            session = Session.getInstance();

            CreateSkuData();

            requestSkuList();

            DropBlock.sharedInstance.threadsafe_setPlayerID(session.getPlayerID());
        }
    }

    /**
     * No close listener is given, so nothing is told when the exit view is dismissed.
     */
    public void ShowExitView()
    {
        //  ExitView 를 보여주는 함수.
        UiView.showExitView(null); //  Closed Callback is null.
    }

    /**
     * Like each lifecycle forwarder below, does nothing while session is null, so the activity may
     * forward these calls before CreateSession has succeeded.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != session) {
            session.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        if (null != session) {

            session.onResume();
        }
    }
    public void onPause() {
        if (null != session) {
            session.onPause();
        }
    }
    public void onStop() {
        if (null != session) {

            session.onStop();
        }
    }
    public void onDestroy() {
        if (null != session) {
            session.onDestroy();
        }
    }
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        if (null != session) {
            session.onConfigurationChanged(newConfig);
        }
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != session) {
            session.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * first marks the initial sign-in; it only decides whether an unlinked Google+ channel is
     * reported as disconnected at the end of the callback.
     */
    public void signIn(final boolean first)
    {
        Session.SignInListener signInListener = new Session.SignInListener()
        {
            @Override
            public void onSignIn(Result result, List<Session.ChannelConnectOption> channelConnectOptionList)
            {
                // On success DropBlock receives app version, login flag, player ID, token and
                // region before start_game, so the game starts with those values already set.
                if(result.isSuccess()) {
                    DropBlock.sharedInstance.SettingAppVersion();
                    DropBlock.sharedInstance.threadsafe_setLoginResult(true);
                    DropBlock.sharedInstance.threadsafe_setPlayerID(GetPlayerID());
                    DropBlock.sharedInstance.threadsafe_setGameToken(GetGameToken());
                    DropBlock.sharedInstance.threadsafe_setRegion(getRegion());

                    // Cocos 셋팅하고 ... 초기화한다.
                    DropBlock.sharedInstance.start_game(GetPlayerID());
                }
                else {
                    // For code 327681 the option list is saved and one option is picked by list
                    // size: 1 option gives index 0, 2 options give index 1, and any other size
                    // gives index 2; with 3 options the third one's player ID is shown to the
                    // player.
                    if (327681 == result.getCode())
                    {
                        listChannelConnectOption = channelConnectOptionList;

                        //  TODO: 페북 연동 가능한 경우
                        //  옵션 개수에 따라 선택할 옵션 인덱스를 정한다.
                        int connectOptionIndex = 2;
                        if(channelConnectOptionList.size() == 1)
                            connectOptionIndex = 0;
                        else if(channelConnectOptionList.size() == 2)
                            connectOptionIndex = 1;

                        Session.ChannelConnectOption channelConnectOption = channelConnectOptionList.get(connectOptionIndex);
                        DropBlock.sharedInstance.threadsafe_showFacebookConnectOption(channelConnectOption.getPlayerID());
                    }
                    else {
                        // Any other failure marks the login as failed and shows connect popup type
                        // 3.
                        DropBlock.sharedInstance.threadsafe_setLoginResult(false);
                        DropBlock.sharedInstance.threadsafe_showFacebookConnnectPopup(3);
                    }
                }

                // Runs after success and failure alike: if the session already holds a Facebook
                // channel ID, DropBlock gets it and pending inviters are requested.
                if(session.getChannelID(Channel.Facebook) != null)
                {
                    //  TODO: 페북 연동되어 있음.
                    DropBlock.sharedInstance.threadsafe_setFacebookChannelID(session.getChannelID(Channel.Facebook));

                    requestInviters();
                }

                if(session.getChannelID(Channel.GooglePlus) != null)
                {
                    // TODO: 구글 플러스 연동되어 있음.
                    DropBlock.sharedInstance.threadsafe_setGooglePlusChannelID(session.getChannelID(Channel.GooglePlus));

                }

                // Only on the first sign-in, a missing Google+ channel ID is reported to DropBlock
                // as a completed Google+ disconnect.
                if(first == true && session.getChannelID(Channel.GooglePlus) == null )
                {
                    DropBlock.sharedInstance.threadsafe_setDisconnectResult(Channel.GooglePlus.toString(), true);
                }

            }
        };
        // session must already exist; signIn before a successful CreateSession throws.
        session.signIn(signInListener);
    }



    /**
     * 특정 채널 연동
     * @param channel 연동할 채널 종류
     */
    public void connectToChannel(final Channel channel)
    {
        // Records the target channel and hides the play and Facebook menus while the link is in
        // progress; any exception here is swallowed and the connect request still goes out.
        try {
            toConnectChannel = channel;

            DropBlock.sharedInstance.threadsafe_showPlayMenu(false);
            DropBlock.sharedInstance.threadsafe_showFacebookMenu(false);

        }catch (Exception e)
        {
            e.toString();
        }

        // The listener below reads channel IDs from this local instance, not from the session
        // field.
        Session session = Session.getInstance();
        Session.ConnectToChannelListener channelLoginListener = new Session.ConnectToChannelListener()
        {
            @Override
            public void onConnect(Result result, List<Session.ChannelConnectOption> channelConnectOptionList)
            {
                // The option list is stored before the result is checked, so it is replaced even
                // on success.
                listChannelConnectOption = channelConnectOptionList;
                try{
                    if (result.isSuccess())
                    {
                        // The Facebook and Google+ checks are independent ifs; only the one
                        // matching the requested channel can be true.
                        if (Channel.Facebook.equals(channel))
                        {
                            //  FB 연동이면
                            requestInviters();

                            DropBlock.sharedInstance.threadsafe_setFacebookChannelID(session.getChannelID(Channel.Facebook));
                            DropBlock.sharedInstance.threadsafe_setFacebookConnectResult(true);
                            DropBlock.sharedInstance.threadsafe_showPlayMenu(true);

                            DropBlock.sharedInstance.threadsafe_showFacebookMenu(false);
                            // Popup type 0 follows a successful Facebook link here and in
                            // selectFacebookConnectOption.
                            DropBlock.sharedInstance.threadsafe_showFacebookConnnectPopup(0);

                        }
                        if (Channel.GooglePlus.equals(channel))
                        {
                            //  GP 연동이면
                            DropBlock.sharedInstance.threadsafe_setGooglePlusChannelID(session.getChannelID(Channel.GooglePlus));
                            DropBlock.sharedInstance.threadsafe_setGooglePlusConnectResult(true);
                            DropBlock.sharedInstance.threadsafe_showPlayMenu(true);
                            // The Facebook menu reappears only while no Facebook channel ID is
                            // held.
                            if(session.getChannelID(Channel.Facebook) == null)
                                DropBlock.sharedInstance.threadsafe_showFacebookMenu(true);

                        }
                    }
                    else
                    {
                        //  연동 실패.
                        if (327683 == result.getCode() || 327682 == result.getCode())
                        {
                            //  연동 옵션창 열기
                            Log.i("NetmarbleS", "Connect Channel Option" + result.getCode());
                            // Codes 327683 and 327682 both lead to the connect-option flow instead
                            // of a failure report.
                            Log.i("NetmarbleS", "Connect Channel Option List" + channelConnectOptionList);

                            // Same index rule as in signIn: 1 option picks index 0, 2 pick index
                            // 1, any other count picks index 2. If the picked option has no player
                            // ID it is selected at once; otherwise DropBlock shows that player ID
                            // so the player can choose.
                            if (Channel.Facebook.equals(channel))
                            {
                                //  Facebook Connect Option
                                //  옵션 개수에 따라 선택할 옵션 인덱스를 정한다.
                                int connectOptionIndex = 2;
                                if(channelConnectOptionList.size() == 1)
                                    connectOptionIndex = 0;
                                else if(channelConnectOptionList.size() == 2)
                                    connectOptionIndex = 1;

                                Session.ChannelConnectOption channelConnectOption = channelConnectOptionList.get(connectOptionIndex);
                                // A null or empty player ID skips the prompt; for example, with 2
                                // options and an empty ID at index 1,
                                // selectFacebookConnectOption(1) runs directly.
                                if(channelConnectOption.getPlayerID() == null || channelConnectOption.getPlayerID().length() <= 0)
                                    selectFacebookConnectOption(connectOptionIndex);
                                else
                                    DropBlock.sharedInstance.threadsafe_showFacebookConnectOption(channelConnectOption.getPlayerID());
                            }
                            else if (Channel.GooglePlus.equals(channel))
                            {
                                //  GP 연동이면
                                DropBlock.sharedInstance.threadsafe_setGooglePlusChannelID(session.getChannelID(Channel.GooglePlus));
                                DropBlock.sharedInstance.threadsafe_showPlayMenu(true);
                                if(session.getChannelID(Channel.Facebook) == null)
                                    DropBlock.sharedInstance.threadsafe_showFacebookMenu(true);
                            }
                        }
                        else
                        {
                            // Failures from GOOGLEPLUS_DOMAIN only show a short toast with the
                            // result text; no DropBlock state or menu is changed in that branch.
                            if (result.getDomain().equals("GOOGLEPLUS_DOMAIN"))
                            {
                                Toast.makeText(DropBlock.sharedInstance.getApplicationContext(), result.toString(), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                if (Channel.Facebook.equals(channel))
                                {
                                    //  FB 연동이면
                                    DropBlock.sharedInstance.threadsafe_setFacebookConnectResult(false);
                                    DropBlock.sharedInstance.threadsafe_showFacebookMenu(true);
                                    // Code 131073 selects popup type 1; any other Facebook failure
                                    // code selects type 2.
                                    if(result.getCode() == 131073)
                                    {
                                        //  충돌.
                                        DropBlock.sharedInstance.threadsafe_showFacebookConnnectPopup(1);
                                    }
                                    else
                                        DropBlock.sharedInstance.threadsafe_showFacebookConnnectPopup(2);
                                }
                                else if (Channel.GooglePlus.equals(channel))
                                {
                                    //  GP 연동이면
                                    DropBlock.sharedInstance.threadsafe_setGooglePlusConnectResult(false);
                                }
                                // For failures outside GOOGLEPLUS_DOMAIN the play menu is restored
                                // for either channel, and the Facebook menu too while no Facebook
                                // ID is held.
                                DropBlock.sharedInstance.threadsafe_showPlayMenu(true);
                                if(session.getChannelID(Channel.Facebook) == null)
                                    DropBlock.sharedInstance.threadsafe_showFacebookMenu(true);
                            }
                        }

                    }
                }catch(Exception e)
                {
                    // Exceptions inside the callback are logged and dropped, so DropBlock may not
                    // receive a result for this attempt.
                    Log.i("ConnectToChannelListener Exception", e.toString());
                }
            }
        };
        try
        {
            // Exceptions thrown while starting the request are logged only; the menus hidden above
            // stay hidden in that case.
            session.connectToChannel(channel, channelLoginListener);
        }
        catch (Exception e)
        {
            Log.i("session.connectToChannel Exception", e.toString());
        }
    }

    /**
     * 특정 채널 연동해제
     * @param channel 연동해제할 채널 종류
     */
    public void disconnectToChannel(final Channel channel)
    {
        // Success clears the stored channel ID through DropBlock's static setters; a failed result
        // is not reported.
        Session.DisconnectFromChannelListener disconnectFromChannelListener = new Session.DisconnectFromChannelListener()
        {
            @Override
            public void onDisconnect(Result result)
            {
                if (result.isSuccess())
                {
                    if (Channel.Facebook.equals(channel))
                    {
                        DropBlock.setFacebookChannelID("");
                    }
                    else if (Channel.GooglePlus.equals(channel))
                    {
                        DropBlock.setGooglePlusChannelID("");

                        DropBlock.sharedInstance.threadsafe_setDisconnectResult(Channel.GooglePlus.toString(), true);
                    }
                }
            }
        };
        Session session = Session.getInstance();

        // Google+ is unlinked through GooglePlusDisconnect with the stored context instead of
        // through the session; every other channel goes through session.disconnectFromChannel with
        // the listener above.
        if (Channel.GooglePlus.equals(channel))
        {
            GooglePlusDisconnect(context);
        }
        else {
            session.disconnectFromChannel(channel, disconnectFromChannelListener);
        }
    }

    /**
     * 세션 초기화
     */
    public void resetSession()
    {
        // Requires a created session, as session is dereferenced directly.
        session.resetSession();
    }

    /**
     * Push 알림 설정
     */
    public void getUsePushNotification()
    {
        // Of the three settings returned, only the notice setting is reported, as true when it is
        // ON; failures are not reported.
        Push.getAllowPushNotification(new Push.GetAllowPushNotificationListener() {
            @Override
            public void onGet(Result result, Push.AllowPushNotification notice, Push.AllowPushNotification game, Push.AllowPushNotification nightNotice){
                if(result.isSuccess()) {
                    DropBlock.sharedInstance.threadsafe_getUsePushNotification(notice == Push.AllowPushNotification.ON);
                }
            }
        });
    }

    /**
     * Push 알림 설정
     */
    public void setUsePushNotification(boolean usePush)
    {
        // Only the notice setting follows usePush; the game and night settings are always sent as
        // ON.
        Push.AllowPushNotification pushAllow = (usePush == true) ? Push.AllowPushNotification.ON : Push.AllowPushNotification.OFF;

        // The listener reports whether the request succeeded, not the value chosen; a failed
        // request reports false even when usePush was true.
        Push.setAllowPushNotification(pushAllow, Push.AllowPushNotification.ON, Push.AllowPushNotification.ON, new Push.SetAllowPushNotificationListener() {
            @Override
            public void onSet(Result result){
                if(result.isSuccess())
                {
                    DropBlock.sharedInstance.threadsafe_setUsePushNotification(true);
                }
                else
                {
                    DropBlock.sharedInstance.threadsafe_setUsePushNotification(false);
                }
            }
        });
    }

    /**
     * Push 알림 전송
     */
    public void sendPushNotification(String playerIDListString, String message)
    {
        List<String> toPlayerIDList = new ArrayList<String>();

        // A null or empty list string sends nothing. Otherwise IDs are split on commas without
        // trimming: "a,b," gives ["a","b"], while "a, b" gives "a" and " b".
        if(TextUtils.isEmpty(playerIDListString) == false)
        {
            final String[] playerIDs = playerIDListString.split(",");

            for(String playerID : playerIDs)
            {
                toPlayerIDList.add(playerID);
            }
            Push.sendPushNotification(message, toPlayerIDList, new Push.SendPushNotificationListener() {
                @Override
                public void onSend(Result result){

                }
            });
        }
    }

    /**
     * 로컬 알림 설정
     */

    public void setLocalNotification(int seconds, String message, String soundFileName, int requestCode)
    {
        // The SDK takes requestCode before soundFileName, so the arguments are passed in a
        // different order from this method's parameters.
        int pushId = Push.setLocalNotification(seconds, message, requestCode, soundFileName, null);
        Log.d("SetLocalNotification", "Message [" + message + "] Seconds [" + seconds + "]");

        // The SDK's push id is passed back along with the caller's requestCode.
        DropBlock.sharedInstance.threadsafe_fireLocalNotification(requestCode, pushId);
    }

    /**
     * pushId is the id returned by Push.setLocalNotification and handed to DropBlock by
     * setLocalNotification; requestCode is echoed back with whether the cancel succeeded.
     */
    public void cancelLocalNotification(final int requestCode, int pushId)
    {
        boolean cancelled = Push.cancelLocalNotification(pushId);
        DropBlock.sharedInstance.threadsafe_cancelLocalNotification(requestCode, cancelled);
    }
    /**
     * 공지사항 뷰
     */
    public void showNoticeView(int pageType)
    {
        // None of the view events are acted on.
        UiView.showNoticeView(pageType, new UiView.ShowViewListener()  {
            @Override
            public void onOpened() {

            }
            @Override
            public void onClosed() {
            }
            @Override
            public void onFailed() {
            }
            @Override
            public void onRewarded() {
            }
        });
    }

    /**
     * 프로모션 뷰
     */
    public void showPromotionView(int itemCode, boolean isFullScreen)
    {
        // DropBlock is told the view ended both when it closes and when it fails, so either
        // outcome reaches the game through the same call.
        UiView.showPromotionView(itemCode, new UiView.ShowViewListener() {
            @Override
            public void onOpened() {
            }
            @Override
            public void onClosed() {

                DropBlock.sharedInstance.threadsafe_promotionViewClosed();
            }
            @Override
            public void onFailed() {

                DropBlock.sharedInstance.threadsafe_promotionViewClosed();
            }
            @Override
            public void onRewarded() {
            }
        });
    }

    /**
     * 리버스 오퍼 뷰
     */
    public void showAcheivementView()
    {
    }

    /**
     * 쿠폰 뷰
     */
    public void showCouponView()
    {
        // Open, close, failure and reward events of the coupon view are all ignored.
        UiView.showCouponView(new UiView.ShowViewListener() {
            @Override
            public void onOpened() {
            }
            @Override
            public void onClosed() {
            }
            @Override
            public void onFailed() {
            }
            @Override
            public void onRewarded() {
            }
        });
    }

    /**
     * 고객센터 공지 뷰
     */
    public void showCustomerSupportView(int pageType)
    {
        // pageType is an ordinal of UiView.CustomerSupportPage: 0 picks the first constant, and a
        // negative or too-large value throws ArrayIndexOutOfBoundsException before any view opens.
        UiView.showCustomerSupportView(UiView.CustomerSupportPage.values()[pageType], new UiView.ShowViewListener() {
            @Override
            public void onOpened() {
            }
            @Override
            public void onClosed() {
            }
            @Override
            public void onFailed() {
            }
            @Override
            public void onRewarded() {
            }
        });
    }

    /**
     * 리뷰 창 뷰
     */
    public void showGameReviewView()
    {
        // Only the reward event is forwarded to DropBlock.
        UiView.showGameReviewView(new UiView.ShowViewListener() {
            @Override
            public void onOpened() {
            }
            @Override
            public void onClosed() {
            }
            @Override
            public void onFailed() {
            }
            @Override
            public void onRewarded() {
                DropBlock.sharedInstance.threadsafe_reviewRewarded();
            }
        });
    }

    /**
     * 게임 로그 전송
     */
    @SuppressLint("SimpleDateFormat")
    public void sendGameLog(int logId, int subLogId, long userNo, String values) {
        // values must be the text of a JSON object, converted to a map by JsonUtils.jsonToMap; for
        // example "{\"stage\":3}" becomes a map with key stage, and userNo 42 is sent as "42".
        // Malformed JSON prints a stack trace and sends nothing.
        try {
            JSONObject jsonObj = new JSONObject(values);
            Map<String, Object> inputValues = JsonUtils.jsonToMap(jsonObj);
            Log.sendGameLog(logId, subLogId, String.valueOf(userNo), inputValues);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cipher 설정
     * @param cipherRound Cipher Round
     */
    public void setCipher(int cipherRound)
    {
    }


    //  Facebook -----
    public void requestMyProfile()
    {
        // On success the profile fields go to DropBlock in the order player ID, name, image URL,
        // thumbnail URL, Facebook ID; failures are not reported.
        Facebook.requestMyProfile(new Facebook.RequestMyProfileListener()
        {
            @Override
            public void onReceived(Result result, Facebook.FacebookProfile profileFacebook)
            {
                if (result.isSuccess())
                {

                    DropBlock.sharedInstance.threadsafe_setMyProfile(profileFacebook.getPlayerID(),profileFacebook.getName(), profileFacebook.getProfileImageURL(), profileFacebook.getProfileThumbnailImageURL(), profileFacebook.getFacebookID());
                }
            }
        });
    }

    public void requestFriends()
    {
        // One threadsafe_addFriendProfile call per friend, in list order; an empty list adds
        // nothing.
        Facebook.requestFriends(new Facebook.RequestFriendsListener()
        {
            @Override
            public void onReceived(Result result, List<Facebook.FacebookProfile> friendsFacebookProfileList)
            {
                if (result.isSuccess())
                {
                    for (int i = 0; i < friendsFacebookProfileList.size(); i++)
                    {
                        Facebook.FacebookProfile profileFacebook = friendsFacebookProfileList.get(i);
                        DropBlock.sharedInstance.threadsafe_addFriendProfile(profileFacebook.getPlayerID(), profileFacebook.getName(), profileFacebook.getProfileImageURL(), profileFacebook.getProfileThumbnailImageURL(), profileFacebook.getFacebookID());
                    }
                }
            }
        });
    }

    public void inviteFriends()
    {
        // Message and invite title are fixed strings; callers cannot change them.
        String message = "hello!";
        String facebookInviteTitle = "Naughty Monster Story";
        Facebook.inviteFriends(message, facebookInviteTitle, new Facebook.InviteFriendsListener()
        {
            @Override
            public void onInvite(Result result, List<String> invitedFacebookIDList)
            {
                if (result.isSuccess())
                {
                    // Each invited Facebook ID is passed separately, so inviting three friends
                    // makes three calls.
                    for (int i = 0; i < invitedFacebookIDList.size(); i++)
                    {
                        DropBlock.sharedInstance.threadsafe_addInviteFriendCount(invitedFacebookIDList.get(i));
                    }
                }
            }
        });
    }

    public void initLikeButton()
    {
        // The LikeButton is built with the stored context and not kept.
        new LikeButton(context, true);
    }

    public void showLikeButton()
    {
    }

    public void requestInviters()
    {
        // Called after a Facebook channel is found at sign-in or linked by connectToChannel; each
        // inviter is sent to DropBlock with the same five fields as a friend profile.
        Facebook.requestInviters(new Facebook.RequestInvitersListener()
        {
            @Override
            public void onReceived(Result result, List<Facebook.FacebookProfile> inviterFacebookProfileList)
            {
                if (result.isSuccess())
                {
                    //  Cocos Binding
                    for (int i = 0; i < inviterFacebookProfileList.size(); i++)
                    {
                        //  Invite 가 왔다.
                        Facebook.FacebookProfile profileFacebook = inviterFacebookProfileList.get(i);

                        DropBlock.sharedInstance.threadsafe_addInviterProfile(profileFacebook.getPlayerID(), profileFacebook.getName(), profileFacebook.getProfileImageURL(), profileFacebook.getProfileThumbnailImageURL(), profileFacebook.getFacebookID());
                    }
                }
            }
        });
    }

    public void deleteInviters()
    {
        List<String> deleteInviterPlayerIDList = new ArrayList<String>();
        // The list always holds this single fixed player ID, and the delete result is not acted
        // on.
        deleteInviterPlayerIDList.add("6d8fc409c9fc403f920c36186bfbc69c");


        Facebook.deleteInviters(deleteInviterPlayerIDList, new Facebook.DeleteInvitersListener()
        {
            @Override
            public void onDelete(Result result)
            {
            }
        });
    }

    //  facebook photo 저장
    public void postPhoto(String message, String imageName)
    {
        // imageName is a drawable resource name looked up in the app package, e.g. "share"
        // resolves to the drawable named share.
        int resId = DropBlock.sharedInstance.getResources().getIdentifier(imageName, "drawable", DropBlock.sharedInstance.getPackageName());
        Bitmap image = BitmapFactory.decodeResource(DropBlock.sharedInstance.getResources(), resId);

        Facebook.postPhoto(message, image, new Facebook.PostPhotoListener()
        {
            @Override
            public void onPost(Result result)
            {
            }
        });
    }

    public void postStatusUpdate(String message, String name, String pictureURL, String link, String caption, String description)
    {
        // All arguments are passed through unchanged and the post result is ignored.
        Facebook.postStatusUpdate(message, name, pictureURL, link, caption, description, new Facebook.PostStatusUpdateListener()
        {
            @Override
            public void onPost(Result result)
            {
            }
        });
    }

    public void selectFacebookConnectOption(int connectOptionIndex)
    {
        // connectOptionIndex indexes listChannelConnectOption, which must already hold the options
        // from signIn or a connect callback.
        final Session.ChannelConnectOption channelConnectOption = listChannelConnectOption.get(connectOptionIndex);

        Session.SelectChannelConnectOptionListener selectChannelConnectOptionListener = new Session.SelectChannelConnectOptionListener()
        {
            @Override
            public void onSelect(Result result)
            {
                // Player ID, token and start_game run before the result is checked, so the game is
                // started on success and failure alike with the session's current player.
                DropBlock.sharedInstance.threadsafe_setPlayerID(GetPlayerID());
                DropBlock.sharedInstance.threadsafe_setGameToken(GetGameToken());
                DropBlock.sharedInstance.start_game(GetPlayerID());

                if (result.isSuccess())
                {
                    if (Channel.Facebook.equals(toConnectChannel))
                    {
                        //  페북 연동 성공
                        if (channelConnectOption.getType() == Session.ChannelConnectOptionType.Cancel)
                        {
                            //  Cancel
                            DropBlock.sharedInstance.threadsafe_setFacebookConnectResult(false);
                            DropBlock.sharedInstance.threadsafe_showFacebookMenu(true);
                            DropBlock.sharedInstance.threadsafe_showFacebookConnnectPopup(1);
                        }
                        else
                        {
                            DropBlock.sharedInstance.threadsafe_setFacebookChannelID(session.getChannelID(Channel.Facebook));
                            DropBlock.sharedInstance.threadsafe_setFacebookConnectResult(true);
                            // Only a non-Cancel Facebook selection triggers
                            // ApplyFacebookConnectOption on DropBlock.
                            DropBlock.sharedInstance.threadsafe_ApplyFacebookConnectOption();
                            DropBlock.sharedInstance.threadsafe_showFacebookConnnectPopup(0);
                        }
                    }
                    else if (Channel.GooglePlus.equals(toConnectChannel))
                    {
                        DropBlock.sharedInstance.threadsafe_setGooglePlusChannelID(session.getChannelID(Channel.GooglePlus));
                        DropBlock.sharedInstance.threadsafe_setGooglePlusConnectResult(true);
                    }

                    // After any successful selection the Facebook menu returns while no Facebook
                    // channel ID is held.
                    if(session.getChannelID(Channel.Facebook) == null)
                        DropBlock.sharedInstance.threadsafe_showFacebookMenu(true);

                }
                else
                {
                    //  연동 실패
                    if (Channel.Facebook.equals(toConnectChannel))
                    {
                        DropBlock.sharedInstance.threadsafe_setFacebookConnectResult(false);
                        DropBlock.sharedInstance.threadsafe_showFacebookMenu(true);
                        DropBlock.sharedInstance.threadsafe_showFacebookConnnectPopup(2);
                    }
                    else if (Channel.GooglePlus.equals(toConnectChannel))
                    {
                        DropBlock.sharedInstance.threadsafe_setGooglePlusConnectResult(false);
                    }
                }

                // The play menu is shown again in every case.
                DropBlock.sharedInstance.threadsafe_showPlayMenu(true);
            }
        };

        session.selectChannelConnectOption(channelConnectOption, selectChannelConnectOptionListener);
    }

    void setZone(String zoneStr) {
        // Passes the zone string straight to the SDK Configuration; package-private, unlike most
        // methods here.
        Configuration.setZone(zoneStr);
    }

    public boolean isChannelConnected(Channel channel)
    {
        // A channel counts as linked when the session holds a non-null channel ID for it; requires
        // a created session.
        return (session.getChannelID(channel) != null);
    }

    public static void GooglePlusDisconnect(Context context)
    {

        // A null context, a null client or a client that is not connected returns without changing
        // anything, and DropBlock then receives no disconnect result.
        if (null == context) {
            return;
        }

        GoogleApiClient googleAPIClient = GooglePlus.getGoogleAPIClient();
        if (null != googleAPIClient) {
            if (googleAPIClient.isConnected()) {
                // The stored Google+ channel ID and token are cleared first, then the default
                // account is cleared while the client is still connected, and only then is the
                // client disconnected.
                SessionDataManager.setChannelID(context, Channel.GooglePlus, null);
                SessionDataManager.setChannelToken(context, Channel.GooglePlus, null);
                Plus.AccountApi.clearDefaultAccount(googleAPIClient);
                googleAPIClient.disconnect();

                DropBlock.setGooglePlusChannelID("");

                // The same Google+ disconnect report is sent here as after a successful session
                // unlink.
                DropBlock.sharedInstance.threadsafe_setDisconnectResult(Channel.GooglePlus.toString(), true);
            }
        }
    }

    public GoogleApiClient googleAPIClient() {
        // Returns the SDK's shared Google client, the one GooglePlusDisconnect checks.
        return GooglePlus.getGoogleAPIClient();
    }


    //=========================================================================
    //  skuListener
    private OnSkuListener skuListener = new OnSkuListener(){
        @Override
        public void onSkuList(IAPResult iapResult, List<IAPSku> skuList) {
            // Only successful responses are logged with response, message and SKU count and
            // forwarded to DropBlock; failures are dropped.
            if(iapResult.isSuccess()){
                Log.i(TAG, "onSkuList : " + iapResult.getResponse() + ", " + iapResult.getMessage() + ", " + skuList.size());

                DropBlock.sharedInstance.threadsafe_setSKUList(skuList);

            }
        }
    };


    public void requestSkuList()
    {
        // The SKU zone is set to "real" before each request; skuData_ must have been built by
        // CreateSkuData, which CreateSession does.
        IAP.setSkuZone("real");
        IAP.skuList(DropBlock.sharedInstance, skuData_, skuListener);
    }

    public String getRegion()
    {
        String regionName  = session.getRegion();
        // The region is lower-cased before DropBlock receives it, e.g. "KR" becomes "kr"; requires
        // a created session.
        return regionName.toLowerCase();
    }
}
