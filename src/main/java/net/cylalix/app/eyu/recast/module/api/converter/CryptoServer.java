/*
 * Keeps one shared signer and hands it out again while the same secret is asked for, replacing it
 * when a different secret comes in. signature computes an HMAC-SHA256 over the UTF-8 bytes of the
 * text, keyed with the UTF-8 bytes of the secret, and returns it as Base64 on one line.
 */
package net.cylalix.app.eyu.recast.module.api.converter;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs cms-gateway requests: HMAC-SHA256 of the key text with the app secret, in Base64.
 */
public class CryptoServer {
    private static CryptoServer instance;
    private final String secret;

    private CryptoServer(String secret) {
        this.secret = secret;
    }

    public static synchronized CryptoServer getInstance(String secret) {
        if (instance == null || !instance.secret.equals(secret)) {
            instance = new CryptoServer(secret);
        }
        return instance;
    }

    public String signature(String text) {
        try {
            // A new Mac is built on every call, so concurrent callers never share Mac state.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Checked failures (unknown algorithm, bad encoding, invalid key) are rethrown
            // unchecked, so callers get no signature rather than a partial one.
            throw new IllegalStateException(e);
        }
    }
}
