// Part of the stand-in for the platform SDK (net.netmarble.*): the data its service holds, which a
// test or the start example may set. Each call of the stand-in answers from it and from its own
// arguments.
package net.netmarble.impl;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.netmarble.Facebook;
import net.netmarble.Push;
import net.netmarble.Result;
import net.netmarble.Session;
import net.netmarble.m.billing.raven.Purchase;
import net.netmarble.m.billing.raven.refer.IAPSku;

public class ServiceState {
    public static ServiceState current = new ServiceState();

    /** The result the service answers next; null answers success. */
    public Result next;
    /** The connect options offered with a result that asks for a choice. */
    public List<Session.ChannelConnectOption> options = new ArrayList<Session.ChannelConnectOption>();
    public String region = Locale.getDefault().getCountry();
    public String zone;
    /** The Google API client that connecting the Google+ channel built. */
    public GoogleApiClient googlePlusClient;

    public String facebookName = "Facebook user";
    public List<Facebook.FacebookProfile> friends = new ArrayList<Facebook.FacebookProfile>();
    public List<Facebook.FacebookProfile> inviters = new ArrayList<Facebook.FacebookProfile>();
    /** What was posted to Facebook, one list of the call's arguments a post. */
    public List<List<Object>> posts = new ArrayList<List<Object>>();

    public Push.AllowPushNotification notice = Push.AllowPushNotification.ON;
    public Push.AllowPushNotification game = Push.AllowPushNotification.ON;
    public Push.AllowPushNotification nightNotice = Push.AllowPushNotification.ON;
    /** Push messages sent, as "playerID: message". */
    public List<String> pushed = new ArrayList<String>();
    public int lastPushId = 0;

    public String skuZone;
    public int skuResponse = 0;
    public List<IAPSku> skus = new ArrayList<IAPSku>();
    /** Leftover transactions of the store; purchases are never paid here, so none by default. */
    public List<Purchase> remain = new ArrayList<Purchase>();
    /** The response of every purchase: the user did not pay. */
    public int purchaseResponse = -1005;

    public static Result answer() {
        Result result = current.next;
        current.next = null;
        return result != null ? result : new Result(0, "NETMARBLES_DOMAIN", "Success");
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
