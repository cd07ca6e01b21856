package com.pellania.yys;

/**
 * Description:正则表达式
 *
 */

public class YRegularString {

    /**
     * 手机号码
     */
    static public String mobile = "^[1][3-8]+\\d{9}";
}
