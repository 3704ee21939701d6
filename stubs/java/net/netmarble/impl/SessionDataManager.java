// Part of the stand-in for the platform SDK (net.netmarble.*): the session store, kept in the
// app's SharedPreferences (player ID, game token, channel IDs and tokens).
package net.netmarble.impl;

import android.content.Context;
import android.content.SharedPreferences;

import net.netmarble.Channel;

public class SessionDataManager {
    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("netmarble.session", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    /** A null value removes the key. */
    public static void set(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    public static void setChannelID(Context context, Channel channel, String channelID) {
        set(context, channel + ".id", channelID);
    }

    public static void setChannelToken(Context context, Channel channel, String channelToken) {
        set(context, channel + ".token", channelToken);
    }
}
