// Part of the stand-in for the platform SDK (net.netmarble.*): its log, and the game log, which
// this stand-in writes to the Android log under the tag "GameLog".
package net.netmarble;

import java.util.Map;

public class Log {
    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void sendGameLog(int logId, int subLogId, String userNo, Map<String, Object> values) {
        android.util.Log.i("GameLog", logId + " " + subLogId + " " + userNo + " " + values);
    }
}
