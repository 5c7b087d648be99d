/*
 * Pins how DDJsonUtils maps JSON to beans, lists and per-key text, how DDCovertToJson and
 * DDFileUtils build strings from a collection and from upload records, and how DDParamter feeds
 * both a query string and a JSON body.
 */
package com.alsavo.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alsavo.base.http.v2.DDHttp;
import com.alsavo.base.http.v2.volley.DDParamter;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonRulesTest {

	/**
	 * Package-private fields with no setters, so parseBean has to fill the fields themselves.
	 */
	static class Bean {
		int count;
		boolean on;
		String name;
	}

	@Test
	public void beansAcceptLooseIntsAndBooleans() {
		// "true" into an int gives 1, and the number 1 into a boolean gives true.
		Bean bean = DDJsonUtils.parseBean("{\"count\":\"true\",\"on\":1,\"name\":\"x\"}", Bean.class);
		assertEquals(1, bean.count);
		assertTrue(bean.on);
		// 3.7 into an int is cut to 3.
		assertEquals(3, DDJsonUtils.parseBean("{\"count\":3.7}", Bean.class).count);
		// Malformed JSON yields null rather than an exception.
		assertNull(DDJsonUtils.parseBean("{oops", Bean.class));
		assertEquals("x", DDJsonUtils.parseBean(DDJsonUtils.toJson(bean), Bean.class).name);
	}

	@Test
	public void listsAreNeverNull() {
		List<String> list = DDJsonUtils.parseList("[\"a\",\"b\"]", String.class);
		assertEquals(Arrays.asList("a", "b"), list);
		// An object where an array is expected, or null input, gives an empty list.
		assertTrue(DDJsonUtils.parseList("{}", String.class).isEmpty());
		assertTrue(DDJsonUtils.parseList(null, String.class).isEmpty());
	}

	@Test
	public void valuesByKeyAreTextOrEmpty() throws Exception {
		JSONObject object = new JSONObject("{\"a\":1,\"b\":{\"c\":2},\"n\":null}");
		assertEquals("1", DDJsonUtils.parseJsonBykey(object, "a"));
		assertEquals("{\"c\":2}", DDJsonUtils.parseJsonBykey(object, "b"));
		// A JSON null reads as empty text, the same as a missing key.
		assertEquals("", DDJsonUtils.parseJsonBykey(object, "n"));
		assertEquals("", DDJsonUtils.parseJsonBykey(object, "missing"));
		assertEquals("", DDJsonUtils.parseJsonBykey("not json", "a"));
		assertEquals("[\"x\"]", DDCovertToJson.set2json(Arrays.asList("x")));
		JSONArray upload = new JSONArray("[{\"host\":\"http://h/\",\"dir\":\"d/\",\"filepath\":\"p/\",\"filename\":\"f.jpg\"}]");
		// The URL is host, dir, filepath and filename joined with no added separators, so each
		// part brings its own slash.
		assertEquals("http://h/d/p/f.jpg", DDFileUtils.getImageStr(upload));
	}

	@Test
	public void parametersGoToQueryOrJsonBody() {
		DDParamter params = new DDParamter().add("q", "a b").add("page", 2).add("skip", null);
		// The null value is left out of both forms; the existing ? makes the parameters follow
		// with &, and the space is encoded as +.
		assertEquals("u?x=1&q=a+b&page=2", DDHttp.getRequestUrl("u?x=1", params));
		assertEquals("{\"q\":\"a b\",\"page\":2}", params.toJSONObject().toString());
	}
}
