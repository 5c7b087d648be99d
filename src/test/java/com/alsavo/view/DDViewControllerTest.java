/*
 * Checks that DDViewController.getView turns a view config into the view registered for its "view"
 * name, and gives null when no view is registered under that name. Each test builds a real
 * activity under Robolectric, wraps it in a DDViewContext and passes null as the second argument.
 * findText then searches the built view's tree for an exact title text.
 */
package com.alsavo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.actionbar.DDViewCmpActionBar;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.controller.DDViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDViewControllerTest {

	/** A view config becomes the view its "view" name registers: the sample navbar shows its title. */
	@Test
	public void buildsTheRegisteredViewOfAConfig() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The factory loads the config named "core_sample_style" as a plain view config, so it is
		// cast to DDPageStyleConfig to reach its navbar field, which is the config handed to
		// getView.
		DDPageStyleConfig style = (DDPageStyleConfig) new DDConfigFactory().getViewConfig(activity, "core_sample_style");

		DDView view = DDViewController.getView(new DDViewContext(activity), null, style.navbar);

		// The navbar config must yield the action bar class itself, not only some view that shows
		// the title.
		assertTrue(view instanceof DDViewCmpActionBar);
		assertTrue(findText(view.getView(), "示例页面"));
	}

	/** A config whose view name nothing registers gives no view. */
	@Test
	public void unknownViewsGiveNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DDViewConfig config = new DDViewConfig();
		config.view = "no_such_view";
		// A bare DDViewConfig with only its view name set is enough to reach the lookup that finds
		// nothing.
		assertEquals(null, DDViewController.getView(new DDViewContext(activity), null, config));
	}

	/**
	 * Depth first: returns true at the first TextView whose whole text equals text, recursing
	 * through every child of each ViewGroup, and false for any other leaf.
	 */
	private static boolean findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (findText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
