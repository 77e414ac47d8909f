/*
 * Converts bytes to Base64 text and back with the standard 64-character alphabet. Encoding pads
 * with '='; decoding skips any byte outside the alphabet, padding included, and packs six bits per
 * kept character into output bytes.
 */
package com.alveren.self_diagnosis.common;

/**
 * Base64编解码（标准字母表，带 = 补位）
 */
public class Base64 {
    /**
     * Index is the 6-bit value: 0-25 upper case, 26-51 lower case, 52-61 digits, 62 '+', 63 '/'.
     */
    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static byte[] encode(byte[] data) {
        // Every 3 input bytes, or a partial final group, give 4 chars: 4 bytes make (4+2)/3*4 = 8
        // chars.
        byte[] out = new byte[(data.length + 2) / 3 * 4];
        int o = 0;
        for (int i = 0; i < data.length; i += 3) {
            // Packs up to three bytes into the low 24 bits of n; missing trailing bytes stay zero.
            int n = (data[i] & 0xff) << 16;
            if (i + 1 < data.length) n |= (data[i + 1] & 0xff) << 8;
            if (i + 2 < data.length) n |= data[i + 2] & 0xff;
            out[o++] = (byte) ALPHABET[(n >> 18) & 63];
            out[o++] = (byte) ALPHABET[(n >> 12) & 63];
            // With one byte left only the first two chars carry data, so the group ends "=="; with
            // two bytes left it ends with one '='.
            out[o++] = (byte) (i + 1 < data.length ? ALPHABET[(n >> 6) & 63] : '=');
            out[o++] = (byte) (i + 2 < data.length ? ALPHABET[n & 63] : '=');
        }
        return out;
    }

    /**
     * 跳过字母表以外的字符（换行、空格）和补位
     */
    public static byte[] decode(byte[] data) {
        // Upper bound on output size; skipped characters leave some of it unused, so the result is
        // trimmed below.
        byte[] out = new byte[data.length * 3 / 4];
        int o = 0;
        int n = 0;
        int bits = 0;
        for (byte b : data) {
            int v = value(b);
            if (v < 0) {
                continue;
            }
            // n keeps shifting left and loses its high bits, but only the lowest 8 unconsumed bits
            // are ever read, so that loss does no harm.
            n = (n << 6) | v;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                // Emits a byte once 8 bits are pending; three valid chars give 18 bits, so two
                // bytes come out and 2 leftover bits are dropped.
                out[o++] = (byte) (n >> bits);
            }
        }
        // Copies only the o bytes written, so the returned array has no trailing zeros.
        byte[] result = new byte[o];
        System.arraycopy(out, 0, result, 0, o);
        return result;
    }

    private static int value(byte b) {
        if (b >= 'A' && b <= 'Z') return b - 'A';
        if (b >= 'a' && b <= 'z') return b - 'a' + 26;
        if (b >= '0' && b <= '9') return b - '0' + 52;
        if (b == '+') return 62;
        if (b == '/') return 63;
        // -1 marks a byte for decode to skip, such as a newline, a space or '='.
        return -1;
    }
}
