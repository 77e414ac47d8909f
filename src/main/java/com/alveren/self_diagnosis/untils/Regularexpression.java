/*
 * Checks whole strings against fixed patterns; every check returns false for null, and
 * Pattern.matches needs the entire text to match.
 */
package com.alveren.self_diagnosis.untils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class Regularexpression {

    /**
     * 只由数字和字母组成（长度由调用处检查）
     */
    public static boolean isPassWord(String text) {
        return text != null && Pattern.matches("[A-Za-z0-9]+", text);
    }

    public static boolean isEmail(String text) {
        return text != null && Pattern.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+", text);
    }

    /**
     * 11位手机号码，1开头
     */
    public static boolean isMobile(String text) {
        return text != null && Pattern.matches("1[3-9]\\d{9}", text);
    }

    /**
     * 15位数字，或17位数字加一位数字或X
     */
    public static boolean isPersonalID(String text) {
        return text != null && Pattern.matches("\\d{15}|\\d{17}[0-9Xx]", text);
    }
}
