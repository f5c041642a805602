/*
 * Builds a request signature from a parameter map and a key.
 */
package com.jallafen.gamesdk.jd.account;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名：参数按名称排序拼成 k=v&k2=v2，后接密钥，取 MD5 小写十六进制
 */
public class SignatureHelper {

    public static String generateSign(Map<String, String> params, String key) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts keys in natural string order, so {b=2, a=1} with key "k" hashes
        // "a=1&b=2k". No '&' goes before the key, null values appear as "null", and an empty map
        // hashes just the key.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(key);
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        // %032x pads the hex with leading zeros, so the result is always 32 characters.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
