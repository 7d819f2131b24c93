/*
 * Stand-in for the engine's native library libcocos2djs, which is not rebuilt here. It exports
 * only what the Java code calls, so that System.loadLibrary("cocos2djs") succeeds.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_dravetia_corsairsjewels_Jewels_nativeCheckLib(JNIEnv *env, jclass clazz) {
    return 1;
}
