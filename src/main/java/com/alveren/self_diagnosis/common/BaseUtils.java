package com.alveren.self_diagnosis.common;

/**
 * 通用工具
 */
public class BaseUtils {

    public static void notEmpty(byte[] data, String name) {
        if (data == null || data.length == 0) {
            // The message names the argument, so the caller's name string ends up in the
            // exception.
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }

    /**
     * 把文本中的 \\uXXXX 转成对应字符，其余原样保留
     */
    public static String convert(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
                try {
                    // Parses the four characters as hex, turns them into one char and then jumps
                    // past all six; a non-hex run falls through and copies the backslash alone.
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // 不是合法的转义，按普通字符处理
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
