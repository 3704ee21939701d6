/*
 * Hosts the game on a Cocos2d-x activity and bridges it to the platform services. onCreate builds
 * the session wrapper, the purchase helper and the Google API client in that order, then signs in
 * when a session was created. The lifecycle callbacks forward to these wrappers, and the API
 * client is connected in onStart and disconnected in onStop. Java-side results reach the game
 * through the threadsafe_ methods, which capture their arguments and post the native call with
 * runOnGLThread, so those calls run on the GL thread in posting order. start_game creates the
 * native game lazily and keeps its handle for later calls.
 */
package com.lantatra.nms;

import android.content.Intent;
import android.os.Bundle;

import com.lantatra.gs.ContextUtils;
import com.lantatra.gs.GSJNI;

import java.util.List;

import net.netmarble.m.billing.raven.refer.IAPSku;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * The main activity. It owns the platform SDK wrapper, the in-app purchase and the Google API
 * client, and talks to the native game: each threadsafe_X queues the native X on the GL thread.
 */
public class DropBlock extends Cocos2dxActivity {
    static {
        // Loads the native library when the class is initialized, before any native method below
        // can be called; if the library cannot be found, the class fails to initialize.
        System.loadLibrary("game");
    }

    /**
     * Assigned in onCreate, so it points at the most recently created activity; it is static so
     * code without a reference to the activity can reach its wrappers.
     */
    public static DropBlock sharedInstance;

    /**
     * Created in onCreate and used by every lifecycle callback below; its session field is null
     * when CreateSession produced none, which is why sign-in is guarded.
     */
    public NetmarbleS _netmarbleS;
    public InAppPurchase _inAppPurchase;
    /**
     * Connected in onStart and disconnected in onStop, so its connection follows the activity's
     * visible period.
     */
    public GoogleApiClientWrapper _googleApiClientWrapper;

    /**
     * Handed to GSJNI.create when the native game is made; there is one renderer per activity.
     */
    private final Cocos2dxRenderer mRenderer = new Cocos2dxRenderer();
    /**
     * Handle of the native game, 0 until GSJNI.create has run. It is read and written only inside
     * runnables on the GL thread, so the check and the assignment in start_game cannot race with
     * each other.
     */
    private long mGameHandle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the wrappers are built, so anything they trigger during construction
        // already finds this instance.
        sharedInstance = this;
        // Called for its effect and its result is dropped. The tests later obtain the same
        // ContextUtils with get(null, null), and its launch intent names this class, so this first
        // call must come before any such lookup.
        ContextUtils.get(getApplicationContext(), DropBlock.class);

        _netmarbleS = new NetmarbleS();
        _netmarbleS.SetContext(this);
        _netmarbleS.CreateSession();

        // When BuildConfig.DEBUG is false, configure is passed false; the log test shows that
        // Debug writes no nemous.log file until configure(true) has been called.
        NemousLog.getInstance().configure(BuildConfig.DEBUG);

        _inAppPurchase = new InAppPurchase();
        _inAppPurchase.CreateIAP();

        _googleApiClientWrapper = new GoogleApiClientWrapper();
        // This only builds the client; connecting happens in onStart, which runs after onCreate.
        _googleApiClientWrapper.buildGoogleApiClient(this);

