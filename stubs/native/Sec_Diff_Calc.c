/*
 * Stand-in for the native library Sec_Diff_Calc (tone difference algorithm). The app only loads
 * it at start and declares no native methods for it, so it exports nothing but JNI_OnLoad.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
