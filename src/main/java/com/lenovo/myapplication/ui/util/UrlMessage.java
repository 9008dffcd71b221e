/*
 * Holds the shared app key and the HTTPS endpoint addresses for the dictionary, synonym and
 * antonym, and translation requests.
 */
package com.lenovo.myapplication.ui.util;

public class UrlMessage {
    // 词典
    public static  final String cidianWord = "https://api.jisuapi.com/cidian/word";
    // appkey
    public static final String appKey = "YOUR_APP_KEY";
    // 近义反义词
    public static final String jinyifanyiWord = "https://api.jisuapi.com/jinyifanyi/word";
    // 翻译
    public static final String translateTranslate = "https://api.jisuapi.com/translate/translate";
}
