/*
 * Fixed strings that the privacy statement text must contain, as YssmTest checks.
 */
package com.example.carson_ho.webview_demo.utils;

public class Constants {

    public static final String Company = "示例游戏有限公司";
    public static final String Email = "privacy@example.com";
    public static final String Date = "2026年12月16日";

}
