/*
 * Stand-in for the cvoff voice-changer library (not available), built for this machine and named
 * as AppUtils.loadLibrary2 asks for it on the ABI Robolectric reports (armeabi-v7a: "_v7").
 * com.evrovan.tts.offline.ChangeVoiceJNI.process takes a whole 16-bit PCM WAV file and effect
 * types with one parameter each, applies them in turn to the samples of each channel, and returns a
 * WAV file with a 44-byte header. Effects (those of the sound types of MakeVideoPresenter):
 *   0, 1  pitch by the ratio, length kept (girl 1.5, uncle 0.7)
 *   2     speed by the ratio, pitch and tempo together (funny 1.5)
 *   3     tempo by the ratio, pitch kept (bear child 1.5)
 *   4     tremolo at the given rate in Hz (panic 20)
 *   5     echo, each repeat the given fraction of the one before (ethereal 0.7)
 * Other types leave the sound as it is. Input that is not 16-bit PCM WAV comes back unchanged.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    float *s;
    long n;
} track;

static int initialized = 0;

static unsigned rd16(const unsigned char *p) { return p[0] | (p[1] << 8); }
static unsigned long rd32(const unsigned char *p) {
    return p[0] | (p[1] << 8) | (p[2] << 16) | ((unsigned long) p[3] << 24);
}
static void wr16(unsigned char *p, unsigned v) { p[0] = v & 0xff; p[1] = (v >> 8) & 0xff; }
static void wr32(unsigned char *p, unsigned long v) {
    p[0] = v & 0xff; p[1] = (v >> 8) & 0xff; p[2] = (v >> 16) & 0xff; p[3] = (v >> 24) & 0xff;
}

/* Linear resampling to m samples. */
static void resample(track *t, long m) {
    if (m < 1) m = 1;
    float *o = malloc(sizeof(float) * m);
    double step = t->n > 1 && m > 1 ? (double) (t->n - 1) / (m - 1) : 0;
    for (long i = 0; i < m; i++) {
        double pos = i * step;
        long k = (long) pos;
        double f = pos - k;
        float a = k < t->n ? t->s[k] : 0, b = k + 1 < t->n ? t->s[k + 1] : a;
        o[i] = (float) (a + (b - a) * f);
    }
    free(t->s);
    t->s = o;
    t->n = m;
}

/* Overlap-add with Hann windows: the length becomes n * factor, the pitch stays. */
static void stretch(track *t, double factor, int rate) {
    int win = rate / 25;
    if (win < 64) win = 64;
    int hop = win / 2;
    long m = (long) (t->n * factor);
    if (m < 1) m = 1;
    float *o = calloc(m + win, sizeof(float));
    float *norm = calloc(m + win, sizeof(float));
    for (long out = 0; out < m; out += hop) {
        long in = (long) (out / factor);
        for (int j = 0; j < win; j++) {
            float w = 0.5f - 0.5f * cosf(2 * (float) M_PI * j / win);
            float v = in + j < t->n ? t->s[in + j] : 0;
            o[out + j] += v * w;
            norm[out + j] += w;
        }
    }
    for (long i = 0; i < m; i++) {
        if (norm[i] > 1e-3f) o[i] /= norm[i];
    }
    free(norm);
    free(t->s);
    t->s = o;
    t->n = m;
}

static void tremolo(track *t, double hz, int rate) {
    for (long i = 0; i < t->n; i++) {
        t->s[i] *= (float) (0.6 + 0.4 * sin(2 * M_PI * hz * i / rate));
    }
}

static void echo(track *t, double decay, int rate) {
    int delay = rate * 3 / 20, repeats = 4;
    long m = t->n + (long) delay * repeats;
    float *o = calloc(m, sizeof(float));
    double g = 1;
    for (int r = 0; r <= repeats; r++, g *= decay) {
        for (long i = 0; i < t->n; i++) {
            o[i + (long) delay * r] += (float) (t->s[i] * g);
        }
    }
    free(t->s);
    t->s = o;
    t->n = m;
}

static void apply(track *t, int effect, float param, int rate) {
    switch (effect) {
        case 0:
        case 1:
            if (param > 0) {
                long n = t->n;
                stretch(t, param, rate);
                resample(t, n);
            }
            break;
        case 2:
            if (param > 0) resample(t, (long) (t->n / param));
            break;
        case 3:
            if (param > 0) stretch(t, 1.0 / param, rate);
            break;
        case 4:
            tremolo(t, param, rate);
            break;
        case 5:
            echo(t, param, rate);
            break;
        default:
            break;
    }
}