        // Sign-in is skipped when no session exists. It runs after the API client is built, and
        // after start the tests find setLoginResult among the native calls.
        if (_netmarbleS.session != null) {
            _netmarbleS.signIn(true);
        }
    }

    /**
     * Creates the native game on the first call only; every call hands it the player id.
     */
    public void start_game(final String playerID) {
        runOnGLThread(new Runnable() {
            public void run() {
                // Example: the first call with p1 creates handle H, which is nonzero since the
                // tests match startGame([1-9]...), and calls startGame(H, p1). A later call with
                // p2 skips create and calls startGame(H, p2); the sign-in-again test checks this
                // by finding no create call.
                if (mGameHandle == 0) {
                    mGameHandle = GSJNI.create(DropBlock.this, mRenderer, getAssets());
                }
                startGame(mGameHandle, playerID);
            }
        });
    }

    public void SettingAppVersion() {
        // The version is read on the calling thread and captured as final; only the native
        // setAppVersion is deferred to the GL thread.
        final String version = ContextUtils.get(this, DropBlock.class).getInstallVersion();
        runOnGLThread(new Runnable() { public void run() { setAppVersion(version); } });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with disconnect in onStop; the only other connect comes from onActivityResult
        // after a successful sign-in resolution.
        _googleApiClientWrapper.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        _netmarbleS.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        _netmarbleS.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The client is disconnected before the session wrapper stops; after a disconnect,
        // isSignedIn reports false, as the client test shows.
        _googleApiClientWrapper.disconnect();
        _netmarbleS.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _netmarbleS.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        _netmarbleS.onActivityResult(requestCode, resultCode, data);
        // The end of a sign-in resolution lets the next connection failure resolve again.
        if (requestCode == GoogleApiClientWrapper.REQUEST_CODE_OAUTH) {
            _googleApiClientWrapper.userAuthenticated();
            // Only a completed sign-in reconnects. On cancel the client stays disconnected until
            // the next onStart, although userAuthenticated above has already re-armed resolution.
            if (resultCode == RESULT_OK) {
                _googleApiClientWrapper.connect();
            }
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _netmarbleS.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        _netmarbleS.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Like every threadsafe_ method, this returns before the game sees the value. The native call
     * runs later on the GL thread, and calls posted from one thread reach the game in posting
     * order.
     */
    public void threadsafe_setPlayerID(final String playerID) {
        runOnGLThread(new Runnable() { public void run() { setPlayerID(playerID); } });
    }

    public void threadsafe_setLoginResult(final boolean success) {
        runOnGLThread(new Runnable() { public void run() { setLoginResult(success); } });
    }

    public void threadsafe_setGameToken(final String gameToken) {
        runOnGLThread(new Runnable() { public void run() { setGameToken(gameToken); } });
    }

    public void threadsafe_setRegion(final String region) {
        runOnGLThread(new Runnable() { public void run() { setRegion(region); } });
    }

    public void threadsafe_showFacebookConnectOption(final String playerID) {
        runOnGLThread(new Runnable() { public void run() { showFacebookConnectOption(playerID); } });
    }

    public void threadsafe_showFacebookConnnectPopup(final int popup) {
        runOnGLThread(new Runnable() { public void run() { showFacebookConnnectPopup(popup); } });
    }

    public void threadsafe_setFacebookChannelID(final String channelID) {
        runOnGLThread(new Runnable() { public void run() { setFacebookChannelID(channelID); } });
    }

    public void threadsafe_setGooglePlusChannelID(final String channelID) {
        runOnGLThread(new Runnable() { public void run() { setGooglePlusChannelID(channelID); } });
    }

    /**
     * channel is passed through as a string; the tests see GooglePlus here after disconnecting
     * Channel.GooglePlus.
     */
    public void threadsafe_setDisconnectResult(final String channel, final boolean success) {
        runOnGLThread(new Runnable() { public void run() { setDisconnectResult(channel, success); } });
    }

    public void threadsafe_showPlayMenu(final boolean show) {
        runOnGLThread(new Runnable() { public void run() { showPlayMenu(show); } });
    }

    public void threadsafe_showFacebookMenu(final boolean show) {
        runOnGLThread(new Runnable() { public void run() { showFacebookMenu(show); } });
    }

    public void threadsafe_setFacebookConnectResult(final boolean success) {
        runOnGLThread(new Runnable() { public void run() { setFacebookConnectResult(success); } });
    }

    public void threadsafe_setGooglePlusConnectResult(final boolean success) {
        runOnGLThread(new Runnable() { public void run() { setGooglePlusConnectResult(success); } });
    }

    public void threadsafe_ApplyFacebookConnectOption() {
        runOnGLThread(new Runnable() { public void run() { ApplyFacebookConnectOption(); } });
    }

    public void threadsafe_getUsePushNotification(final boolean use) {
        runOnGLThread(new Runnable() { public void run() { getUsePushNotification(use); } });
    }

    public void threadsafe_setUsePushNotification(final boolean success) {
        runOnGLThread(new Runnable() { public void run() { setUsePushNotification(success); } });
    }

    public void threadsafe_fireLocalNotification(final int requestCode, final int pushId) {
        runOnGLThread(new Runnable() { public void run() { fireLocalNotification(requestCode, pushId); } });
    }

    public void threadsafe_cancelLocalNotification(final int requestCode, final boolean success) {
        runOnGLThread(new Runnable() { public void run() { cancelLocalNotification(requestCode, success); } });
    }

    public void threadsafe_promotionViewClosed() {
        runOnGLThread(new Runnable() { public void run() { promotionViewClosed(); } });
    }

    public void threadsafe_reviewRewarded() {
        runOnGLThread(new Runnable() { public void run() { reviewRewarded(); } });
    }

    public void threadsafe_setMyProfile(final String playerID, final String name, final String imageURL, final String thumbnailURL, final String facebookID) {
        runOnGLThread(new Runnable() { public void run() { setMyProfile(playerID, name, imageURL, thumbnailURL, facebookID); } });
    }

    public void threadsafe_addFriendProfile(final String playerID, final String name, final String imageURL, final String thumbnailURL, final String facebookID) {
        runOnGLThread(new Runnable() { public void run() { addFriendProfile(playerID, name, imageURL, thumbnailURL, facebookID); } });
    }

    public void threadsafe_addInviterProfile(final String playerID, final String name, final String imageURL, final String thumbnailURL, final String facebookID) {
        runOnGLThread(new Runnable() { public void run() { addInviterProfile(playerID, name, imageURL, thumbnailURL, facebookID); } });
    }

    public void threadsafe_addInviteFriendCount(final String facebookID) {
        runOnGLThread(new Runnable() { public void run() { addInviteFriendCount(facebookID); } });
    }

    /**
     * The game gets the SKUs one by one, in the order of the list.
     */
    public void threadsafe_setSKUList(final List<IAPSku> skuList) {
        // skuList is iterated when the runnable runs, not when it is posted, so the game sees any
        // changes made to the list in between; an empty list adds nothing.
        runOnGLThread(new Runnable() {
            public void run() {
                for (IAPSku sku : skuList) {
                    // Example: SKUs a at 1.00 and b at 2.00 give addSKU(a, 1.00) and then
                    // addSKU(b, 2.00), with both prices passed as strings.
                    addSKU(sku.getProductId(), sku.getPrice());
                }
            }
        });
    }

    public void threadsafe_requestVerify(final int marketType, final String verifyData, final boolean remain, final String marketTransactionId) {
        runOnGLThread(new Runnable() { public void run() { requestVerify(marketType, verifyData, remain, marketTransactionId); } });
    }

    public void threadsafe_TrackMTX(final String productId, final String purchaseData, final String receipt) {
        runOnGLThread(new Runnable() { public void run() { TrackMTX(productId, purchaseData, receipt); } });
    }

    public void threadsafe_verifyFailed(final int responseCode) {
        runOnGLThread(new Runnable() { public void run() { verifyFailed(responseCode); } });
    }

    // The native game.
    private static native void startGame(long handle, String playerID);
    /**
     * Every native here is static and receives no activity; startGame is the only one that takes
     * the game handle.
     */
    private static native void setAppVersion(String version);
    private static native void setPlayerID(String playerID);
    private static native void setLoginResult(boolean success);
    private static native void setGameToken(String gameToken);
    private static native void setRegion(String region);
    private static native void showFacebookConnectOption(String playerID);
    /**
     * The triple n is part of the JNI symbol name, so renaming this method needs the same change
     * in the native library.
     */
    private static native void showFacebookConnnectPopup(int popup);
    /**
     * Unlike the rest, these three are public, so other classes can call them directly; such calls
     * run on the caller's thread instead of being posted to the GL thread. SetRegistrationId has
     * no threadsafe_ wrapper here.
     */
    public static native void setFacebookChannelID(String channelID);
    public static native void setGooglePlusChannelID(String channelID);
    public static native void SetRegistrationId(String registrationId);
    private static native void setDisconnectResult(String channel, boolean success);
    private static native void showPlayMenu(boolean show);
    private static native void showFacebookMenu(boolean show);
    private static native void setFacebookConnectResult(boolean success);
    private static native void setGooglePlusConnectResult(boolean success);
    private static native void ApplyFacebookConnectOption();
    private static native void getUsePushNotification(boolean use);
    private static native void setUsePushNotification(boolean success);
    private static native void fireLocalNotification(int requestCode, int pushId);
    private static native void cancelLocalNotification(int requestCode, boolean success);
    private static native void promotionViewClosed();
    private static native void reviewRewarded();
    private static native void setMyProfile(String playerID, String name, String imageURL, String thumbnailURL, String facebookID);
    private static native void addFriendProfile(String playerID, String name, String imageURL, String thumbnailURL, String facebookID);
    private static native void addInviterProfile(String playerID, String name, String imageURL, String thumbnailURL, String facebookID);
    private static native void addInviteFriendCount(String facebookID);
    private static native void addSKU(String productId, String price);
    private static native void requestVerify(int marketType, String verifyData, boolean remain, String marketTransactionId);
    private static native void TrackMTX(String productId, String purchaseData, String receipt);
    private static native void verifyFailed(int responseCode);
}
