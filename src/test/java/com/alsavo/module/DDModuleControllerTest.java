/*
 * A single Robolectric test of DDModuleController. It fakes the running-process list so that init
 * sees the app's own process. It then checks both lookups: context by module name and name by
 * context, plus a null for an unknown name.
 */
package com.alsavo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.Collections;

import com.alsavo.module.sdk.base.DDModuleContext;
import com.alsavo.module.sdk.base.DDModuleController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DDModuleControllerTest {

	/** Every file of assets/modules starts its module context, found afterwards by its name. */
	@Test
	public void startsTheModulesOfTheAssets() {
		Application app = RuntimeEnvironment.getApplication();
		// a device lists the app's own process; Robolectric lists none until told
		ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(own));
		// init must come after the process list is set, because the test only prepares that list
		// for init to find.
		DDModuleController.init(app);
		DDModuleContext permission = DDModuleController.getModuleContext("preview");
		assertTrue(permission.getClass().getName().endsWith("PreviewContext"));
		// getModuleName inverts the lookup, giving back the name used to find this context.
		assertEquals("preview", DDModuleController.getModuleName(permission));
		// A name with no module in the assets gives null rather than an exception.
		assertNull(DDModuleController.getModuleContext("unknown"));
	}
}
