/*
 * Parses a little-endian public key blob into an RSA PublicKey. It checks a type byte, a version
 * byte, a zero reserved short, the algorithm id and a four-character magic, then reads the bit
 * length, exponent and modulus. Any mismatch, short read or exception yields null. The two static
 * fields hold the last input array and its key, so a repeat call with the same array object skips
 * parsing.
 */
package com.evrovan.encryptwall;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

/**
 * 将 PUBLICKEYBLOB 格式的 RSA 公钥转换为 Java 的 PublicKey
 */
public class MSKeyToJKey
{
    // Cache last used value to boost performance
    private static byte[] mSpublickeyblob = null;
    private static PublicKey mPublicKey = null;
    private static final short RESERVED = 0x0000;
    private static final byte CUR_BLOB_VERSION = 0x02;
    private static final String MAGIC = "RSA1";
    private static final int CALG_RSA_KEYX = 0x0000a400;
    private static final int CALG_RSA_SIGN = 0x00002400;
    private static final byte PUBLICKEYBLOB = 0x06;

    /**
     * Reverses the array in place by swapping ends toward the middle; an odd middle byte stays
     * put.
     */
    private static void ReverseMemory(byte[] mem)
    {
        int size = mem.length;
        for (int i = 0; i < (size / 2); i++)
        {
            byte temp = mem[i];
            mem[i] = mem[size - i - 1];
            mem[size - i - 1] = temp;
        }
    }

    public static PublicKey getPublicKey(byte[] spublickeyblob)
    {
        PublicKey pbk = null;
        // The cache check compares array references, not contents, so a different array holding
        // the same bytes is parsed again.
        if(mPublicKey != null &&  mSpublickeyblob == spublickeyblob){
            return mPublicKey;
        }

        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try
        {
            // Backup current value
            mSpublickeyblob = spublickeyblob;
            // Clearing the key first means a failed parse leaves no old key paired with the new
            // array.
            mPublicKey = null;

            bais = new ByteArrayInputStream(spublickeyblob);
            dis = new DataInputStream(bais);

            int bType = dis.readByte();
            if(bType != PUBLICKEYBLOB){
                return null;
            }

            int bVer = dis.readByte();
            if(bVer != CUR_BLOB_VERSION){
                return null;
            }

            // readShort is big-endian, but the only accepted value is zero, so byte order makes no
            // difference here.
            short wVer = dis.readShort();
            if(wVer != RESERVED){
                return null;
            }

            // Little-endian 32-bit values
            int algid = 0;
            int byOffset = 0;
            for (int i = 0; i < 4; i++)
            {
                // Byte i is weighted by 256^i; bytes 00 A4 00 00 give 0xA400, which equals
                // CALG_RSA_KEYX.
                byOffset = dis.readUnsignedByte() * (int) Math.pow(0x100, i);
                algid = algid + byOffset;
            }
            if((algid != CALG_RSA_KEYX) && (algid != CALG_RSA_SIGN)){
                return null;
            }

            StringBuffer magic = new StringBuffer(4);
            for (int i = 1; i <= 4; i++)
            {
                magic.append((char) dis.readByte());
            }

            if (!magic.toString().equals(MAGIC)){
                return null;
            }
            int bitlen = 0;
            byOffset = 0;
            for (int i = 0; i < 4; i++)
            {
                byOffset = dis.readUnsignedByte() * (int) Math.pow(0x100, i);
                bitlen = bitlen + byOffset;
            }
            int pubExp = 0;
            byOffset = 0;
            for (int i = 0; i < 4; i++)
            {
                // Bytes 01 00 01 00 give an exponent of 65537.
                byOffset = dis.readUnsignedByte() * (int) Math.pow(0x100, i);
                pubExp = pubExp + byOffset;
            }

            // Get modulus
            byte[] modulus = new byte[bitlen / 8];
            // A 1024-bit key needs 128 modulus bytes; if fewer remain in the blob, null is
            // returned.
            if (dis.read(modulus) != (bitlen / 8)){
                return null;
            }

            // Modulus is stored little-endian
            ReverseMemory(modulus);

            // Signum 1 reads the reversed bytes as a positive magnitude even when the top bit is
            // set.
            BigInteger modul = new BigInteger(1, modulus);
            BigInteger pubExpo = java.math.BigInteger.valueOf(pubExp);

            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modul, pubExpo);
            KeyFactory fact;
            fact = KeyFactory.getInstance("RSA");
            pbk = fact.generatePublic(keySpec);

            // Backup current value
            mPublicKey = pbk;

        }
        catch (Exception e)
        {
        }
        finally
        {
            // Each close has its own try so a failure closing one stream does not skip the other.
            try
            {
                dis.close();
            }
            catch (Exception e)
            {
            }

            try
            {
                bais.close();
            }
            catch (Exception e)
            {
            }
        }
        return pbk;
    }


}
