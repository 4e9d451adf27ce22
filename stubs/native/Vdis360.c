/*
 * Stand-in for the native library Vdis360 (the video stabiliser behind
 * com.samsung.android.sec.advdev.VDIS), not the stabiliser. Frames pass through unchanged:
 * every call succeeds and no frames are ever held back, so there are no remaining frames.
 */
#include <jni.h>

#define VDIS(name) Java_com_samsung_android_sec_advdev_VDIS_##name
#define RESULT_NO_OUTPUT 7

JNIEXPORT jint JNICALL VDIS(nativeInitialize)(JNIEnv *env, jobject obj, jint width, jint height,
        jint preFrameCount, jboolean imuFlag) {
    return 0;
}
JNIEXPORT jint JNICALL VDIS(nativeProcess)(JNIEnv *env, jobject obj, jint outputSize, jint inWidth,
        jint inHeight, jint formatIn, jint rotation, jbyteArray input, jfloat yaw, jfloat pitch, jfloat roll) {
    return 0;
}
JNIEXPORT jint JNICALL VDIS(nativeProcessRemainingFrames)(JNIEnv *env, jobject obj, jint width, jint height) {
    return RESULT_NO_OUTPUT;
}
JNIEXPORT jint JNICALL VDIS(nativeRelease)(JNIEnv *env, jobject obj) {
    return 0;
}
JNIEXPORT jint JNICALL VDIS(nativeReset)(JNIEnv *env, jobject obj) {
    return 0;
}
JNIEXPORT void JNICALL VDIS(nativeBuildVdisBuffer)(JNIEnv *env, jobject obj, jbyteArray dis, jbyteArray imu) {
}
