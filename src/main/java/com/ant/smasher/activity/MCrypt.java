/*
 * encrypt takes the UTF-8 bytes of the text, pads them and runs one CBC pass with the class's
 * fixed key and IV. bytesToHex then renders any byte array, such as that ciphertext, as lowercase
 * hex with two digits per byte.
 */
package com.ant.smasher.activity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC encryption of a text padded with spaces to whole 16-byte blocks.
 */
public class MCrypt {
    static final String IV = "7d1c5e9a3b604f28";
    static final String SECRET_KEY = "b4056f6270c21e81";

    public byte[] encrypt(String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Rounds the byte length up to a multiple of 16, since NoPadding accepts only whole
        // blocks: 14 bytes become 16, 16 stay 16 and 17 become 32.
        byte[] padded = Arrays.copyOf(bytes, (bytes.length + 15) / 16 * 16);
        // The spaces fill only the added tail, and lengths count UTF-8 bytes, not characters.
        Arrays.fill(padded, bytes.length, padded.length, (byte) ' ');

        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(padded);
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
