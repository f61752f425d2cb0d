/*
 * Encrypts the parts of a request into a query string and decrypts responses, using one AES key
 * and IV per instance. The constructor fills a 32-byte key and a 16-byte IV with random bytes.
 * encode compresses, AES-encrypts and Base64-encodes the header, the optional entity and the
 * optional body, then RSA-wraps the key and IV so the receiver can recover them. decode reverses
 * the content path with the same key and IV, so a response has to be decoded by the instance that
 * encoded its request, or through the overloads that take an explicit key and IV.
 */
package com.evrovan.encryptwall;

import android.util.Base64;

public class SogouUrlEncrypt {

    // Placeholder: supply the RSA public key blob here
    private static final byte[] SOGOU_RSA_PUBLIC_KEY = new byte[]{0};

    /**
     * 32 bytes makes an AES-256 key, and IV_LEN matches the 16-byte AES block size.
     */
    private static final int KEY_LEN = 32;
    private static final int IV_LEN = 16;

    /**
     * Set once in the constructor and reused by every encode and decode call on this instance.
     */
    private byte[] aesKey = new byte[KEY_LEN];
    private byte[] aesIv = new byte[IV_LEN];

    public SogouUrlEncrypt() {
        SogouEncryptTool.randomKey(aesKey);
        SogouEncryptTool.randomKey(aesIv);
    }

    /**
     * Steps run as compress, then AES, then Base64 text, because decode undoes them in reverse
     * order. A null from any helper ends the method with null.
     */
    private String encryptContents(byte[] content) {
        if (content == null)
            return null;

        byte[] compressContent = SogouEncryptTool.compress(content);
        if (compressContent == null)
            return null;

        byte[] outContent = SogouEncryptTool.encodeAES(compressContent, aesKey, aesIv);
        if (outContent == null)
            return null;

        return SogouEncryptTool.encodeBase64(outContent);
    }

    /**
     * Same steps as the one-argument form, but the AES key and IV come from the caller instead of
     * the instance fields.
     */
    private String encryptContents(byte[] content, byte[] key, byte[] iv) {
        if (content == null)
            return null;

        byte[] compressContent = SogouEncryptTool.compress(content);
        if (compressContent == null)
            return null;

        byte[] outContent = SogouEncryptTool.encodeAES(compressContent, key, iv);
        if (outContent == null)
            return null;

        return SogouEncryptTool.encodeBase64(outContent);
    }

    /**
     * RSA-wraps a symmetric secret (the key or the IV) with the built-in public key, then
     * Base64-encodes it so it can go in the query string.
     */
    private String encryptKey(byte[] key) {
        if (key == null)
            return null;

        byte[] outKey = SogouEncryptTool.encodeRSA(key, SOGOU_RSA_PUBLIC_KEY);
        if (outKey == null)
            return null;

        return SogouEncryptTool.encodeBase64(outKey);
    }

    private String encryptKey(byte[] key, byte[] rsaKey) {
        if (key == null)
            return null;

        byte[] outKey = SogouEncryptTool.encodeRSA(key, rsaKey);
        if (outKey == null)
            return null;

        return SogouEncryptTool.encodeBase64(outKey);
    }

    /**
     * Reverses encryptContents: Base64 with NO_WRAP, AES-decrypt with the instance key and IV,
     * then decompress. Plaintext shorter than 4 bytes cannot hold the length prefix, so it is
     * rejected with null.
     */
    public byte[] decode(byte[] content) {
        if (content == null)
            return null;

        byte[] inContent = Base64.decode(content, Base64.NO_WRAP);

        byte[] decodeContent = SogouEncryptTool.decodeAES(inContent, aesKey, aesIv);
        if (decodeContent == null || decodeContent.length < 4)
            return null;

        // first four bytes hold the uncompressed length, big-endian
        int contentLen = 0;
        // Bytes 00 00 01 2C give 0x0000012C = 300. Masking with 0xFF stops sign extension, so a
        // byte 0x80 adds 128 rather than -128.
        int tmpLen = 0;
        tmpLen = decodeContent[0] & 0xFF;
        contentLen |= (tmpLen << 24);
        tmpLen = decodeContent[1] & 0xFF;
        contentLen |= (tmpLen << 16);
        tmpLen = decodeContent[2] & 0xFF;
        contentLen |= (tmpLen << 8);
        tmpLen = decodeContent[3] & 0xFF;
        contentLen |= tmpLen;

        // Everything after the 4-byte prefix is the compressed payload, and contentLen tells the
        // decompressor how large the output should be.
        byte[] outContent = SogouEncryptTool.decompresse(
                SogouEncryptTool.copy(decodeContent, 4, decodeContent.length),
                contentLen);

        return outContent;
    }

