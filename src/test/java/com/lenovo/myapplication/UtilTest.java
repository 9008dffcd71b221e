/*
 * Checks Util's Chinese-text helpers and its sp_put/sp_get preference pair, run under Robolectric
 * so Android classes are available.
 */
package com.lenovo.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lenovo.myapplication.ui.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void filterKeepsChineseAndTheListedPunctuation() {
        // From "你好, world！#1 世界。" the Latin letters, the digit and the spaces go, while the ASCII
        // comma and # stay.
        assertEquals("你好,！#世界。", Util.filter("你好, world！#1 世界。"));
        assertEquals("", Util.filter("Hello"));
        // A string of only spaces is expected back unchanged, although the spaces inside the first
        // string are removed.
        assertEquals("  ", Util.filter("  "));
    }

    @Test
    public void isContainChineseNeedsOneChineseCharacter() {
        assertTrue(Util.isContainChinese("abc中"));
        // Chinese punctuation alone does not count as a Chinese character.
        assertFalse(Util.isContainChinese("abc，。"));
    }

    @Test
    public void spPutThenSpGetGivesBackEachOfTheFiveTypes() {
        Util.sp_put("string", "词");
        Util.sp_put("boolean", true);
        Util.sp_put("float", 1.5f);
        Util.sp_put("int", 7);
        Util.sp_put("long", 8L);
        Util.sp_put("double", 2.5d);
        assertEquals("词", Util.sp_get("string", ""));
        assertEquals(true, Util.sp_get("boolean", false));
        assertEquals(1.5f, Util.sp_get("float", 0f));
        assertEquals(7, Util.sp_get("int", 0));
        assertEquals(8L, Util.sp_get("long", 0L));
        // A double is not one of the five stored types, so sp_get is expected to hand back the
        // default "none" for it.
        assertEquals("none", Util.sp_get("double", "none"));
    }
}