JNIEXPORT jboolean JNICALL Java_com_evrovan_tts_offline_ChangeVoiceJNI_init(JNIEnv *env, jclass cls) {
    initialized = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_evrovan_tts_offline_ChangeVoiceJNI_release(JNIEnv *env, jclass cls) {
    initialized = 0;
    return JNI_TRUE;
}

JNIEXPORT jbyteArray JNICALL
Java_com_evrovan_tts_offline_ChangeVoiceJNI_process(JNIEnv *env, jclass cls, jbyteArray wave, jintArray effects,
                                                    jfloatArray params) {
    if (wave == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, wave);
    unsigned char *in = (unsigned char *) (*env)->GetByteArrayElements(env, wave, NULL);
    int channels = 0, rate = 0, bits = 0, format = 0;
    const unsigned char *data = NULL;
    unsigned long dataLen = 0;
    if (len >= 12 && !memcmp(in, "RIFF", 4) && !memcmp(in + 8, "WAVE", 4)) {
        long off = 12;
        while (off + 8 <= len) {
            unsigned long size = rd32(in + off + 4);
            if (!memcmp(in + off, "fmt ", 4) && size >= 16 && off + 24 <= len) {
                format = rd16(in + off + 8);
                channels = rd16(in + off + 10);
                rate = (int) rd32(in + off + 12);
                bits = rd16(in + off + 22);
            } else if (!memcmp(in + off, "data", 4)) {
                data = in + off + 8;
                dataLen = size < (unsigned long) (len - off - 8) ? size : (unsigned long) (len - off - 8);
                break;
            }
            off += 8 + size + (size & 1);
        }
    }
    jbyteArray out;
    if (data == NULL || format != 1 || bits != 16 || channels < 1 || rate < 1) {
        out = (*env)->NewByteArray(env, len);
        (*env)->SetByteArrayRegion(env, out, 0, len, (jbyte *) in);
        (*env)->ReleaseByteArrayElements(env, wave, (jbyte *) in, JNI_ABORT);
        return out;
    }
    long frames = dataLen / (2 * channels);
    track *tracks = calloc(channels, sizeof(track));
    for (int c = 0; c < channels; c++) {
        tracks[c].n = frames;
        tracks[c].s = malloc(sizeof(float) * (frames > 0 ? frames : 1));
        for (long i = 0; i < frames; i++) {
            tracks[c].s[i] = (short) rd16(data + (i * channels + c) * 2) / 32768.0f;
        }
    }
    (*env)->ReleaseByteArrayElements(env, wave, (jbyte *) in, JNI_ABORT);
    jsize count = effects == NULL ? 0 : (*env)->GetArrayLength(env, effects);
    jsize pcount = params == NULL ? 0 : (*env)->GetArrayLength(env, params);
    jint *fx = count ? (*env)->GetIntArrayElements(env, effects, NULL) : NULL;
    jfloat *pa = pcount ? (*env)->GetFloatArrayElements(env, params, NULL) : NULL;
    for (int e = 0; e < count; e++) {
        for (int c = 0; c < channels; c++) {
            if (tracks[c].n > 0) apply(&tracks[c], fx[e], e < pcount ? pa[e] : 1.0f, rate);
        }
    }
    if (fx) (*env)->ReleaseIntArrayElements(env, effects, fx, JNI_ABORT);
    if (pa) (*env)->ReleaseFloatArrayElements(env, params, pa, JNI_ABORT);

    long outFrames = frames > 0 ? tracks[0].n : 0;
    unsigned long outData = (unsigned long) outFrames * channels * 2;
    unsigned char *o = malloc(44 + outData);
    memcpy(o, "RIFF", 4);
    wr32(o + 4, 36 + outData);
    memcpy(o + 8, "WAVEfmt ", 8);
    wr32(o + 16, 16);
    wr16(o + 20, 1);
    wr16(o + 22, channels);
    wr32(o + 24, rate);
    wr32(o + 28, (unsigned long) rate * channels * 2);
    wr16(o + 32, channels * 2);
    wr16(o + 34, 16);
    memcpy(o + 36, "data", 4);
    wr32(o + 40, outData);
    for (long i = 0; i < outFrames; i++) {
        for (int c = 0; c < channels; c++) {
            float v = i < tracks[c].n ? tracks[c].s[i] * 32768.0f : 0;
            int s = v > 32767 ? 32767 : (v < -32768 ? -32768 : (int) lrintf(v));
            wr16(o + 44 + (i * channels + c) * 2, (unsigned) (s & 0xffff));
        }
    }
    for (int c = 0; c < channels; c++) free(tracks[c].s);
    free(tracks);
    out = (*env)->NewByteArray(env, (jsize) (44 + outData));
    (*env)->SetByteArrayRegion(env, out, 0, (jsize) (44 + outData), (jbyte *) o);
    free(o);
    return out;
}
