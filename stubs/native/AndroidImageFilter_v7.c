/*
 * Stand-in for the AndroidImageFilter native library (not available), built for this machine and
 * named as AppUtils.loadLibrary asks for it on the ABI Robolectric reports (armeabi-v7a: "_v7").
 * It does the filters of com.xp.lormetec.imagefilter.NativeFilterFunc on the ARGB pixels given:
 * blockFilter, a mosaic that paints each size x size block in its mean colour, and hdrFilter, a
 * local contrast boost that pushes each pixel away from the mean of its neighbourhood.
 */
#include <jni.h>
#include <stdlib.h>

#define A(p) (((p) >> 24) & 0xff)
#define R(p) (((p) >> 16) & 0xff)
#define G(p) (((p) >> 8) & 0xff)
#define B(p) ((p) & 0xff)

static jint clamp255(int v) {
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

static jintArray result(JNIEnv *env, const jint *px, jsize n) {
    jintArray out = (*env)->NewIntArray(env, n);
    if (out != NULL) {
        (*env)->SetIntArrayRegion(env, out, 0, n, px);
    }
    return out;
}

JNIEXPORT jintArray JNICALL
Java_com_xp_lormetec_imagefilter_NativeFilterFunc_blockFilter(JNIEnv *env, jclass cls, jintArray pixArray,
                                                              jint w, jint h, jint size) {
    jsize n = (*env)->GetArrayLength(env, pixArray);
    if (w <= 0 || h <= 0 || (jlong) w * h > n) {
        return pixArray;
    }
    if (size < 1) {
        size = 1;
    }
    jint *px = (*env)->GetIntArrayElements(env, pixArray, NULL);
    jint *out = malloc(sizeof(jint) * n);
    for (int i = 0; i < n; i++) {
        out[i] = px[i];
    }
    for (int by = 0; by < h; by += size) {
        for (int bx = 0; bx < w; bx += size) {
            int ey = by + size < h ? by + size : h;
            int ex = bx + size < w ? bx + size : w;
            long sa = 0, sr = 0, sg = 0, sb = 0, cnt = 0;
            for (int y = by; y < ey; y++) {
                for (int x = bx; x < ex; x++) {
                    jint p = px[y * w + x];
                    sa += A(p); sr += R(p); sg += G(p); sb += B(p);
                    cnt++;
                }
            }
            jint c = (jint) (((sa / cnt) << 24) | ((sr / cnt) << 16) | ((sg / cnt) << 8) | (sb / cnt));
            for (int y = by; y < ey; y++) {
                for (int x = bx; x < ex; x++) {
                    out[y * w + x] = c;
                }
            }
        }
    }
    (*env)->ReleaseIntArrayElements(env, pixArray, px, JNI_ABORT);
    jintArray ret = result(env, out, n);
    free(out);
    return ret;
}

JNIEXPORT jintArray JNICALL
Java_com_xp_lormetec_imagefilter_NativeFilterFunc_hdrFilter(JNIEnv *env, jclass cls, jintArray pixArray,
                                                            jint w, jint h) {
    jsize n = (*env)->GetArrayLength(env, pixArray);
    if (w <= 0 || h <= 0 || (jlong) w * h > n) {
        return pixArray;
    }
    jint *px = (*env)->GetIntArrayElements(env, pixArray, NULL);
    /* Summed-area tables of each colour channel give the mean of any box in constant time. */
    int W = w + 1;
    long *sum = calloc((size_t) W * (h + 1) * 3, sizeof(long));
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            jint p = px[y * w + x];
            int v[3] = {R(p), G(p), B(p)};
            for (int c = 0; c < 3; c++) {
                long *s = sum + (size_t) c * W * (h + 1);
                s[(y + 1) * W + x + 1] = v[c] + s[y * W + x + 1] + s[(y + 1) * W + x] - s[y * W + x];
            }
        }
    }
    int r = (w < h ? w : h) / 16;
    if (r < 2) {
        r = 2;
    }
    jint *out = malloc(sizeof(jint) * n);
    for (int i = w * h; i < n; i++) {
        out[i] = px[i];
    }
    for (int y = 0; y < h; y++) {
        int y0 = y - r < 0 ? 0 : y - r, y1 = y + r + 1 > h ? h : y + r + 1;
        for (int x = 0; x < w; x++) {
            int x0 = x - r < 0 ? 0 : x - r, x1 = x + r + 1 > w ? w : x + r + 1;
            long area = (long) (y1 - y0) * (x1 - x0);
            jint p = px[y * w + x];
            int v[3] = {R(p), G(p), B(p)};
            int o[3];
            for (int c = 0; c < 3; c++) {
                long *s = sum + (size_t) c * W * (h + 1);
                long box = s[y1 * W + x1] - s[y0 * W + x1] - s[y1 * W + x0] + s[y0 * W + x0];
                int mean = (int) (box / area);
                /* Detail is doubled against the local mean; dark surroundings are lifted a little. */
                o[c] = clamp255(v[c] + (v[c] - mean) + (128 - mean) / 4);
            }
            out[y * w + x] = (jint) (((unsigned) A(p) << 24) | (o[0] << 16) | (o[1] << 8) | o[2]);
        }
    }
    free(sum);
    (*env)->ReleaseIntArrayElements(env, pixArray, px, JNI_ABORT);
    jintArray ret = result(env, out, n);
    free(out);
    return ret;
}
