/*
 * Stand-in for the native library DynamicStitch2D (the stitching and view-mode renderer behind
 * com.samsung.android.secvision.stitch360.DynamicStitch2D), not the renderer. Render calls do
 * nothing and succeed, texture calls hand out a handle, file operations copy the input file to
 * the output, and buffers and angle arrays are left as the caller allocated them.
 */
#include <jni.h>
#include <stdio.h>

#define DS(name) Java_com_samsung_android_secvision_stitch360_DynamicStitch2D_##name
#define STAND_IN_TEXTURE 1

static int copy_file(JNIEnv *env, jstring in, jstring out) {
    if (in == NULL || out == NULL) return -1;
    const char *src = (*env)->GetStringUTFChars(env, in, NULL);
    const char *dst = (*env)->GetStringUTFChars(env, out, NULL);
    int result = -1;
    FILE *fin = src ? fopen(src, "rb") : NULL;
    FILE *fout = (fin && dst) ? fopen(dst, "wb") : NULL;
    if (fin && fout) {
        char buf[65536];
        size_t n;
        result = 0;
        while ((n = fread(buf, 1, sizeof buf, fin)) > 0) {
            if (fwrite(buf, 1, n, fout) != n) { result = -1; break; }
        }
    }
    if (fout) fclose(fout);
    if (fin) fclose(fin);
    if (src) (*env)->ReleaseStringUTFChars(env, in, src);
    if (dst) (*env)->ReleaseStringUTFChars(env, out, dst);
    return result;
}

JNIEXPORT void JNICALL DS(nativeInitialize)(JNIEnv *env, jobject obj, jint type,
        jdoubleArray mainColor, jdoubleArray leftEdge, jdoubleArray rightEdge) {
}
JNIEXPORT jstring JNICALL DS(nativeGetVersion)(JNIEnv *env, jobject obj) {
    return (*env)->NewStringUTF(env, "stand-in");
}
JNIEXPORT void JNICALL DS(nativeRelease)(JNIEnv *env, jobject obj) {
}
JNIEXPORT void JNICALL DS(nativeUserStitch)(JNIEnv *env, jobject obj, jint width, jint height, jbyteArray frame) {
}
JNIEXPORT void JNICALL DS(nativeSingleStitch)(JNIEnv *env, jobject obj, jint width, jint height,
        jbyteArray front, jbyteArray rear) {
}
JNIEXPORT jint JNICALL DS(nativeGetTextureOES)(JNIEnv *env, jobject obj) {
    return STAND_IN_TEXTURE;
}
JNIEXPORT void JNICALL DS(nativeProcessDP2FBO)(JNIEnv *env, jobject obj, jint width, jint height) {
}
JNIEXPORT void JNICALL DS(nativeRenderViewMode)(JNIEnv *env, jobject obj, jint viewFocus, jint width, jint height,
        jfloatArray model, jfloatArray viewRatio, jboolean enableWatermark) {
}
JNIEXPORT void JNICALL DS(nativeWatermark)(JNIEnv *env, jobject obj, jint width, jint height, jfloat x, jfloat y,
        jfloat widthRate, jfloat heightRate, jfloat alpha, jstring watermark) {
}
JNIEXPORT jint JNICALL DS(nativeWatermarkImage)(JNIEnv *env, jobject obj, jstring in, jstring out, jfloat x, jfloat y,
        jfloat widthRate, jfloat heightRate, jfloat alpha, jstring watermark) {
    return copy_file(env, in, out);
}
JNIEXPORT void JNICALL DS(nativeWatermarkPx)(JNIEnv *env, jobject obj, jint width, jint height, jint x, jint y,
        jint widthRate, jint heightRate, jint alpha, jstring watermark) {
}
JNIEXPORT jint JNICALL DS(nativeWatermarkImagePx)(JNIEnv *env, jobject obj, jstring in, jstring out, jint x, jint y,
        jint widthRate, jint heightRate, jint alpha, jstring watermark) {
    return copy_file(env, in, out);
}
JNIEXPORT void JNICALL DS(nativeImageStitch)(JNIEnv *env, jobject obj, jstring in, jstring out, jint bitRate,
        jint recordProfile, jboolean audioDeblock, jboolean crop) {
    copy_file(env, in, out);
}
JNIEXPORT jint JNICALL DS(nativeVdisGetGrayData)(JNIEnv *env, jobject obj, jint width, jint height, jbyteArray gray) {
    return 0;
}
JNIEXPORT jint JNICALL DS(nativeGetLastGrayBufferData)(JNIEnv *env, jobject obj, jint width, jint height,
        jbyteArray gray, jboolean readBuffer) {
    return STAND_IN_TEXTURE;
}
JNIEXPORT jint JNICALL DS(nativeOeGetRgbData)(JNIEnv *env, jobject obj, jint width, jint height, jbyteArray rgba) {
    return 0;
}
JNIEXPORT jint JNICALL DS(nativeRenderOffScreen)(JNIEnv *env, jobject obj, jint dspWidth, jint dspHeight,
        jint width, jint height, jint rot, jbyteArray rgba, jfloatArray viewRatio, jboolean updateEncoderSurface) {
    return STAND_IN_TEXTURE;
}
JNIEXPORT void JNICALL DS(nativeInitializeNoStitch)(JNIEnv *env, jobject obj) {
}
JNIEXPORT void JNICALL DS(nativeSetVdisParam)(JNIEnv *env, jobject obj, jfloat panning, jfloat tilt, jfloat roll) {
}
JNIEXPORT void JNICALL DS(nativeGetEulerAnglesFromIMU)(JNIEnv *env, jobject obj, jbyteArray acgy, jintArray high,
        jintArray low, jfloatArray yaw, jfloatArray pitch, jfloatArray roll, jint count) {
}
