/*
 * Provides regex helpers for Chinese ideographs and a typed save-and-load pair over the private
 * preferences file "tjy". sp_put and sp_get pick the typed call from the value's runtime class, so
 * a key should be read with a default of the same type it was stored with.
 */
package com.lenovo.myapplication.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.myapplication.ui.App;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    //只保留中文和部分标点符号
    public static String filter(String source) {
        // 过滤空字符串
        if (source.trim().isEmpty()) {
            // Empty or whitespace-only input comes back unchanged, so "  " stays "  " and is not
            // emptied.
            return source;
        }
        // 定义正则表达式
        String regEx = "[\u4e00-\u9fa5]|[,.，。@#￥*！：!~$]";
        // Each match is one ideograph in the basic CJK range or one listed punctuation mark, so
        // "ab中文, x1" yields "中文,".
        Pattern pattern = Pattern.compile(regEx);
        Matcher m = pattern.matcher(source);

        StringBuffer buffer = new StringBuffer();
        while (m.find()) {
            buffer.append(m.group());
        }
        // 实际返回值
        return buffer.toString();
    }

    //判断是含有中文
    public static boolean isContainChinese(String str) {
        // One ideograph anywhere is enough: "hi你" gives true and "hello" gives false.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    //存入数据
    public static void sp_put(String key, Object object) {
        SharedPreferences tjy = App.getContext().getSharedPreferences("tjy", Context.MODE_PRIVATE);
        SharedPreferences.Editor data = tjy.edit();
        if (object instanceof String) {
            data.putString(key, (String) object);
        } else if (object instanceof Boolean) {
            data.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            data.putFloat(key, (Float) object);
        } else if (object instanceof Integer) {
            data.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            data.putLong(key, (Long) object);
        } else {
            // Any other type, such as Double or null, returns before apply, so nothing is written.
            return;
        }
        // apply updates the in-memory copy at once and writes to disk in the background.
        data.apply();
    }

    //获取数据
    public static Object sp_get(String key, Object object) {
        SharedPreferences tjy = App.getContext().getSharedPreferences("tjy", Context.MODE_PRIVATE);
        if (object instanceof String) {
            return tjy.getString(key, (String) object);
        } else if (object instanceof Boolean) {
            return tjy.getBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            return tjy.getFloat(key, (Float) object);
        } else if (object instanceof Integer) {
            return tjy.getInt(key, (Integer) object);
        } else if (object instanceof Long) {
            return tjy.getLong(key, (Long) object);
        }
        // A null or unsupported default gives null, so callers that cast or unbox the result must
        // handle that.
        return null;
    }
}
