/*
 * Checks MCrypt by decrypting with the same key, IV and mode. Results keep their space padding,
 * texts of exactly 16 bytes stay one block, and bytesToHex writes two lowercase digits per byte.
 */
package com.ant.smasher.activity;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class MCryptTest {

    static String decrypt(byte[] encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MCrypt.SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(MCrypt.IV.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }

    @Test
    public void encryptsTheTextPaddedToWholeBlocks() throws Exception {
        MCrypt mCrypt = new MCrypt();
        // 14 bytes round up to 16, so two spaces come back after decryption.
        assertEquals("abc12332103809  ", decrypt(mCrypt.encrypt("abc12332103809")));
        assertEquals("0123456789abcdef", decrypt(mCrypt.encrypt("0123456789abcdef")));
        // Seventeen bytes need a second block, giving 32 bytes of ciphertext.
        assertEquals(32, mCrypt.encrypt("0123456789abcdefg").length);
        assertEquals("000fa0ff", MCrypt.bytesToHex(new byte[]{0, 15, (byte) 0xa0, (byte) 0xff}));
    }
}
