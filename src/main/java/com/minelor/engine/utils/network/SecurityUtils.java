/*
 * Provides AES encryption and decryption, URL encoding and decoding, Base64 encoding and an
 * upper-case MD5 hex digest as static helpers. The "default" AES methods take their key from
 * NetUtils.fuck() and pass a 16-byte zero IV, so they always take the CBC branch of aesEncrypt or
 * aesDecrypt. aesDefaultEncrypt produces URL-encoded Base64, while the two default decrypt methods
 * take raw Base64 bytes. Every method except encodeBase64 catches its own failures, logs them
 * through DebugUtil and returns an empty string, null or the unchanged input instead of throwing.
 */
package com.minelor.engine.utils.network;

import android.util.Base64;

import com.minelor.engine.utils.system.DebugUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {
    private static final String TAG = "SecurityUtils";

    /**
     * AES 默认解密方法
     *
     * @param encryptData
     *            需要解密的原数据
     * @return 解密后的字符串 异常返回空字符串
     */
    public static String aesDefaultDecrypt(byte[] encryptData) {
        String result = "";
        try {
            // Input is Base64 text in bytes; NO_WRAP is also used by aesDefaultEncrypt, but that
            // method URL-encodes its output, so its result must be URL-decoded before it reaches
            // here. If the key is not 16, 24 or 32 bytes, aesDecrypt returns null, new
            // String(null, ...) throws NullPointerException, and result stays "".
            byte[] encrypetArry = Base64.decode(encryptData, Base64.NO_WRAP);
            result = new String(aesDecrypt(encrypetArry, NetUtils.fuck()
                    .getBytes(), new byte[16]), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugUtil.LogException(TAG, e);
        } catch (NullPointerException e) {
            DebugUtil.LogException(TAG, e);
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
        // A plaintext that is literally the four characters "null" is mapped to "", so callers
        // cannot tell it apart from a failed decryption.
        if (result.equals("null")) {
            result = "";
        }
        return result;
    }

    /**
     * AES 默认解密方法 返回byte[] 异常返回null
     *
     * @param encryptData
     *            需要解密的原数据
     * @return 解密后的byte[] 异常返回null
     */
    public static byte[] aesDefaultDecryptByte(byte[] encryptData) {
        try {
            byte[] encrypetArry = Base64.decode(encryptData, Base64.NO_WRAP);
            // Same key and zero IV as aesDefaultDecrypt, but the raw plaintext bytes are returned,
            // so there is no charset step and no "null" string check; any failure yields null.
            return aesDecrypt(encrypetArry, NetUtils.fuck().getBytes(),
                    new byte[16]);
        } catch (NullPointerException e) {
            DebugUtil.LogException(TAG, e);
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
        return null;
    }

    /**
     * AES 解密算法
     *
     * @param encrypted
     *            需要解密的源Byte数组
     * @param key
     *            密钥
     * @param iv
     *            向量
     * @return 返回解密后的byte[] iv 位长度 16 且可选iv为空 自适应Aes128/192/256 异常或密钥、iv 位长度错误
     *         返回null
     */
    public static byte[] aesDecrypt(byte[] encrypted, byte[] key, byte[] iv) {

        // Key length selects the AES variant: 16 bytes gives AES-128, 24 gives AES-192 and 32
        // gives AES-256; any other length, or null, is rejected before a Cipher is created.
        if (key == null
                || (key.length != 16 && key.length != 24 && key.length != 32)) {
            DebugUtil.LogErr(TAG, "key's bit length is not 128/192/256");
            return null;
        }
        // A null IV selects ECB mode; a non-null IV must match the 16-byte AES block size and
        // selects CBC.
        if (iv != null && iv.length != 16) {
            DebugUtil.LogErr(TAG, "iv's bit length is not 16");
            return null;
        }
        try {
            if (iv != null) {
                SecretKeySpec skeySpec = new SecretKeySpec(key,
                        "AES/CBC/PKCS7Padding");
                Cipher cipher;
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(
                        iv));
                // doFinal also strips the PKCS padding; a wrong key or IV usually fails the
                // padding check and throws, which is caught below and returns null.
                byte[] original = cipher.doFinal(encrypted);
                return original;
            } else {
                // ECB branch: no IV is used, so equal 16-byte plaintext blocks under the same key
                // give equal ciphertext blocks.
                SecretKeySpec skeySpec = new SecretKeySpec(key,
                        "AES/ECB/PKCS7Padding");
                Cipher cipher;
                cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                byte[] original = cipher.doFinal(encrypted);
                return original;
            }

        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
        return null;
    }

    /**
     * AES 默认加密方法
     *
     * @param src
     *            需要加密的原文
     * @param key
     *            密钥，为空时使用默认密钥
     * @return URL编码后的Base64密文 异常返回空字符串
     */
    public static String aesDefaultEncrypt(String src, String key) {
        String result = "";
        String secretKey = "";
        // Both null and "" fall back to NetUtils.fuck(); key bytes come from getBytes in the
        // platform default charset and must total 16, 24 or 32 bytes.
        if (key == null || key.length() == 0) {
            secretKey = NetUtils.fuck();
        } else {
            secretKey = key;
        }
        try {
            // A null src throws NullPointerException here, caught below, giving "".
            byte[] encryptedArry = aesEncrypt(src.getBytes(),
                    secretKey.getBytes(), new byte[16]);
            // Base64 output can contain '+', '/' and '=', which urlEncode turns into %2B, %2F and
            // %3D so the text survives inside a query string.
            result = urlEncode(Base64.encodeToString(encryptedArry,
                    Base64.NO_WRAP));

        } catch (NullPointerException e) {
            DebugUtil.LogException(TAG, e);
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
        if (result.equals("null")) {
            result = "";
        }
        return result;
    }

    /**
     * AES 加密算法
     *
     * @param original
     *            需要加密的源数据
     * @param key
     *            密钥
     * @param iv
     *            向量
     * @return 返回加密后的byte[] iv 位长度 16 且可选iv为空 自适应Aes128/192/256 异常或密钥、iv 位长度错误
     *         返回null
     */

    public static byte[] aesEncrypt(byte[] original, byte[] key, byte[] iv) {
        byte[] encrypted = null;

        // Unlike aesDecrypt, a bad key or IV length returns null without logging anything.
        if (key == null
                || (key.length != 16 && key.length != 24 && key.length != 32)) {
            return encrypted;
        }
        if (iv != null && iv.length != 16) {
            return encrypted;
        }
        try {
            if (iv != null) {
                SecretKeySpec skeySpec = new SecretKeySpec(key,
                        "AES/CBC/PKCS7Padding");
                Cipher cipher;
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(
                        iv));
                encrypted = cipher.doFinal(original);

            } else {
                SecretKeySpec skeySpec = new SecretKeySpec(key,
                        "AES/ECB/PKCS7Padding");
                Cipher cipher;
                cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                encrypted = cipher.doFinal(original);
            }

        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
        return encrypted;
    }

    public static String urlEncode(String src) {
        String result = src;
        try {
            // The one-argument URLEncoder.encode uses the platform default charset and turns
            // spaces into '+'; if encoding fails, the input is returned unchanged.
            result = URLEncoder.encode(src);
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
        return result;
    }

    public static String urlDecode(String src) {
        String result = src;
        try {
            // Malformed escapes such as a lone "%" make decode throw IllegalArgumentException; the
            // input is then returned as is.
            result = URLDecoder.decode(src);
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
        return result;
    }

    /**
     * base64位编码
     */
    public static String encodeBase64(String source) {
        // Not wrapped in try/catch, so a null source throws to the caller; bytes come from the
        // platform default charset.
        String base64String = Base64.encodeToString(source.getBytes(),
                Base64.NO_WRAP);
        return base64String;
    }

    /**
     * MD5摘要，返回大写十六进制字符串
     */
    public static String md5Encode(String input) {
        String s = null;
        MessageDigest mdTemp = null;
        try {

            mdTemp = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
            // Returns "" rather than null when the MD5 algorithm is unavailable.
            return "";
        }

        // 原字符串按UTF-8编码为byte数组
        byte[] source = input.getBytes(Charset.forName("UTF-8"));
        byte[] md = mdTemp.digest(source); // MD5 的计算结果是一个 128 位的长整数，
        // 循环每个字节 将计算结果转为16进制字符
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < md.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes 255 and then
            // "ff" rather than a negative value.
            int v = md[i] & 0XFF;
            // Values below 16 give a single hex digit, so a leading "0" is added (10 becomes
            // "0a"), which keeps the result at exactly 32 characters for the 16 digest bytes.
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        s = new String(sb);
        s = s.toUpperCase();
        return s;
    }
}
