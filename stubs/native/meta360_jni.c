/*
 * Stand-in for the native library meta360_jni (the 360 metadata reader/writer of
 * com.samsung.android.meta360.XmpUtil), not the library itself. Writes report success without
 * touching the file; reads report that the file carries no such metadata (null, -1 or false),
 * which sends XmpUtil's callers down their own fallback paths.
 */
#include <jni.h>

#define XMP(name) Java_com_samsung_android_meta360_XmpUtil_##name

JNIEXPORT jint JNICALL XMP(make_1xmp)(JNIEnv *env, jclass cls, jstring file, jstring prefix, jstring version) {
    return 0;
}
JNIEXPORT jint JNICALL XMP(read_1stitch_1state)(JNIEnv *env, jclass cls, jstring file) {
    return -1; /* state unknown */
}
JNIEXPORT jint JNICALL XMP(update_1stitch_1state)(JNIEnv *env, jclass cls, jstring file, jint state) {
    return 0;
}
JNIEXPORT jint JNICALL XMP(meta_1to_1free)(JNIEnv *env, jclass cls, jstring file) {
    return 0;
}
JNIEXPORT jboolean JNICALL XMP(read_1xmp_1sensor_1data)(JNIEnv *env, jclass cls, jstring file) {
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL XMP(read_1default_1orientation)(JNIEnv *env, jclass cls, jstring file) {
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL XMP(update_1default_1orientation)(JNIEnv *env, jclass cls, jstring file, jint orientation) {
    return JNI_TRUE;
}
JNIEXPORT jbyteArray JNICALL XMP(readStip)(JNIEnv *env, jclass cls, jstring file) {
    return NULL;
}
JNIEXPORT jbyteArray JNICALL XMP(read_1stip_1data)(JNIEnv *env, jclass cls, jstring file) {
    return NULL;
}
JNIEXPORT jbyteArray JNICALL XMP(readOpai)(JNIEnv *env, jclass cls, jstring file) {
    return NULL;
}
JNIEXPORT jbyteArray JNICALL XMP(readOpax)(JNIEnv *env, jclass cls, jstring file) {
    return NULL;
}
JNIEXPORT jbyteArray JNICALL XMP(readVdis)(JNIEnv *env, jclass cls, jstring file) {
    return NULL;
}
JNIEXPORT jbyteArray JNICALL XMP(readAcgy)(JNIEnv *env, jclass cls, jstring file) {
    return NULL;
}
JNIEXPORT jfloatArray JNICALL XMP(readVrot)(JNIEnv *env, jclass cls, jstring file) {
    return NULL;
}
JNIEXPORT jint JNICALL XMP(readIniv)(JNIEnv *env, jclass cls, jstring file) {
    return -1;
}
