/*
 * Stand-in for the native library meta360_jni (the 360 metadata reader/writer of
 * com.samsung.android.meta360.XmpUtil), not the library itself. The stitch state and the 360
 * block of make_xmp are kept in a JPEG as one XMP packet of the stand-in's own (an APP1 segment
 * after SOI and any JFIF APP0), so read_stitch_state answers what update_stitch_state wrote, and
 * -1 for a file without it or one that is no JPEG. Other writes report success without touching
 * the file; other reads report that the file carries no such metadata (null, -1 or false), which
 * sends XmpUtil's callers down their own fallback paths.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char XAP[] = "http://ns.adobe.com/xap/1.0/";
static const char OWN[] = "xmlns:standin=\"urn:standin:meta360\"";

typedef struct { int state; char model[128]; char version[128]; } Meta;

static unsigned char *slurp(const char *path, long *len) {
    FILE *f = fopen(path, "rb");
    unsigned char *buf = NULL;
    if (f && fseek(f, 0, SEEK_END) == 0 && (*len = ftell(f)) >= 4 && fseek(f, 0, SEEK_SET) == 0
            && (buf = malloc(*len + 1)) != NULL && fread(buf, 1, *len, f) != (size_t) *len) {
        free(buf);
        buf = NULL;
    }
    if (f) fclose(f);
    if (buf && (buf[0] != 0xFF || buf[1] != 0xD8)) { free(buf); buf = NULL; }
    return buf;
}

/* offset and size of the stand-in's APP1 segment in the JPEG, or 0 */
static long find_own(const unsigned char *b, long len, long *size) {
    long at = 2;
    while (at + 4 <= len && b[at] == 0xFF && b[at + 1] != 0xDA) {
        long seg = 2 + ((b[at + 2] << 8) | b[at + 3]);
        if (b[at + 1] == 0xE1 && at + seg <= len && seg > 4 + (long) sizeof XAP
                && memcmp(b + at + 4, XAP, sizeof XAP) == 0) {
            char *text = strndup((const char *) b + at + 4 + sizeof XAP, seg - 4 - sizeof XAP);
            int own = text && strstr(text, OWN) != NULL;
            free(text);
            if (own) { *size = seg; return at; }
        }
        at += seg;
    }
    return 0;
}

static void prop(const char *packet, const char *name, char *out, size_t n) {
    const char *p = strstr(packet, name);
    out[0] = 0;
    if (p) {
        p += strlen(name);
        size_t k = 0;
        while (p[k] && p[k] != '"' && k + 1 < n) { out[k] = p[k]; k++; }
        out[k] = 0;
    }
}

/* reads the stand-in's packet; returns 1 when the file is a JPEG (the packet may be absent) */
static int read_meta(const char *path, Meta *m) {
    long len = 0, size = 0;
    unsigned char *b = slurp(path, &len);
    char state[16];
    memset(m, 0, sizeof *m);
    m->state = -1;
    if (!b) return 0;
    long at = find_own(b, len, &size);
    if (at) {
        char *packet = strndup((const char *) b + at + 4 + sizeof XAP, size - 4 - sizeof XAP);
        prop(packet, "standin:StitchState=\"", state, sizeof state);
        if (state[0]) m->state = atoi(state);
        prop(packet, "standin:Model=\"", m->model, sizeof m->model);
        prop(packet, "standin:Version=\"", m->version, sizeof m->version);
        free(packet);
    }
    free(b);
    return 1;
}

/* rewrites the JPEG with the packet for m in place of the stand-in's old one */
static int write_meta(const char *path, const Meta *m) {
    long len = 0, size = 0;
    unsigned char *b = slurp(path, &len);
    if (!b) return -1;
    long at = find_own(b, len, &size);
    char packet[1024], tmp[4096];
    int n = snprintf(packet, sizeof packet,
            "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
            "<rdf:Description rdf:about=\"\" %s%s standin:StitchState=\"%d\"%s%s%s%s%s%s/></rdf:RDF></x:xmpmeta>",
            OWN, m->model[0] ? " xmlns:GPano=\"http://ns.google.com/photos/1.0/panorama/\"" : "", m->state,
            m->model[0] ? " standin:Model=\"" : "", m->model, m->model[0] ? "\" standin:Version=\"" : "",
            m->model[0] ? m->version : "", m->model[0] ? "\"" : "",
            m->model[0] ? " GPano:ProjectionType=\"equirectangular\" GPano:UsePanoramaViewer=\"True\"" : "");
    long seg = 2 + (long) sizeof XAP + n;
    snprintf(tmp, sizeof tmp, "%s.meta360", path);
    FILE *f = fopen(tmp, "wb");
    int ok = f != NULL;
    if (ok) {
        unsigned char head[4] = {0xFF, 0xE1, (unsigned char) (seg >> 8), (unsigned char) seg};
        /* after a leading JFIF APP0, which has to stay first */
        long ins = (b[2] == 0xFF && b[3] == 0xE0 && len > 6) ? 4 + ((b[4] << 8) | b[5]) : 2;
        if (at && at < ins) ins = at;
        ok = fwrite(b, 1, ins, f) == (size_t) ins && fwrite(head, 1, 4, f) == 4
                && fwrite(XAP, 1, sizeof XAP, f) == sizeof XAP && fwrite(packet, 1, n, f) == (size_t) n;
        if (at) {
            ok = ok && fwrite(b + ins, 1, at - ins, f) == (size_t) (at - ins)
                    && fwrite(b + at + size, 1, len - at - size, f) == (size_t) (len - at - size);
        } else {
            ok = ok && fwrite(b + ins, 1, len - ins, f) == (size_t) (len - ins);
        }
        ok = fclose(f) == 0 && ok;
    }
    free(b);
    if (ok && rename(tmp, path) == 0) return 0;
    remove(tmp);
    return -1;
}

static const char *chars(JNIEnv *env, jstring s) {
    return s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
}

static void release(JNIEnv *env, jstring s, const char *c) {
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

#define XMP(name) Java_com_samsung_android_meta360_XmpUtil_##name

/* the 360 block: the camera model and version, and the equirectangular projection */
JNIEXPORT jint JNICALL XMP(make_1xmp)(JNIEnv *env, jclass cls, jstring file, jstring prefix, jstring version) {
    const char *path = chars(env, file), *model = chars(env, prefix), *ver = chars(env, version);
    Meta m;
    int result = 0;
    if (path && read_meta(path, &m)) {
        snprintf(m.model, sizeof m.model, "%s", model && model[0] ? model : "360");
        snprintf(m.version, sizeof m.version, "%s", ver ? ver : "");
        result = write_meta(path, &m);
    }
    release(env, file, path);
    release(env, prefix, model);
    release(env, version, ver);
    return result;
}
JNIEXPORT jint JNICALL XMP(read_1stitch_1state)(JNIEnv *env, jclass cls, jstring file) {
    const char *path = chars(env, file);
    Meta m;
    m.state = -1; /* state unknown */
    if (path) read_meta(path, &m);
    release(env, file, path);
    return m.state;
}
JNIEXPORT jint JNICALL XMP(update_1stitch_1state)(JNIEnv *env, jclass cls, jstring file, jint state) {
    const char *path = chars(env, file);
    Meta m;
    int result = 0;
    if (path && read_meta(path, &m)) {
        m.state = state;
        result = write_meta(path, &m);
    }
    release(env, file, path);
    return result;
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
