/*
 * Stand-in for the app's native library "encrypt" (utils.SecurityUtil.getKey / getIv). The real
 * library hands out the DES key only to the app's own signing certificate; this stand-in keeps that
 * check in force by refusing every certificate: getKey returns "error" for any input, so the app
 * shows its signature error dialog. getIv returns 8 zero bytes.
 * Named encrypt_v7: AppUtils.loadLibrary asks for "encrypt_v7" on armeabi-v7a, the ABI that
 * Robolectric reports (Build.SUPPORTED_ABIS[0]).
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_xp_lormetec_utils_SecurityUtil_getKey(JNIEnv *env, jclass clazz, jstring signatureMd5) {
    (void) clazz;
    (void) signatureMd5;
    return (*env)->NewStringUTF(env, "error");
}

JNIEXPORT jbyteArray JNICALL
Java_com_xp_lormetec_utils_SecurityUtil_getIv(JNIEnv *env, jclass clazz) {
    (void) clazz;
    jbyte iv[8] = {0, 0, 0, 0, 0, 0, 0, 0};
    jbyteArray result = (*env)->NewByteArray(env, 8);
    if (result != NULL) {
        (*env)->SetByteArrayRegion(env, result, 0, 8, iv);
    }
    return result;
}
