/*
 * Stand-in for the native library arcsoft_actioncam_jni (the camera's fisheye stitching engine),
 * not the engine itself. Each call reports success so its Java caller goes on: texture calls
 * hand out a handle, photo stitching copies the input file to the output, and file reads report
 * that the file carries no lens data (null).
 */
#include <jni.h>
#include <stdio.h>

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

/* com.arcsoft.fisheye.panorama.engine.JNIConverter (video stitching) */
JNIEXPORT jboolean JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIConverter_init(
        JNIEnv *env, jclass cls, jint width, jint height, jint workMode, jobject info) {
    return JNI_TRUE;
}
JNIEXPORT jint JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIConverter_loadCalibrationData(
        JNIEnv *env, jclass cls, jintArray calibration, jint extSize) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIConverter_renderStitching(
        JNIEnv *env, jclass cls, jint textureId, jobject orientation, jobject viewPort, jfloatArray extParams) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIConverter_getTextureOES(
        JNIEnv *env, jclass cls) {
    return STAND_IN_TEXTURE;
}
JNIEXPORT void JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIConverter_release(
        JNIEnv *env, jclass cls) {
}
/* setExtProperty is overloaded, so both take their long JNI names */
JNIEXPORT jint JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIConverter_setExtProperty__ILjava_lang_Object_2(
        JNIEnv *env, jclass cls, jint paramId, jobject value) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIConverter_setExtProperty__Lcom_arcsoft_fisheye_panorama_engine_ExtProperty_2(
        JNIEnv *env, jclass cls, jobject extProp) {
    return 0;
}

/* com.arcsoft.fisheye.panorama.engine.JNILiveview (live view stitching) */
JNIEXPORT jboolean JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNILiveview_init(
        JNIEnv *env, jclass cls, jint width, jint height, jint workMode, jobject info) {
    return JNI_TRUE;
}
JNIEXPORT jint JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNILiveview_loadCalibrationData(
        JNIEnv *env, jclass cls, jintArray calibration, jint extSize) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNILiveview_renderStitching(
        JNIEnv *env, jclass cls, jint viewMode, jobject orientation, jobject viewPort, jobject viewEvent,
        jfloatArray extParams) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNILiveview_getTextureOES(
        JNIEnv *env, jclass cls) {
    return STAND_IN_TEXTURE;
}
JNIEXPORT void JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNILiveview_release(
        JNIEnv *env, jclass cls) {
}
JNIEXPORT jint JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNILiveview_setExtProperty(
        JNIEnv *env, jclass cls, jint paramId, jobject value) {
    return 0;
}

/* com.arcsoft.fisheye.panorama.engine.JNIStitchImage (photo stitching) */
JNIEXPORT jboolean JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIStitchImage_init(
        JNIEnv *env, jclass cls, jint width, jint height, jint workMode, jobject info) {
    return JNI_TRUE;
}
JNIEXPORT jint JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIStitchImage_loadCalibrationData(
        JNIEnv *env, jclass cls, jintArray calibration, jint extSize) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIStitchImage_renderStitching(
        JNIEnv *env, jclass cls, jstring inputPath, jstring outputPath, jobject orientation) {
    return copy_file(env, inputPath, outputPath);
}
JNIEXPORT void JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIStitchImage_release(
        JNIEnv *env, jclass cls) {
}
JNIEXPORT jint JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIStitchImage_setExtProperty(
        JNIEnv *env, jclass cls, jint paramId, jobject value) {
    return 0;
}

/* com.arcsoft.fisheye.panorama.engine.JNIFileLayerInfo (lens data stored in files) */
JNIEXPORT jintArray JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIFileLayerInfo_readJPEG_1CalibrationData(
        JNIEnv *env, jobject obj, jstring path) {
    return NULL;
}
JNIEXPORT jintArray JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIFileLayerInfo_readMP4_1CalibrationData(
        JNIEnv *env, jobject obj, jstring path) {
    return NULL;
}
JNIEXPORT jobject JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIFileLayerInfo_readJPEG_1RGBLSCIndex(
        JNIEnv *env, jobject obj, jstring path) {
    return NULL;
}
JNIEXPORT jobject JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIFileLayerInfo_readMP4_1RGBLSCIndex(
        JNIEnv *env, jobject obj, jstring path) {
    return NULL;
}
JNIEXPORT jobjectArray JNICALL Java_com_arcsoft_fisheye_panorama_engine_JNIFileLayerInfo_readMP4_1HorizontalCompensaterData(
        JNIEnv *env, jobject obj, jstring path) {
    return NULL;
}
