/*
 * Pins the publish editor's validation rules without a server. Validation chains Certify checks
 * over one value and collects their messages. ValidateHelper decides whether a required value has
 * content and whether it is a plain number. InputWidgetManager.parseValue turns a raw string into
 * the value type a widget expects, or into null.
 */
package com.alsavo.manager.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alsavo.manager.publish.utils.InputWidgetManager;
import com.alsavo.manager.publish.utils.ValidateHelper;
import com.alsavo.manager.publish.validate.Certify;
import com.alsavo.manager.publish.validate.Validation;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidateRulesTest {

    @Test
    public void stopsAtFirstFailureUnlessDebugging() {
        // "abc" passes the empty check and fails only the number check, so one message results.
        Validation v = Validation.validate("abc").using(Certify.empty(), Certify.number());
        assertFalse(v.isItValid());
        assertEquals(Arrays.asList("Not number"), v.getErrorMessages());
        // The string "null" counts as empty and is not a number; with isItValid(true) both
        // failures are recorded, in the order the certifiers were given.
        v = Validation.validate("null").using(Certify.empty(), Certify.number());
        assertFalse(v.isItValid(true));
        assertEquals(Arrays.asList("String empty", "Not number"), v.getErrorMessages());
    }

    @Test
    public void requiredValuesMustHaveContent() {
        // Each of these counts as no content, including JSON-looking empties and "null" in any
        // case.
        for (String empty : new String[]{"", "  ", "null", "NULL", "\"\"", "[]", "{}"}) {
            assertFalse(empty, ValidateHelper.isValid(empty));
        }
        assertTrue(ValidateHelper.isValid(" 标题 "));
        assertFalse(ValidateHelper.isValid(new JSONArray()));
        assertFalse(ValidateHelper.isValid(new JSONObject()));
        assertTrue(ValidateHelper.isValid(new JSONArray().put("a")));
        // An Integer is not valid content, yet isNumber accepts it. As strings, leading zeros
        // pass, while a decimal point or a minus sign fails.
        assertFalse(ValidateHelper.isValid(12));
        assertTrue(ValidateHelper.isNumber(12));
        assertTrue(ValidateHelper.isNumber("0012"));
        assertFalse(ValidateHelper.isNumber("1.5"));
        assertFalse(ValidateHelper.isNumber("-1"));
    }

    @Test
    public void valuesAreParsedByDataType() throws Exception {
        // The number type yields a value equal to Integer 12; trailing non-digits give null, not a
        // partial number.
        assertEquals(12, InputWidgetManager.parseValue("number", "number", "12"));
        assertNull(InputWidgetManager.parseValue("number", "number", "12元"));
        assertEquals(1, ((JSONObject) InputWidgetManager.parseValue("price", "price", "{\"now\":1}")).getInt("now"));
        assertNull(InputWidgetManager.parseValue("price", "price", "[1]"));
        assertEquals(2, ((JSONArray) InputWidgetManager.parseValue("multi_images", "image_list", "[1,2]")).length());
        // For the image type, the object under "material" comes back, so its id is read at top
        // level.
        assertEquals("a", ((JSONObject) InputWidgetManager.parseValue("single_image", "image", "{\"material\":{\"id\":\"a\"}}")).getString("id"));
        assertNull(InputWidgetManager.parseValue("text", "short_text", "null"));
    }
}
