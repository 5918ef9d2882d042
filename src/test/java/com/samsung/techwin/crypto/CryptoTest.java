/*
 * Checks the Crypto helpers against the JDK's own Mac and Cipher: dotted numbers decoded into a
 * key number, HMAC-SHA256 written as hex, and AES encryption whose output the test splits and
 * decrypts itself.
 */
package com.samsung.techwin.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    @Test
    public void decodeKeyJoinsPartsAsHex() {
        // The parts are joined as hex digits: 10 is a and 1 is 01, giving 0xa01, which is 2561;
        // 300 is 12c, giving 0x12c01.
        assertEquals("2561", Crypto.decodeKey("10.1"));
        assertEquals(String.valueOf(0x12C01L), Crypto.decodeKey("300.1"));
    }

    @Test(expected = NumberFormatException.class)
    public void decodeKeyRejectsNonNumericParts() {
        Crypto.decodeKey("10.x");
    }

    @Test
    public void hmacIsLowerHexOfTheMac() throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("key".getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder expected = new StringBuilder();
        for (byte b : mac.doFinal("data".getBytes("UTF-8"))) {
            // %02x keeps the leading zero of small bytes, so each byte is exactly two lower-case
            // digits.
            expected.append(String.format("%02x", b));
        }
        assertEquals(expected.toString(), Crypto.hmacSha256Hex("data", "key"));
        // Null data gives an empty string instead of a MAC.
        assertEquals("", Crypto.hmacSha256Hex(null, "key"));
    }

    @Test
    public void encryptAesPutsTheIvFirstAndDecrypts() throws Exception {
        byte[] key = "0123456789abcdef".getBytes("UTF-8");
        String hex = Crypto.encryptAes(Base64.encodeToString(key, Base64.DEFAULT), "hello");
        // 64 hex digits are 32 bytes: a 16-byte IV first, then a single block, since the 5 bytes
        // of "hello" pad to 16 under PKCS5.
        assertEquals(64, hex.length());
        byte[] raw = new byte[32];
        for (int i = 0; i < 32; i++) {
            raw[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Arrays.copyOf(raw, 16)));
        assertArrayEquals("hello".getBytes("UTF-8"), cipher.doFinal(raw, 16, 16));
        // A 5-byte key is not a length AES accepts (16, 24 or 32 bytes), and encryptAes returns an
        // empty string.
        assertEquals("", Crypto.encryptAes(Base64.encodeToString(new byte[5], Base64.DEFAULT), "x"));
    }
}
