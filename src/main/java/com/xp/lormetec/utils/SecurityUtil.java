/*
 * Derives a DES key from the app's signing certificate and uses it to encrypt and decrypt strings.
 * The certificate's character form is MD5-hashed and Base64-encoded once at class load, then
 * passed to the native getKey, whose result supplies the key bytes when the singleton is built.
 * encrypt and decrypt both run DES in CBC mode with PKCS5 padding and an 8-byte IV from
 * buildIvBytes, with Base64 text as the outside form. createErrorDialog repeats the native check
 * and, when it answers "error", builds a dialog whose buttons end the process.
 */
package com.xp.lormetec.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {

    static {
        // The native library must be loaded before getKey or getIv can run, so loading happens in
        // the static initializer ahead of any use.
        AppUtils.loadLibrary("encrypt");
    }

    // 计算解密key
    // 非法时返回error
    public static native String getKey(String signatureMd5);

    private static volatile SecurityUtil instance = null;
    private static final Object lock = new Object();

    private static byte[] iv = null;
    /**
     * Computed once at class load from the configured app context; an empty signature string makes
     * md5Base64 return null here.
     */
    public static final String signatureMd5 = md5Base64(getSignatureMd5(MakePicConfig.getConfig()
            .getApp()));

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock still see a
     * fully built instance.
     */
    public static SecurityUtil getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SecurityUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取Signature字符串
     */

    public static String getSignatureMd5(Context context) {
        Signature sig = getSignature(context);
        // toCharsString gives the certificate bytes as hex characters; a missing signature becomes
        // an empty string.
        return sig != null ? sig.toCharsString() : "";
    }

    @SuppressLint("NewApi")
    public static String md5Base64(String signature) {
        String md5 = null;
        try {
            // Null or empty input skips hashing, so the method returns null rather than a hash.
            if (signature != null && signature.length() >= 1) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(signature.getBytes("UTF-8"));

                byte[] b64 = digest.digest();

                // The 16-byte MD5 digest encodes to 24 Base64 characters, and the DEFAULT flag
                // adds a trailing line break, giving 25.
                md5 = Base64.encodeToString(b64, Base64.DEFAULT);
            }
        } catch (Exception e) {
        }

        return md5;
    }

    /**
     * 获取Signature
     */
    public static Signature getSignature(Context context) {
        String pkgName = context.getPackageName();

        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Signature[] sigs = new Signature[0];
        if (pi != null) {
            sigs = pi.signatures;
        }

        // Only the first certificate is used.
        return sigs[0];
    }

    private byte[] buildIvBytes() {
        byte[] ivBytes = null;
        try {
            ivBytes = "ExmplTgL".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        // Fits the source to the 8-byte DES block size: a shorter source leaves trailing zero
        // bytes, and a longer one is cut to its first 8 bytes.
        byte[] result = new byte[8];
        if (ivBytes != null)
            System.arraycopy(ivBytes, 0, result, 0, result.length <= ivBytes.length ? result.length
                    : ivBytes.length);

        return result;
    }

    public static native byte[] getIv(); // NDK 获取IV

    private SecretKeySpec secretKey = null;

    private SecurityUtil() {
        iv = getIv();
        byte[] desKey = new byte[8];
        String key = getKey(signatureMd5);
        DebugLog.log("SecurityUtil", "SIGN_MD5 = " + signatureMd5);
        // When the check fails, secretKey stays null, so cipher.init later throws and encrypt and
        // decrypt return null through their catch blocks.
        if (!"error".equals(key)) {
            // DES takes an 8-byte key, so only the first 8 bytes of the key string are copied.
            System.arraycopy(key.getBytes(), 0, desKey, 0, desKey.length);
            secretKey = new SecretKeySpec(desKey, "DES");
        }
    }

    /**
     * Each call builds a new Cipher; any exception, including null input, yields null. Example: 5
     * UTF-8 bytes pad to one 8-byte block, which Base64 writes as 12 characters on one line
     * because of NO_WRAP.
     */
    public synchronized String encrypt(String str) {
        String encrypted = null;
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(buildIvBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] encryptedBytes = cipher.doFinal(str.getBytes("UTF-8"));
            encrypted = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        } catch (Exception e) {
        }

        return encrypted;
    }

    public Dialog createErrorDialog(Context context) {
        Dialog dialog = null;
        String key = getKey(signatureMd5);
        DebugLog.log("SecurityUtil", "SIGN_MD5 = " + signatureMd5);
        // The dialog exists only when the check fails; otherwise null comes back, so callers must
        // test before showing it.
        if ("error".equals(key)) {
            DialogUtils.DialogListener listener = new DialogUtils.DialogListener() {

                // Both buttons end the process the same way, so closing the dialog never returns
                // to the app.
                @Override
                public void onOk() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                }

                @Override
                public void onCancel() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                }

            };
            dialog = DialogUtils.createSingleButtonDialog(context, context.getResources()
                    .getString(R.string.error_app_string), listener);
        }
        return dialog;
    }

    public synchronized String decrypt(String str) {
        String decrypted = null;
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // DEFAULT decoding also takes the single-line output of encrypt.
            byte[] encptedBytes = Base64.decode(str, Base64.DEFAULT);
            IvParameterSpec iv = new IvParameterSpec(buildIvBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // Ciphertext whose length is not a multiple of 8, or whose padding does not check out,
            // throws here, and the method returns null.
            byte[] decryptedBytes = cipher.doFinal(encptedBytes);
            decrypted = new String(decryptedBytes, "UTF-8");
        } catch (Exception e) {
        }

        return decrypted;
    }

}
