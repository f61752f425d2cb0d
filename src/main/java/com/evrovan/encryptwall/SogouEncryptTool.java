/*
 * Static helpers for raw deflate compression and inflation, AES-CBC with PKCS5 padding, Base64
 * without line breaks, RSA-PKCS1 encryption with a key parsed by MSKeyToJKey, and random key
 * bytes. The AES and RSA methods print exceptions and return null instead of throwing; decompresse
 * does so only for DataFormatException.
 */
package com.evrovan.encryptwall;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SogouEncryptTool
{
    /**
     * Multipliers from compressed length to output buffer size in decompresse.
     */
    private static final int DEFAULT_INFLATE = 15;
    private static final int MAX_INFALTE = 20;
    private static int MAX_LOG = 0;

    public static byte[] compress(byte byteData[])
    {
        if (null == byteData)
        {
            return null;
        }

        // Create a raw deflate compressor with compression level 8
        Deflater compresser = new Deflater(8, true);
        // Inputs under 100 bytes get a 1024-byte buffer and larger ones three times their length;
        // a 200-byte input gets 600.
        byte[] output = new byte[(byteData.length < 100) ? (1024) : (byteData.length * 3)];

        // Give the compressor the data to compress
        compresser.setInput(byteData);
        compresser.finish();

        // Compress the data
        int cLen = compresser.deflate(output);
        // A result of zero or less returns null, after end() frees the compressor's native memory.
        if (cLen <= 0)
        {
            compresser.end();
            return null;
        }

        byte[] data = copy(output, 0, cLen);
        compresser.end();

        return data;
    }

    public static byte[] copy(byte[] data, int start, int end)
    {
        // Null data, a negative start or an end before start return null; an end past the array is
        // clamped, so copy(a, 0, 99) on a 10-byte array returns all 10 bytes.
        if (end < start || start < 0 || data == null)
        {
            return null;
        }

        end = Math.min(end, data.length);

        // don't start >  byteData.len
        int len = end - start;
        byte[] bts = new byte[len];

        for (int i = 0; i < len; i++)
        {
            bts[i] = data[start + i];
        }

        return bts;
    }


    public static byte[] decodeAES(byte[] encodeData, byte[] aesKey, byte[] inIv)
    {
        byte[] data = null;
        try
        {
            // 指定密钥算法AES
            SecretKeySpec key = new SecretKeySpec(aesKey, "AES");

            // 创建密码器
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // 初始化
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(inIv));

            // The key must be 16, 24 or 32 bytes and the IV 16 bytes; a violation or bad padding
            // ends in a null result.
            data = cipher.doFinal(encodeData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static byte[] decodeBase64(String base64Data)
    {
        byte[] data = Base64.decode(base64Data, Base64.NO_WRAP);
        return data;
    }

    public static byte[] decompresse(byte[] zipByteData, int realLength)
    {
        byte[] unzipData = null;

        try
        {
            if (null == zipByteData)
            {
                return null;
            }

            int zipLength = zipByteData.length;
            int inflateFactor = DEFAULT_INFLATE;
            int curLength;
            if (zipLength < 100)
            {
                curLength = 1024;
            }
            else
            {
                // With 200 compressed bytes and realLength 4000, 200*15=3000 <= 4000 picks factor
                // 20 and a 4000-byte buffer; with realLength 1000 the factor stays 15 and the
                // buffer is 3000.
                inflateFactor = (zipLength * DEFAULT_INFLATE <= realLength) ? (MAX_INFALTE)
                        : (DEFAULT_INFLATE);
                curLength = zipLength * inflateFactor;
            }
            curLength = Math.max(curLength, realLength);

            // nowrap true reads the headerless stream that compress writes.
            Inflater decompresser = new Inflater(true);
            decompresser.setInput(zipByteData);
            byte[] output0 = new byte[curLength];

            // inflate runs once, so at most curLength bytes come back. The buffer is never
            // smaller than realLength.
            int cLen;
            try
            {
                cLen = decompresser.inflate(output0);
            }
            finally
            {
                decompresser.end();
            }
            if (cLen > 0)
            {
                unzipData = copy(output0, 0, cLen);
            }
        }
        catch (DataFormatException e)
        {
            e.printStackTrace();
        }

        return unzipData;
    }

    public static byte[] encodeAES(byte[] data, byte[] aesKey, byte[] inIv)
    {
        byte[] encodeData = null;
        try
        {
            SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(inIv));
            encodeData = cipher.doFinal(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return encodeData;
    }

    public static String encodeBase64(byte[] data)
    {
        // NO_WRAP keeps the output on one line with no trailing newline.
        String encodeBase64String = Base64.encodeToString(data, Base64.NO_WRAP);
        return encodeBase64String;
    }

    public static byte[] encodeRSA(byte[] data, byte[] rsaKey)
    {
        byte[] encodeData = null;
        try
        {
            // A blob that fails to parse gives a null key, init then throws, and null is returned.
            PublicKey key = getRSAKey(rsaKey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS1 padding limits input to the modulus length minus 11 bytes, for example 117
            // bytes with a 1024-bit key; longer input throws and yields null.
            encodeData = cipher.doFinal(data);

        }
        catch (Exception e)
        {
            if (e != null)
            {
                e.printStackTrace();
            }
        }
        return encodeData;
    }

    /**
     * 获取RSA公钥
     */
    private static PublicKey getRSAKey(byte[] encodeKey) throws NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchProviderException
    {
        return MSKeyToJKey.getPublicKey(encodeKey);
    }

    public static void randomKey(byte key[])
    {
        if (key != null)
        {
            // Fills the caller's array in place, so its length sets the key size; a null array is
            // ignored.
            new SecureRandom().nextBytes(key);
        }
    }

}
