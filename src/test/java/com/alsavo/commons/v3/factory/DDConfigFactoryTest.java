package com.alsavo.commons.v3.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDPageStyleConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DDConfigFactoryTest {

	/**
	 * The sample view config (res/raw/core_sample_style) is read by its view id: its "view" picks
	 * the config class from assets/view, and the navbar it names by id is built in its place.
	 */
	@Test
	public void buildsAViewConfigWithItsChildren() {
		Context context = RuntimeEnvironment.getApplication();
		DDViewConfig config = new DDConfigFactory().getViewConfig(context, "core_sample_style");

		assertTrue(config instanceof DDPageStyleConfig);
		DDPageStyleConfig style = (DDPageStyleConfig) config;
		assertEquals("core_sample_style", style.id);
		assertEquals(0xFF3366CC, style.themeColor.getColor());
		assertTrue(style.isPullRefreshEnabled);
		assertTrue(style.navbar instanceof DDConfigViewActionBar);
		DDConfigViewActionBar navbar = (DDConfigViewActionBar) style.navbar;
		assertEquals("示例页面", navbar.titleText);
		assertEquals(17, navbar.titleTextSize);
		assertTrue(navbar.dividerEnabled);
	}
}
