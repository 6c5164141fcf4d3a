/*
 * Encrypts a string with an RSA public key supplied as Base64 X.509 bytes, using PKCS1 padding.
 * Input is cut into 117-byte pieces, each encrypted separately, and the ciphertext blocks are
 * concatenated before a single Base64 encoding without line breaks. One KeyFactory is created in
 * the static initializer and shared by all calls. Any failure during encryption is logged and ""
 * is returned.
 */
package app.common;

import android.util.Base64;

import cn.calsaza.function.util.Logger;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    private static KeyFactory keyFactory;

    static {
        try {
            // If "RSA" is unavailable the factory stays null and every later key parse fails.
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将需要加密的内容使用公钥进行加密
     *
     * @param encryptStr 原文内容
     * @param publicKey  公钥
     */
    public static String encryptByPublicKey(String encryptStr, String publicKey) {
        byte[] data = encryptStr.getBytes();
        // 得到公钥
        Key kp = parsePublicKey(publicKey);
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, kp);
            int inputLen = data.length;
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            while (inputLen - offSet > 0) {
                // Pieces are at most 117 bytes so each fits one PKCS1-padded RSA block. For a
                // 300-byte input the offsets are 0, 117 and 234, giving pieces of 117, 117 and 66
                // bytes.
                if (inputLen - offSet > 117) {
                    // Each doFinal resets the cipher to its initialised state, so one Cipher
                    // serves every piece.
                    cache = cipher.doFinal(data, offSet, 117);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                outputStream.write(cache, 0, cache.length);
                i++;
                // The offset comes from the piece count, so it always lands on a multiple of 117.
                offSet = i * 117;
            }
            byte[] encryptData = outputStream.toByteArray();
            outputStream.close();
            // 加密后的内容Base64编码
            return new String(Base64.encode(encryptData, Base64.NO_WRAP));
        } catch (Exception e) {
            Logger.e("encryptByPublicKey, error:" + e.getMessage());
        }
        // "" is returned for any failure, including a null key from parsePublicKey, which makes
        // cipher.init fail inside the try.
        return "";
    }

    /**
     * 加载公钥
     *
     * @param publicKeyStr 公钥数据字符串
     */
    public static Key parsePublicKey(String publicKeyStr) {
        Key key = null;
        byte[] buffer = Base64.decode(publicKeyStr, Base64.NO_WRAP);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        try {
            // An invalid key encoding is caught here, so the method returns null instead of
            // throwing.
            key = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

}
