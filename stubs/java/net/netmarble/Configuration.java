// Part of the stand-in for the platform SDK (net.netmarble.*): the context the SDK works in, and
// the service zone.
package net.netmarble;

import android.content.Context;

import net.netmarble.impl.ServiceState;

public class Configuration {
    static Context context;

    public static void setContext(Context context) {
        Configuration.context = context;
    }

    public static void setZone(String zone) {
        ServiceState.current.zone = zone;
    }
}
