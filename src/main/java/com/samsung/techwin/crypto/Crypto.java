/*
 * Static helpers that produce hex strings: an HMAC-SHA256 digest, and AES-CBC encryption under a
 * random 16-byte IV with the IV placed before the ciphertext. Both are turned into lowercase hex
 * by toHex and appendHexByte. decodeKey instead turns a dot-separated decimal string into one
 * decimal number, going through uppercase hex with padHex and hexToDecimal. The public hex methods
 * catch every exception, log it and return "", while decodeKey lets parse errors from Long reach
 * its caller.
 */
package com.samsung.techwin.crypto;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {
    private static final String TAG = "MyCrypto";

    // Turns each dot-separated decimal part into at least two hex digits and
    // returns the joined hex value as a decimal number.
    public static String decodeKey(final String key) {
        final StringBuffer result = new StringBuffer();
        final String[] keyArray = key.split("\\.");

        for (String part : keyArray){
            part = padHex(part);
            result.append(part);
        }

        return hexToDecimal(result.toString());
    }

    /**
     * The UTF-8 bytes of the key string form the MAC key, and the result is 64 lowercase hex
     * characters (32 bytes); any failure returns "" instead.
     */
    public static String hmacSha256Hex(final String data, final String key) {
        try {
            final Mac sha256 = Mac.getInstance("HmacSHA256");

            final SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
            sha256.init(secretKeySpec);

            final byte[] bytes = sha256.doFinal(data.getBytes("UTF-8"));

            return toHex(bytes);
        } catch (final Exception e) {
            Log.e(TAG, "[encryptByHmacSHA256] Exception");
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return "";
    }

    private static String toHex(final byte[] bytes) {
        if (bytes == null) {
            return "";
        }

        // Each byte becomes two hex characters, so the buffer is sized exactly.
        final StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(sb, bytes[i]);
        }

        return sb.toString();
    }

    private static void appendHexByte(final StringBuffer hex, final byte b) {
        final String digits = "0123456789abcdef";
        // The mask after the shift removes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and
        // -6 & 0x0F is 10, which gives "ab".
        hex.append(digits.charAt((b >> 4) & 0x0F)).append(digits.charAt(b & 0xF));
    }

    private static byte[] randomIv() throws NoSuchAlgorithmException {
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        // 16 bytes matches the AES block size, which CBC needs for its IV.
        byte[] iv = new byte[16];
        random.nextBytes(iv);

        return iv;
    }

    // Returns the IV followed by the ciphertext.
    private static byte[] aesEncrypt(final byte[] key, final byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final byte[] iv = randomIv();

        final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        final SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

        final byte[] output = cipher.doFinal(data);

        // The result length is 16 plus the padded ciphertext length; PKCS5 padding always adds 1
        // to 16 bytes, so 5 bytes of data give 16 + 16 = 32 bytes and 16 bytes give 16 + 32 = 48.
        final List<Byte> byteList = new ArrayList<Byte>();

        for (final byte b : ivParameterSpec.getIV()) {
            byteList.add(Byte.valueOf(b));
        }

        for (final byte b : output) {
            byteList.add(Byte.valueOf(b));
        }

        final byte[] result = new byte[byteList.size()];
        final int size = byteList.size();
        for (int i = 0; i < size; ++i) {
            result[i] = byteList.get(i).byteValue();
        }

        return result;
    }

    private static String padHex(String part) {
        String hex;

        // Example: "5" becomes "5" and then "05", "255" becomes "FF", and "300" stays "12C" with
        // three digits, because the loop only lengthens. A negative part yields 16 hex digits from
        // the two's complement.
        hex = Long.toHexString(Long.parseLong(part)).toUpperCase();
        while (2 > hex.length()) {
            hex = "0" + hex;
        }

        return hex;
    }

    public static String encryptAes(final String key, final String data) {
        try {
            // The decoded key must be 16, 24 or 32 bytes for AES; any other length ends in the
            // catch below and returns "".
            final byte[] rawKey = Base64.decode(key, Base64.DEFAULT);
            // The data is encoded as UTF-8, and the returned hex begins with the 32 characters of
            // the IV.
            final byte[] encrypted = aesEncrypt(rawKey, data.getBytes("UTF-8"));

            return toHex(encrypted);
        } catch (final Exception e) {
            Log.e(TAG, "[encrypt] Exception");
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return "";
    }

    private static String hexToDecimal(String hex) {
        // Throws NumberFormatException when the value exceeds Long.MAX_VALUE, for example with
        // more than 16 digits, or with 16 digits that start with 8 through F.
        return String.valueOf(Long.parseLong(hex, 16));
    }
}
