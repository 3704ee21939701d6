/*
 * Wraps one Android Context as a process-wide helper that reads the app's manifest meta-data,
 * derives device and install identifiers, and fetches the advertising ID in the background. The
 * first get() call builds the instance and reads the meta-data once, so every later property
 * lookup uses that cached Bundle. preloadAdvertisingId fills the advertising fields on another
 * thread, and its listener signals when getAdvertisingId and isAdvertisingIdEnabled hold their
 * final values.
 */
package com.lantatra.gs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.lantatra.tools.Encrypt;

import java.lang.reflect.Method;

public class ContextUtils {
    public interface AdvertisingIdListener {
        void onFinished();
    }

    private static ContextUtils instance;

    /**
     * Only the first call's context and activity class are kept; later calls return that same
     * instance and ignore their arguments.
     */
    public static ContextUtils get(Context context, Class<?> mainActivityClass) {
        if (instance == null) {
            instance = new ContextUtils(context, mainActivityClass);
        }
        return instance;
    }

    private final Context context;
    private final Bundle properties;
    private Class<?> mainActivityClass;


    private ContextUtils(Context context, Class<?> mainActivityClass) {
        this.context = context;
        // Read once at construction; every property getter consults this Bundle, so the context
        // must already be usable here.
        this.properties = readProperties();
        this.mainActivityClass = mainActivityClass;
    }

    public Bundle getProperties() {
        return properties;
    }

    /**
     * Any meta-data type is turned into text and trimmed, so an integer 42 comes back as "42" and
     * " abc " as "abc"; an absent key gives null.
     */
    public String getProperty(String name) {
        final Object prop = properties.get(name);
        return prop == null ? null : String.valueOf(prop).trim();
    }

    /**
     * Bundle.getBoolean yields false when the key is missing or not stored as a boolean.
     */
    public boolean getBooleanProperty(String name) {return properties.getBoolean(name);}

    /**
     * A missing key is handed to Extension.fail with its name, and whatever that returns is passed
     * back; present values arrive trimmed through getProperty.
     */
    public String getRequiredProperty(String name) {
        String rv = getProperty(name);
        if(rv == null) {
            return Extension.fail("Missing property %s", name);
        }
        return rv;
    }

    private Bundle readProperties() {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        try {
            // GET_META_DATA is needed, otherwise metaData is not filled in on the returned
            // ApplicationInfo.
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info.metaData;
        } catch(PackageManager.NameNotFoundException e) {
            return Extension.fail(e, "Error reading properties");
        }
    }

    public String getLegacyDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * When Build.SERIAL is present the result is SHA1(serial + androidId), so serial "S1" and id
     * "A9" hash the string "S1A9"; without a serial, or if hashing throws, the plain ANDROID_ID is
     * returned.
     */
    public String getDeviceId() {
        final String oldDeviceId = getLegacyDeviceId();
        String newDeviceId = oldDeviceId;

		String pureIdValue = Build.SERIAL;
        if (pureIdValue != null) {
            try {
                newDeviceId = Encrypt.SHA1(pureIdValue + oldDeviceId);
            } catch (Exception e) {
                Extension.warn("Can't encrypt SHA1 value");
            }
        }

        return newDeviceId;
    }

    /**
     * These defaults mean no ID and tracking limited, so isAdvertisingIdEnabled() is false before
     * preloading and after any failed attempt.
     */
    private String advertisingId = "";
    private boolean advertisingIdDisabled = true;

    /**
     * The lookup runs on a new thread because getAdvertisingIdInfo blocks; the listener is called
     * on that thread, so callers must switch threads themselves before touching UI.
     */
    public void preloadAdvertisingId(AdvertisingIdListener listener) {
        final Thread thr = new Thread(new Runnable() {
            public void run() {
                try {
                    // Reflection keeps the ads identifier library optional: if the class or a
                    // method is absent, the Throwable catch logs it and the defaults stay.
                    Class<?> cls = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");

                    Class[] argTypes = new Class[] {Context.class};
                    Method method = cls.getDeclaredMethod("getAdvertisingIdInfo", argTypes);
                    Object adInfo = method.invoke(null, context);
                    if (adInfo != null) {
                        Class<?> adInfoCls = adInfo.getClass();

                        // Get Advertisement ID
                        Method idMethod = adInfoCls.getDeclaredMethod("getId");
                        advertisingId = (String) idMethod.invoke(adInfo);

                        // Get Advertisement ID Check Limit Ad
                        Method LATMethod = adInfoCls.getDeclaredMethod("isLimitAdTrackingEnabled");
                        // True means the user limited ad tracking; isAdvertisingIdEnabled inverts
                        // it.
                        advertisingIdDisabled = (Boolean) LATMethod.invoke(adInfo);

                        Extension.debug("advertisingId: %s", advertisingId);
                        Extension.debug("advertisingIdDisabled: %b", advertisingIdDisabled);
                    }
                } catch(IllegalArgumentException e) {
                    Extension.warn("Illegal Argument Exception. Cannot retrive Advertising Id. %s", e);
                } catch(Throwable e) {
                    Extension.warn("Cannot retrive Advertising Id. %s", e);
                }

                // Reached on every path, including exceptions, so a waiting caller is always
                // released.
                listener.onFinished();
            }
        });
        thr.start();
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public boolean isAdvertisingIdEnabled() {
        return !advertisingIdDisabled;
    }

    /**
     * Returns the manifest versionName, or null when the package lookup fails.
     */
    public String getInstallVersion() {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();

        String installVer = null;
        try{
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            installVer = packageInfo.versionName;
        }catch(PackageManager.NameNotFoundException e){
        }

        return installVer;
    }

    public String getAppID() {
        return getRequiredProperty("SGNAppID");
    }

    public String getApplicationName() {
        // The label is read through its resource ID, so the result follows the current locale.
        final int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }

    /**
     * Same trimming as getProperty(String); dflt is used only when the key is absent, not when the
     * value is empty.
     */
    public String getProperty(String name, String dflt) {
        String rv = getProperty(name);
        return rv != null ? rv : dflt;
    }

    /**
     * The property value, or dflt, is taken as a drawable name in this package; getIdentifier
     * returns 0 when no drawable of that name exists.
     */
    public int getDrawable(String name, String dflt) {
        String val = getProperty(name, dflt);
        return context.getResources().getIdentifier(val, "drawable", context.getPackageName());
    }

    /**
     * Opens the activity class passed to the first get() call.
     */
    public Intent getLaunchIntent() {
        return new Intent(context, mainActivityClass);
    }

    /**
     * Reads the push token stored under "id" in the private "GCMInfo" preferences; null until
     * something writes it.
     */
    public String getDeviceToken() {
        SharedPreferences shared = context.getSharedPreferences("GCMInfo", Context.MODE_PRIVATE);
        return shared.getString("id", null);
    }
}
