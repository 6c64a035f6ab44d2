/*
 * Builds a repeatable sign from request params: keys sorted, the sign key left out, pairs joined
 * and hashed with MD5 into 32 lowercase hex digits. The single shared instance holds no state.
 */
package com.garvefen.sdk.update;

import com.garvefen.sdk.AdSdkUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request to the back end, which checks the sign by the same rule.
 */
public class SignManager {
    private static final SignManager instance = new SignManager();

    public static SignManager getInstance() {
        return instance;
    }

    /**
     * The MD5 hex of "key=value" pairs joined with "&" in key order, any "sign" left out.
     */
    public String sign(Map<String, Object> params) {
        StringBuilder content = new StringBuilder();
        // The TreeMap copy sorts keys in String order, upper case before lower, and leaves the
        // caller's map unchanged; a null key throws here.
        for (Map.Entry<String, Object> param : new TreeMap<>(params).entrySet()) {
            // Skipping the sign lets a map that already holds one be signed again to the same
            // value.
            if (param.getKey().equals(AdSdkUtils.KEY_SIGN)) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            // Example: {b=2, a=1, sign=x} gives "a=1&b=2"; a null value is written as "null".
            content.append(param.getKey()).append('=').append(param.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as positive, and %032x pads leading zeros so the
            // sign is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
