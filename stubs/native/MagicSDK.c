/*
 * Stand-in for the MagicSDK beauty library (not available), built for this machine; MagicSDK
 * loads it with System.loadLibrary("MagicSDK"). It keeps a copy of a bitmap's ARGB pixels in native
 * memory (handed back to Java as a direct ByteBuffer) and, once initialised on it, whitens the
 * skin (a log curve, level 0 to 5) and smooths the skin (skin-coloured pixels blended toward the
 * mean of their neighbourhood, level 0 to 10). Each change is worked out from the pixels as stored,
 * with both levels, so the two settings combine and do not pile up.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int w, h;
    jint *pixels;   /* what getBitmap returns */
    jint *original; /* the pixels as stored */
} stored;

static stored *current = NULL;
static float whiteLevel = 0, smoothLevel = 0;

static stored *fromBuffer(JNIEnv *env, jobject buffer) {
    return buffer == NULL ? NULL : (stored *) (*env)->GetDirectBufferAddress(env, buffer);
}

static int clamp255(float v) {
    return v < 0 ? 0 : (v > 255 ? 255 : (int) (v + 0.5f));
}

static int isSkin(int r, int g, int b) {
    float cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b;
    float cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b;
    return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
}

static void render(void) {
    stored *s = current;
    if (s == NULL) return;
    int w = s->w, h = s->h, n = w * h;
    float beta = 1 + whiteLevel * 2;
    unsigned char curve[256];
    for (int v = 0; v < 256; v++) {
        curve[v] = whiteLevel > 0 ? clamp255(255 * logf(v / 255.0f * (beta - 1) + 1) / logf(beta)) : v;
    }
    for (int i = 0; i < n; i++) {
        jint p = s->original[i];
        s->pixels[i] = (jint) (((unsigned) p & 0xff000000u) | (curve[(p >> 16) & 0xff] << 16)
                               | (curve[(p >> 8) & 0xff] << 8) | curve[p & 0xff]);
    }
    if (smoothLevel <= 0) return;
    int W = w + 1;
    long *sum = calloc((size_t) W * (h + 1) * 3, sizeof(long));
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            jint p = s->pixels[y * w + x];
            int v[3] = {(p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff};
            for (int c = 0; c < 3; c++) {
                long *t = sum + (size_t) c * W * (h + 1);
                t[(y + 1) * W + x + 1] = v[c] + t[y * W + x + 1] + t[(y + 1) * W + x] - t[y * W + x];
            }
        }
    }
    int r = (w < h ? w : h) / 100 + (int) smoothLevel / 2 + 1;
    float k = smoothLevel / 10;
    jint *out = malloc(sizeof(jint) * n);
    for (int y = 0; y < h; y++) {
        int y0 = y - r < 0 ? 0 : y - r, y1 = y + r + 1 > h ? h : y + r + 1;
        for (int x = 0; x < w; x++) {
            jint p = s->pixels[y * w + x];
            int v[3] = {(p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff};
            if (!isSkin(v[0], v[1], v[2])) {
                out[y * w + x] = p;
                continue;
            }
            int x0 = x - r < 0 ? 0 : x - r, x1 = x + r + 1 > w ? w : x + r + 1;
            long area = (long) (y1 - y0) * (x1 - x0);
            int o[3];
            for (int c = 0; c < 3; c++) {
                long *t = sum + (size_t) c * W * (h + 1);
                float mean = (float) (t[y1 * W + x1] - t[y0 * W + x1] - t[y1 * W + x0] + t[y0 * W + x0]) / area;
                o[c] = clamp255(v[c] + (mean - v[c]) * k);
            }
            out[y * w + x] = (jint) (((unsigned) p & 0xff000000u) | (o[0] << 16) | (o[1] << 8) | o[2]);
        }
    }
    memcpy(s->pixels, out, sizeof(jint) * n);
    free(out);
    free(sum);
}

JNIEXPORT jobject JNICALL
Java_com_xp_lormetec_utils_magic_MagicSDK_jniStoreBitmapData(JNIEnv *env, jobject thiz, jobject bitmap) {
    if (bitmap == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    int w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    int h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    if (w <= 0 || h <= 0) return NULL;
    jintArray arr = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
                           arr, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) return NULL;
    stored *s = malloc(sizeof(stored));
    s->w = w;
    s->h = h;
    s->pixels = malloc(sizeof(jint) * w * h);
    s->original = malloc(sizeof(jint) * w * h);
    (*env)->GetIntArrayRegion(env, arr, 0, w * h, s->original);
    memcpy(s->pixels, s->original, sizeof(jint) * w * h);
    return (*env)->NewDirectByteBuffer(env, s, sizeof(stored));
}

JNIEXPORT jobject JNICALL
Java_com_xp_lormetec_utils_magic_MagicSDK_jniGetBitmapFromStoredBitmapData(JNIEnv *env, jobject thiz, jobject buffer) {
    stored *s = fromBuffer(env, buffer);
    if (s == NULL) return NULL;
    jintArray arr = (*env)->NewIntArray(env, s->w * s->h);
    (*env)->SetIntArrayRegion(env, arr, 0, s->w * s->h, s->pixels);
    jclass configCls = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, configCls,
            (*env)->GetStaticFieldID(env, configCls, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jclass bitmapCls = (*env)->FindClass(env, "android/graphics/Bitmap");
    jmethodID create = (*env)->GetStaticMethodID(env, bitmapCls, "createBitmap",
            "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    return (*env)->CallStaticObjectMethod(env, bitmapCls, create, arr, s->w, s->h, argb);
}

JNIEXPORT void JNICALL
Java_com_xp_lormetec_utils_magic_MagicSDK_jniFreeBitmapData(JNIEnv *env, jobject thiz, jobject buffer) {
    stored *s = fromBuffer(env, buffer);
    if (s == NULL) return;
    if (current == s) current = NULL;
    free(s->pixels);
    free(s->original);
    free(s);
}

JNIEXPORT void JNICALL
Java_com_xp_lormetec_utils_magic_MagicSDK_jniInitMagicBeauty(JNIEnv *env, jobject thiz, jobject buffer) {
    current = fromBuffer(env, buffer);
    whiteLevel = 0;
    smoothLevel = 0;
}

JNIEXPORT void JNICALL
Java_com_xp_lormetec_utils_magic_MagicSDK_jniUninitMagicBeauty(JNIEnv *env, jobject thiz) {
    current = NULL;
}

JNIEXPORT void JNICALL
Java_com_xp_lormetec_utils_magic_MagicSDK_jniStartWhiteSkin(JNIEnv *env, jobject thiz, jfloat level) {
    whiteLevel = level;
    render();
}

JNIEXPORT void JNICALL
Java_com_xp_lormetec_utils_magic_MagicSDK_jniStartSkinSmooth(JNIEnv *env, jobject thiz, jfloat level) {
    smoothLevel = level;
    render();
}
