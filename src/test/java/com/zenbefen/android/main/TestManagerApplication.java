package com.zenbefen.android.main;

import android.app.Activity;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.lang.reflect.Method;
import java.util.EnumSet;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tests' application: Robolectric runs Test + the manifest's application, found in its package. After each test it
 * destroys every screen the test built and left open (Robolectric destroys none, a phone each finished one), so that
 * no page of an earlier test stays on EventBus to answer a later test's events.
 */
public class TestManagerApplication extends ManagerApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        for (Stage stage : EnumSet.range(Stage.PRE_ON_CREATE, Stage.RESTARTED)) {
            for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                ActivityController<?> controller = ReflectionHelpers.getField(Shadow.extract(screen), "controller");
                if (controller != null) {
                    controller.close();
                }
            }
        }
    }
}
