package com.jallafen.gamesdk.common.utils_base.utils;

/**
 * 功能描述：输入格式校验
 */
public class RegexUtils {

    /**
     * 大陆手机号：1 开头的 11 位数字
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 身份证号：15 位数字，或 17 位数字加一位数字或 X
     */
    public static boolean isCard(String card) {
        return card != null && card.matches("\\d{15}|\\d{17}[\\dX]");
    }
}
