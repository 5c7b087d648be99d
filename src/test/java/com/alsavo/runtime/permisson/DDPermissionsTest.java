/*
 * Checks DDPermissions' two paths with one shared callback that appends every boolean it gets. A
 * permission that is already granted answers synchronously. Otherwise a PermissionsFragment tagged
 * DDPermissions.TAG is added, and the result later fed to its onRequestPermissionsResult becomes
 * one overall answer for all permissions.
 */
package com.alsavo.runtime.permisson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DDPermissionsTest {

	/**
	 * JUnit creates a new test instance for each method, so each test starts with an empty list.
	 */
	private final List<Boolean> results = new ArrayList<>();

	private final DDPermissions.ResultCallback callback = new DDPermissions.ResultCallback() {
		@Override
		public void onGetResult(boolean isGrand) {
			results.add(isGrand);
		}
	};

	/** A permission already granted answers at once, without asking the user. */
	@Test
	public void grantedPermissionAnswersAtOnce() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
		DDPermissions.in(activity).request(callback, Manifest.permission.CAMERA);
		// One entry right after request() shows the answer came synchronously, with no system
		// request in between.
		assertEquals(1, results.size());
		assertEquals(true, results.get(0));
	}

	/** Otherwise the system is asked, and the answer for all permissions reaches the callback once. */
	@Test
	public void asksTheSystemAndPassesTheAnswerOn() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		shadowOf(activity).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		DDPermissions.in(activity).request(callback, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		// Still empty: the answer waits for the system result, which the test delivers to the
		// fragment below.
		assertEquals(0, results.size());

		PermissionsFragment fragment = (PermissionsFragment) activity.getSupportFragmentManager().findFragmentByTag(DDPermissions.TAG);
		// CAMERA is granted and RECORD_AUDIO denied. The single denial makes the combined answer
		// false, as the next asserts show.
		fragment.onRequestPermissionsResult(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, new boolean[2]);
		assertEquals(1, results.size());
		assertEquals(false, results.get(0));
		// After the result is delivered, the fragment no longer holds a subject for CAMERA.
		assertNull(fragment.getSubjectByPermission(Manifest.permission.CAMERA));
	}
}
