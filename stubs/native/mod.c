/*
 * Stand-in for the game's native cheat library "mod" (libmod.so), which can't be had here.
 * It takes the calls of com.app.plugin_mod.message.a(key, value) and records each one, and its own load, in
 * com.app.plugin_mod.ModLibraryLog (on the test class path), where tests and the host example read them.
 */
#include <jni.h>

static void record(JNIEnv *env, jstring key, jstring value) {
    jclass log = (*env)->FindClass(env, "com/app/plugin_mod/ModLibraryLog");
    if (log == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID add = (*env)->GetStaticMethodID(env, log, "record", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (add != NULL) {
        (*env)->CallStaticVoidMethod(env, log, add, key, value);
    }
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
    record(env, (*env)->NewStringUTF(env, "JNI_OnLoad"), (*env)->NewStringUTF(env, ""));
    return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_app_plugin_1mod_message_a(JNIEnv *env, jclass clazz, jstring key, jstring value) {
    record(env, key, value);
}
