/*
 * Stand-in for the game's native core (C++ on cocos2d-x, not part of this project).
 * Each native method logs its name and arguments through android.util.Log under the tag "game",
 * as "name(arg, arg)", so that what the game received can be read back.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* String.valueOf of an object; a byte[] is read as UTF-8 text. */
static void append_object(JNIEnv *env, char *buf, size_t size, jobject value) {
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jstring text;
    if (value != NULL && (*env)->IsInstanceOf(env, value, (*env)->FindClass(env, "[B"))) {
        jmethodID init = (*env)->GetMethodID(env, string_class, "<init>", "([B)V");
        text = (jstring) (*env)->NewObject(env, string_class, init, value);
    } else {
        jmethodID value_of = (*env)->GetStaticMethodID(env, string_class, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
        text = (jstring) (*env)->CallStaticObjectMethod(env, string_class, value_of, value);
    }
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    strncat(buf, chars, size - strlen(buf) - 1);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

/* types: o an object, z a boolean, i an int, j a long. */
static void say(JNIEnv *env, const char *name, const char *types, ...) {
    char buf[8192];
    va_list args;
    va_start(args, types);
    snprintf(buf, sizeof buf, "%s(", name);
    for (const char *t = types; *t; t++) {
        size_t used = strlen(buf);
        if (t != types) {
            strncat(buf, ", ", sizeof buf - used - 1);
            used = strlen(buf);
        }
        switch (*t) {
        case 'o': append_object(env, buf, sizeof buf, va_arg(args, jobject)); break;
        case 'z': snprintf(buf + used, sizeof buf - used, "%s", va_arg(args, int) ? "true" : "false"); break;
        case 'i': snprintf(buf + used, sizeof buf - used, "%d", va_arg(args, jint)); break;
        case 'j': snprintf(buf + used, sizeof buf - used, "%lld", (long long) va_arg(args, jlong)); break;
        }
    }
    va_end(args);
    strncat(buf, ")", sizeof buf - strlen(buf) - 1);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, buf));
}

#define DROPBLOCK(name) JNIEXPORT void JNICALL Java_com_lantatra_nms_DropBlock_##name
#define NOARGS(name) DROPBLOCK(name)(JNIEnv *env, jclass c) { say(env, #name, ""); }
#define OBJECT(name) DROPBLOCK(name)(JNIEnv *env, jclass c, jobject a) { say(env, #name, "o", a); }
#define BOOLEAN(name) DROPBLOCK(name)(JNIEnv *env, jclass c, jboolean a) { say(env, #name, "z", a); }
#define PROFILE(name) DROPBLOCK(name)(JNIEnv *env, jclass c, jobject a, jobject b, jobject d, jobject e, jobject f) \
    { say(env, #name, "ooooo", a, b, d, e, f); }

OBJECT(setAppVersion)
OBJECT(setPlayerID)
OBJECT(setGameToken)
OBJECT(setRegion)
OBJECT(showFacebookConnectOption)
OBJECT(setFacebookChannelID)
OBJECT(setGooglePlusChannelID)
OBJECT(SetRegistrationId)
OBJECT(addInviteFriendCount)
BOOLEAN(setLoginResult)
BOOLEAN(showPlayMenu)
BOOLEAN(showFacebookMenu)
BOOLEAN(setFacebookConnectResult)
BOOLEAN(setGooglePlusConnectResult)
BOOLEAN(getUsePushNotification)
BOOLEAN(setUsePushNotification)
NOARGS(ApplyFacebookConnectOption)
NOARGS(promotionViewClosed)
NOARGS(reviewRewarded)
PROFILE(setMyProfile)
PROFILE(addFriendProfile)
PROFILE(addInviterProfile)

DROPBLOCK(startGame)(JNIEnv *env, jclass c, jlong handle, jobject playerID) { say(env, "startGame", "jo", handle, playerID); }
DROPBLOCK(showFacebookConnnectPopup)(JNIEnv *env, jclass c, jint popup) { say(env, "showFacebookConnnectPopup", "i", popup); }
DROPBLOCK(setDisconnectResult)(JNIEnv *env, jclass c, jobject channel, jboolean ok) { say(env, "setDisconnectResult", "oz", channel, ok); }
DROPBLOCK(fireLocalNotification)(JNIEnv *env, jclass c, jint code, jint id) { say(env, "fireLocalNotification", "ii", code, id); }
DROPBLOCK(cancelLocalNotification)(JNIEnv *env, jclass c, jint code, jboolean ok) { say(env, "cancelLocalNotification", "iz", code, ok); }
DROPBLOCK(addSKU)(JNIEnv *env, jclass c, jobject productId, jobject price) { say(env, "addSKU", "oo", productId, price); }
DROPBLOCK(requestVerify)(JNIEnv *env, jclass c, jint market, jobject data, jboolean remain, jobject tid) {
    say(env, "requestVerify", "iozo", market, data, remain, tid);
}
DROPBLOCK(TrackMTX)(JNIEnv *env, jclass c, jobject productId, jobject data, jobject receipt) {
    say(env, "TrackMTX", "ooo", productId, data, receipt);
}
DROPBLOCK(verifyFailed)(JNIEnv *env, jclass c, jint code) { say(env, "verifyFailed", "i", code); }

/* The game's handle: non-zero, one per game created. */
static jlong games = 0;

JNIEXPORT jlong JNICALL Java_com_lantatra_gs_GSJNI_create(JNIEnv *env, jclass c, jobject activity, jobject renderer, jobject assets) {
    jlong handle = ++games;
    say(env, "create", "ooo", activity, renderer, assets);
    return handle;
}

JNIEXPORT void JNICALL Java_com_lantatra_gs_GSJNIHttp_onSuccess(JNIEnv *env, jclass c, jlong handle, jint request, jint code, jobject headers, jobject body) {
    say(env, "onSuccess", "jiioo", handle, request, code, headers, body);
}

JNIEXPORT void JNICALL Java_com_lantatra_gs_GSJNIHttp_onFailed(JNIEnv *env, jclass c, jlong handle, jint request, jobject message) {
    say(env, "onFailed", "jio", handle, request, message);
}

JNIEXPORT void JNICALL Java_com_lantatra_gs_GSJNIHttp_onProgress(JNIEnv *env, jclass c, jlong handle, jint request, jint current, jint total) {
    say(env, "onProgress", "jiii", handle, request, current, total);
}
