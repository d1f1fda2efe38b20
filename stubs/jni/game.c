/*
 * Stand-in for the game's native library (the game runs on the cocos2d-x engine, which is not in
 * this repository): each native method of the Java side writes its name and arguments to
 * android.util.Log under the tag "game", so that a run and the tests see what the game received.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

/* Logs call, each string's text (or null), after ", " unless call ends with "(", then ")". */
static void say(JNIEnv *env, const char *call, int n, jstring *args) {
    char buf[2048];
    snprintf(buf, sizeof buf, "%s", call);
    for (int i = 0; i < n; i++) {
        const char *text = args[i] ? (*env)->GetStringUTFChars(env, args[i], NULL) : "null";
        size_t len = strlen(buf);
        snprintf(buf + len, sizeof buf - len, "%s%s", buf[len - 1] == '(' ? "" : ", ", text);
        if (args[i]) (*env)->ReleaseStringUTFChars(env, args[i], text);
    }
    strncat(buf, ")", sizeof buf - strlen(buf) - 1);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, buf));
}

JNIEXPORT void JNICALL Java_com_farmbase_util_FBUtil_nativeSetIsLogin(JNIEnv *env, jclass c, jboolean isLogin) {
    say(env, isLogin ? "nativeSetIsLogin(true" : "nativeSetIsLogin(false", 0, NULL);
}

JNIEXPORT void JNICALL Java_com_farmbase_util_FBUtil_nativeSetFBInfo(JNIEnv *env, jclass c, jint type,
        jstring id, jstring name, jstring picUrl, jstring token) {
    char call[32];
    jstring args[] = {id, name, picUrl, token};
    snprintf(call, sizeof call, "nativeSetFBInfo(%d", (int) type);
    say(env, call, 4, args);
}

JNIEXPORT void JNICALL Java_com_farmbase_util_FBUtil_nativeSendHeadImgUrl(JNIEnv *env, jclass c, jstring url) {
    say(env, "nativeSendHeadImgUrl(", 1, &url);
}

JNIEXPORT void JNICALL Java_com_farmbase_util_DeviceUtil_setBackgroundToForeground(JNIEnv *env, jclass c, jboolean toForeground) {
    say(env, toForeground ? "setBackgroundToForeground(true" : "setBackgroundToForeground(false", 0, NULL);
}
