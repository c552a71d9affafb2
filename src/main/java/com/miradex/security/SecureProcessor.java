package com.miradex.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the text that the app keeps in preferences and the database and sends to its peers
 * (chat bodies, tokens, reminder and notification texts). Every client of this build shares the
 * same fixed key, so a text encrypted on one device is read on another.
 * <p>
 * Form: {@link #PREFIX} followed by Base64 (no wrap) of a 16-byte IV and the AES/CBC ciphertext of
 * the UTF-8 text. The IV is the first 16 bytes of an HMAC-SHA256 of the text, so the same text
 * always gives the same output and a decrypted text can be checked against its IV.
 * <p>
 * Neither method throws. {@link #onDecrypt(String)} hands back unchanged any text that is not
 * its own ciphertext (unset preference defaults such as "sk", plain "b"/"u" block bodies).
 * null stays null.
 */
public class SecureProcessor {

    /** Marks a text as produced by {@link #onEncrypt(String)}. */
    private static final String PREFIX = "~sp1:";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final int IV_LENGTH = 16;

    private static final SecretKeySpec CIPHER_KEY = deriveKey("cipher", "AES");

    private static final SecretKeySpec IV_KEY = deriveKey("iv", "HmacSHA256");

    /**
     * Both keys come from one fixed phrase of this build, each with its own purpose label.
     */
    private static SecretKeySpec deriveKey(String purpose, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(("com.miradex.security/" + purpose + "/shared-text-key-1").getBytes(UTF8));
            return new SecretKeySpec(algorithm.equals("AES") ? Arrays.copyOf(hash, 16) : hash, algorithm);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] ivFor(byte[] plain) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(IV_KEY);
        return Arrays.copyOf(mac.doFinal(plain), IV_LENGTH);
    }

    /**
     * Returns the ciphertext of the text, or the text itself in the unlikely case that the
     * platform has no AES.
     */
    public static String onEncrypt(String text) {
        if (text == null) return null;
        try {
            byte[] plain = text.getBytes(UTF8);
            byte[] iv = ivFor(plain);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, CIPHER_KEY, new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(plain);
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return PREFIX + Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * Returns the text that {@link #onEncrypt(String)} encrypted, or the input unchanged when it is
     * not such a ciphertext.
     */
    public static String onDecrypt(String text) {
        if (text == null || !text.startsWith(PREFIX)) return text;
        try {
            byte[] in = Base64.decode(text.substring(PREFIX.length()), Base64.NO_WRAP);
            if (in.length < 2 * IV_LENGTH || in.length % IV_LENGTH != 0) return text;
            byte[] iv = Arrays.copyOf(in, IV_LENGTH);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, CIPHER_KEY, new IvParameterSpec(iv));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            // A wrong IV means the text only looks like ours.
            if (!MessageDigest.isEqual(iv, ivFor(plain))) return text;
            return new String(plain, UTF8);
        } catch (Exception e) {
            return text;
        }
    }
}
