package com.alsavo.manager.preview;

import static com.alsavo.manager.preview.PreviewTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.alsavo.commons.v3.context.DDGlobalContext;
import com.alsavo.dduri.DDUriController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PreviewGlobalParamsTest {

    /** The previewed app's model-list global parameter is filled with its model's records from the server. */
    @Test
    public void globalParamGetsItsModelRecords() throws Exception {
        PreviewTestSupport.signIn();
        ReflectionHelpers.setStaticField(DDGlobalContext.class, "mGlobalContext", null); // one per process
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        DDUriController.openUri(caller, "ddmanager://preview");
        // Robolectric records the intent from openUri instead of starting it, so the test takes
        // that intent and builds the activity itself.
        Robolectric.buildActivity(PreviewHomeActivity.class, shadowOf(caller).getNextStartedActivity()).setup();

        // String.valueOf turns a not-yet-set null into "null", so polling does not throw before
        // the records arrive.
        waitFor(() -> String.valueOf(DDGlobalContext.get("hot_news")).contains("体育快讯"));
        String hot = DDGlobalContext.get("hot_news");
        assertTrue(hot.contains("头条新闻"));
        // This title must be absent, so the parameter holds only some records.
        assertFalse(hot.contains("本地生活"));
    }
}
