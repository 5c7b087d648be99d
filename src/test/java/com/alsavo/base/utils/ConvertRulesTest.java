/*
 * Pins the lenient conversion rules of DDConvertUtils, DDUtil, DDStringUtils and DDFileUtils, plus
 * DDReflect's chained calls: bad, empty or "null" text falls back to a default instead of
 * throwing, and formatted results are fixed strings.
 */
package com.alsavo.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsavo.base.reflect.DDReflect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertRulesTest {

	@Test
	public void numbersFallBackToDefaults() {
		// "12.9" gives 12, so the fraction is dropped, not rounded.
		assertEquals(12, DDConvertUtils.toInt("12.9"));
		assertEquals(2, DDConvertUtils.toInt("abc", 2));
		assertEquals(7200, DDConvertUtils.toLong("", 7200));
		// The text "null" counts as missing, so the default 1 comes back.
		assertEquals(1f, DDConvertUtils.toFloat("null", 1), 0);
		assertEquals(12, DDUtil.parseInt("12px"));
		assertEquals(0, DDUtil.parseInt((String) null));
		assertEquals("3.00", DDUtil.getTwoDecimalFormat("3"));
		// The double nearest 1.005 lies just below it, yet "1.01" is expected, so the half must
		// round up here.
		assertEquals("1.01", DDUtil.getTwoDecimalFormat(1.005));
		assertEquals("0.00", DDUtil.getTwoDecimalFormat("price"));
	}

	@Test
	public void booleansAcceptWordsAndDigitsOnly() {
		assertTrue(DDConvertUtils.toBoolean(" TRUE "));
		assertTrue(DDConvertUtils.toBoolean("1"));
		// An explicit "0" beats the default true, while "null" on the next line leaves the default
		// in place.
		assertFalse(DDConvertUtils.toBoolean("0", true));
		assertTrue(DDConvertUtils.toBoolean("null", true));
		// Only the true/false words and the digits 1/0 count; "yes" gives false.
		assertFalse(DDConvertUtils.toBoolean("yes"));
	}

	@Test
	public void stringRules() {
		assertTrue(DDStringUtils.isNumeric("0123"));
		// A sign makes the text non-numeric, and empty text isn't numeric either.
		assertFalse(DDStringUtils.isNumeric("-1"));
		assertFalse(DDStringUtils.isNumeric(""));
		assertTrue(DDStringUtils.isNull(" null "));
		assertTrue(DDUtil.isInValid("NULL"));
		assertTrue(DDStringUtils.compareIgnore("Ab", "aB"));
		assertTrue(DDStringUtils.compareIgnore(null, null));
		assertEquals("abc 1", DDStringUtils.utf8Encode("abc 1"));
		// Non-ASCII characters become percent-encoded UTF-8 bytes and the space becomes +;
		// utf8Decode reverses this.
		assertEquals("%E4%B8%AD+1", DDStringUtils.utf8Encode("中 1"));
		assertEquals("a+b", DDStringUtils.utf8EncodeNoCheck("a b"));
		assertEquals("中 1", DDStringUtils.utf8Decode("%E4%B8%AD+1"));
		assertEquals("1-2-x", DDStringUtils.commaInt(new Object[] { 1, 2, "x" }, "-"));
		assertEquals("b", DDStringUtils.getFirstNotEmpty(null, "", "b"));
		assertEquals("512B", DDFileUtils.getFormatSize(512));
		// 1536 / 1024 = 1.5, shown with two decimals as 1.50KB, while 512 stays in plain bytes.
		assertEquals("1.50KB", DDFileUtils.getFormatSize(1536));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", DDUtil.md5("abc"));
	}

	@Test
	public void reflectCallsMethodsAndFields() {
		assertEquals("getUser_name", DDReflect.getMethodGetterName("user_name"));
		assertEquals("5", DDReflect.on(String.class).call("valueOf", 5).get());
		StringBuilder builder = DDReflect.on(StringBuilder.class).create("ab").get();
		// Each call wraps the method's result, so the chain runs on the builder: "ab" plus "c" has
		// length 3.
		assertEquals(3, (int) DDReflect.on(builder).call("append", "c").call("length").<Integer>get());
		assertEquals(Integer.MAX_VALUE, (int) DDReflect.on("java.lang.Integer").field("MAX_VALUE").<Integer>get());
	}
}
