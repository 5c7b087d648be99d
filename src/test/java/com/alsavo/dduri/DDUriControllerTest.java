package com.alsavo.dduri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alsavo.dduri.config.DDUriContextConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDUriControllerTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		DDUriController.init(activity);
	}

	/** The tables of assets/uri are read: one config per host, the alsavo scheme's default too. */
	@Test
	public void readsContextTablesFromAssets() {
		DDUriContextConfig back = DDUriController.getContextConfig("alsavo://back");
		assertEquals("com.alsavo.dduri.context.DDBackContext", back.getContext());
		DDUriContextConfig core = DDUriController.getContextConfig(new Uri.Builder().scheme("alsavo").build().toString());
		assertEquals("com.alsavo.app.uri.DDCoreContext", core.getContext());
	}

	/** alsavo://back reaches DDBackContext, which closes the calling screen. */
	@Test
	public void dispatchesToTheHostsContext() {
		DDUriController.openUri(activity, "alsavo://back");
		assertTrue(activity.isFinishing());
	}

	/** A scheme the app does not handle goes to the system browser as it is. */
	@Test
	public void otherSchemesGoToTheSystemBrowser() {
		DDUriController.openUri(activity, "mailto:someone@example.com");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("mailto:someone@example.com", started.getDataString());
	}

	/** An http link becomes alsavo://web and opens the in-app browser with the link. */
	@Test
	public void httpLinksOpenTheInAppBrowser() {
		DDUriController.openUri(activity, "http://example.com/a?b=1");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("alsavo://" + activity.getPackageName() + "/browser", started.getDataString());
		assertEquals("http://example.com/a?b=1", started.getStringExtra("data_url"));
	}

	/** A host without a context of its own falls to the default context; alsavo://none opens nothing. */
	@Test
	public void unknownHostsFallToTheDefaultContext() {
		assertNull(DDUriController.openUri(activity, "alsavo://none"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(!activity.isFinishing());
	}

	/** A path after the host names the context's action, called with the uri's parameters. */
	@Test
	public void dispatchesAPathToTheContextsAction() {
		com.alsavo.commons.v3.factory.DDConfigController.init(new com.alsavo.commons.v3.factory.DDConfigFactory());
		android.support.v4.app.Fragment fragment = DDUriController.getFragmentByUri(activity, Uri.parse("alsavo://tuji/tuji?content_id=7"));
		assertTrue(!(fragment instanceof DDInvalidFragment));
		assertTrue(DDUriController.getFragmentByUri(activity, Uri.parse("alsavo://nowhere/x")) instanceof DDInvalidFragment);
	}

	/** {key} placeholders are filled from the params, missing ones become empty. */
	@Test
	public void fillsUriTemplates() {
		java.util.Map<String, String> params = new java.util.HashMap<>();
		params.put("id", "42");
		assertEquals("alsavo://detail?id=42&t=", DDUriController.parseUrlFromUrlString("alsavo://detail?id=%7Bid%7D&t=%7Btitle%7D", params));
	}
}
