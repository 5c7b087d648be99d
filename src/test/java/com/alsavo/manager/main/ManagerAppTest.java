package com.alsavo.manager.main;

import com.zenbefen.android.main.ManagerApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.annotation.Config;

import server.Backend;

/**
 * Tests that run the program's own application against stubs/server. The server starts before
 * the application, so the app's API points at it. The application installs its crash handler,
 * which ends the process; a test takes crashes back, so that they fail the test alone.
 */
@Config(application = ManagerApplication.class)
public abstract class ManagerAppTest {
    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Before
    public void crashesFailTheTest() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        // ButterKnife turns clicks off until its main-looper task runs; a test that ended right after a
        // click leaves them off for the next test in this JVM
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // each test runs in a new application, as a new process would: no module context of an earlier one stays
        org.robolectric.util.ReflectionHelpers.setStaticField(com.alsavo.module.sdk.base.DDModuleController.class,
                "mModuleController", null);
        // and the screen size that the application takes once at its start is this test's display
        MgrTestSupport.screenWidthOfThisTest();
    }
}
