// Part of the stand-in for the platform SDK (net.netmarble.*): its push base service. A
// registration intent calls onRegistered, which stores the id under "id" in the "GCMInfo"
// preferences.
package net.netmarble.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class GCMIntentService extends IntentService {
    public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        if (REGISTRATION.equals(intent.getAction()) && registrationId != null) {
            onRegistered(this, registrationId);
        }
    }

    protected void onRegistered(Context context, String registrationId) {
        context.getSharedPreferences("GCMInfo", Context.MODE_PRIVATE).edit().putString("id", registrationId).commit();
    }
}
