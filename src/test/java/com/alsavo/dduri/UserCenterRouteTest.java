package com.alsavo.dduri;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alsavo.member.UserCenterHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterRouteTest {

	/** alsavo://usercenter/home opens the member's user center screen. */
	@Test
	public void userCenterRouteOpensTheMemberHome() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DDUriController.init(activity);
		DDUriController.openUri(activity, "alsavo://usercenter/home");
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Resolving through the package manager gives the activity the intent actually reaches,
		// whatever form the intent uses to name it.
		assertEquals(UserCenterHome.class.getName(), started.resolveActivity(activity.getPackageManager()).getClassName());
	}
}
