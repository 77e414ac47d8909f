/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding, using a 16-byte key. The two
 * byte-array methods do the cipher work and turn any failure into a RuntimeException. The two
 * String methods wrap them: they encode text and key as UTF-8 and carry the ciphertext as Base64
 * text. generateRandomKey makes a 128-bit key whose 16 bytes fit the byte-array methods.
 */
package com.alveren.self_diagnosis.common;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密和解密
 *
 */
public class AES {

    /**
     * ECB needs no IV, so the same key and plaintext always give the same ciphertext, and
     * decryption needs only the key.
     */
    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    private static final String KEY_ALGORITHM = "AES";

    /** ----------公共接口----------*/

    // region AES对外公共加解密接口

    /**
     * AES加密，原文和密钥均为字节数组
     * @param data 原文
     * @param key 密钥（16字节）
     * @return 密文字节数组
     */
    public static byte[] encryptWithBase64(byte[] data, byte[] key) {
        // Despite the name, input and output here are raw bytes; Base64 is applied only by encrypt
        // and decrypt.
        BaseUtils.notEmpty(data, "data");
        BaseUtils.notEmpty(key, "key");
        // Only 16-byte keys pass, so AES-128 is the only key size accepted; a 32-character ASCII
        // key string passed to encrypt fails here.
        if (key.length != 16) {
            throw new RuntimeException("AES key length must be 16 bytes");
        }
        try {
            SecretKeySpec sks = new SecretKeySpec(key, KEY_ALGORITHM);
            // getEncoded yields the same key bytes, so secretkey holds the same material as sks.
            byte[] material = sks.getEncoded();
            SecretKeySpec secretkey = new SecretKeySpec(material, KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretkey);

            // PKCS5 padding rounds the output up to the next multiple of 16: 5 bytes in give 16
            // out, and 16 bytes in give 32 out.
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException("AES encrypt fail!", e);
        }
    }

    /**
     * AES解密，密文和密钥均为字节数组
     * @param data 密文
     * @param key 密钥（16字节）
     * @return 原文字节数组
     */
    public static byte[] decryptWithBase64(byte[] data, byte[] key) {
        BaseUtils.notEmpty(data, "data");
        BaseUtils.notEmpty(key, "key");
        if (key.length != 16) {
            throw new RuntimeException("AES key length must be 16 bytes");
        }
        try {
            SecretKeySpec sks = new SecretKeySpec(key, KEY_ALGORITHM);
            byte[] material = sks.getEncoded();
            SecretKeySpec secretkey = new SecretKeySpec(material, KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretkey);

            // A wrong key, or input whose length is not a multiple of 16, usually fails here as
            // bad padding or illegal block size and is wrapped below.
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException("AES decrypt fail!", e);
        }
    }

    /**
     * AES加密，原文和密钥均为UTF-8编码的字符串，密文进行base64编码
     * @param data 原文
     * @param key 密钥
     * @return base64编码的密文字符串
     */
    public static String encrypt(String data, String key) {
        try {
            //加密
            byte[] valueByte = encryptWithBase64(data.getBytes("UTF-8"), key.getBytes("UTF-8"));
            // The cipher bytes become Base64 text, which decrypt turns back into bytes before
            // deciphering.
            return new String(Base64.encode(valueByte));
        } catch (Exception e) {
            e.printStackTrace();
            // A failure from encryptWithBase64 is wrapped again, so the cause chain holds two
            // RuntimeExceptions.
            throw new RuntimeException("AES encrypt failed with Base64 encrpt ", e);
        }
    }

    /**
     * AES解密，密文为base64编码的字符串，密钥为UTF-8编码的字符串
     * @param data base64编码的密文
     * @param key 密钥
     * @return 明文字符串
     */
    public static String decrypt(String data, String key) {
        // The default charset in data.getBytes() is enough here because Base64 text is plain
        // ASCII.
        try {
            //解密
            byte[] valueByte = decryptWithBase64(Base64.decode(data.getBytes()), key.getBytes("UTF-8"));
            // The plaintext is rebuilt as UTF-8, matching how encrypt turned the string into
            // bytes.
            return new String(valueByte, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException("AES decrypt failed with Base64 decrypt ", e);
        }
    }

    /**
     * 生成AES密钥
     * @return 16字节的随机密钥
     */
    public static byte[] generateRandomKey() {
        try {
            KeyGenerator key = KeyGenerator.getInstance(KEY_ALGORITHM);
            SecureRandom sr = new SecureRandom();
            // 128 bits gives the 16 bytes that the cipher methods require.
            key.init(128, sr);
            return key.generateKey().getEncoded();
        } catch (Exception e) {
            throw new RuntimeException("Generate AES key fail!", e);
        }
    }

    //endregion

}