    /**
     * Matches decode(byte[]) except that the key and IV come from the caller, so stored key
     * material or another instance's key can decrypt.
     */
    public byte[] decode(byte[] content, byte[] key, byte[] iv) {
        if (content == null)
            return null;

        byte[] inContent = Base64.decode(content, Base64.NO_WRAP);

        byte[] decodeContent = SogouEncryptTool.decodeAES(inContent, key, iv);
        if (decodeContent == null || decodeContent.length < 4)
            return null;

        // first four bytes hold the uncompressed length, big-endian
        int contentLen = 0;
        int tmpLen = 0;
        tmpLen = decodeContent[0] & 0xFF;
        contentLen |= (tmpLen << 24);
        tmpLen = decodeContent[1] & 0xFF;
        contentLen |= (tmpLen << 16);
        tmpLen = decodeContent[2] & 0xFF;
        contentLen |= (tmpLen << 8);
        tmpLen = decodeContent[3] & 0xFF;
        contentLen |= tmpLen;

        byte[] outContent = SogouEncryptTool.decompresse(
                SogouEncryptTool.copy(decodeContent, 4, decodeContent.length),
                contentLen);

        return outContent;
    }

    /**
     * Builds u=header[&g=entity][&p=body]&k=key&v=iv. u, k and v appear in any non-null result,
     * and g and p appear only for non-null inputs. Any failed step drops the partial builder and
     * returns null.
     */
    public String encode(String header, String entity, byte[] body) {
        final StringBuilder sb = new StringBuilder();

        if (header == null)
            return null;

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        String encryptHeader = encryptContents(header.getBytes());
        if (encryptHeader == null)
            return null;

        sb.append("u=").append(encryptHeader);

        if (entity != null) {
            String encryptEntity = encryptContents(entity.getBytes());
            if (encryptEntity == null)
                return null;

            sb.append("&g=").append(encryptEntity);
        }

        if (body != null) {
            String encryptBody = encryptContents(body);
            if (encryptBody == null)
                return null;

            sb.append("&p=").append(encryptBody);
        }

        // Key and IV are wrapped after the content and sent with it, because the receiver needs
        // both to reverse encryptContents.
        String encryptKey = encryptKey(aesKey);
        if (encryptKey == null)
            return null;

        sb.append("&k=").append(encryptKey);

        String encryptIv = encryptKey(aesIv);
        if (encryptIv == null)
            return null;

        sb.append("&v=").append(encryptIv);

        return sb.toString();
    }

    /**
     * Same layout as the three-argument encode, but the AES key, IV and RSA public key all come
     * from the caller.
     */
    public String encode(String header, String entity, byte[] body, byte[] key, byte[] iv, byte[] rsaKey) {
        final StringBuilder sb = new StringBuilder();

        if (header == null)
            return null;

        String encryptHeader = encryptContents(header.getBytes(), key, iv);
        if (encryptHeader == null)
            return null;

        sb.append("u=").append(encryptHeader);

        if (entity != null) {
            String encryptEntity = encryptContents(entity.getBytes(), key, iv);
            if (encryptEntity == null)
                return null;

            sb.append("&g=").append(encryptEntity);
        }

        if (body != null) {
            String encryptBody = encryptContents(body, key, iv);
            if (encryptBody == null)
                return null;

            sb.append("&p=").append(encryptBody);
        }

        String encryptKey = encryptKey(key, rsaKey);
        if (encryptKey == null)
            return null;

        sb.append("&k=").append(encryptKey);

        String encryptIv = encryptKey(iv, rsaKey);
        if (encryptIv == null)
            return null;

        sb.append("&v=").append(encryptIv);

        return sb.toString();
    }
}
