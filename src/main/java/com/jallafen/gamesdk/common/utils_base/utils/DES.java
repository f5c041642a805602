/*
 * Encrypts UTF-8 text with single DES in ECB mode with PKCS5 padding and returns the result as
 * unwrapped Base64.
 */
package com.jallafen.gamesdk.common.utils_base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 功能描述：DES 加密，输出 Base64 文本
 */
public class DES {

    public static String encryptDES(String data, String key) throws Exception {
        // DESKeySpec takes the first 8 bytes of the key and throws InvalidKeyException when there
        // are fewer, so the key must be at least 8 UTF-8 bytes.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
