/*
 * Checks, under Robolectric, that a preview push goes from the local server's push endpoint to the
 * app and changes the page the preview shows. The test signs in through PreviewTestSupport, turns
 * the push switch on, opens the preview through its URI and waits until the push channel is
 * connected and initialised. It then posts one message to the server on channel app1 and expects a
 * single start of PreviewIntentService that carries that message. Last, it runs the service by
 * hand and checks that the preview's content container now holds the page for target 102.
 */
package com.alsavo.manager.preview;

import static com.alsavo.manager.preview.PreviewTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.main.ui.UserCenterActivity;
import com.alsavo.manager.preview.common.PreviewIntentService;
import com.alsavo.manager.preview.utils.PreviewInitUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PreviewPushTest {

    /** With preview push on, a page saved in the editor arrives over MQTT, once, and the preview shows that page. */
    @Test
    public void pushedPageIsShown() throws Exception {
        PreviewTestSupport.signIn();
        // the user centre's preview-push switch
        Robolectric.setupActivity(UserCenterActivity.class).findViewById(R.id.cb_preview_push).performClick();
        // The click must already have stored the switch in the shared preferences before the
        // preview opens.
        assertTrue(BaseDataSharedPreference.getSp().getIsPreviewPush());
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the home screen is built, so its setup runs with the permission already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A bare Activity acts as the caller that the URI is opened from; its shadow records the
        // activity the router starts.
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        DDUriController.openUri(caller, "ddmanager://preview");
        // The home screen is built from the intent that the URI started, so it gets whatever
        // extras the router put in.
        PreviewHomeActivity home = Robolectric.buildActivity(PreviewHomeActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // connected and subscribed to the app's channel (the init listener heard success)
        waitFor(() -> shown(home) instanceof PreviewPagesFragment && PreviewInitUtil.isServiceConnect()
                && (int) ReflectionHelpers.getField(home, "pushInitFlag") == 2000);

        // client_id matches the "client1" that signIn saves, and target 102 is the page that the
        // last assertion expects as module_id=102.
        String message = "{\"action\":\"preview_v3\",\"data\":{\"client_id\":\"client1\",\"target\":\"102\",\"operation\":\"reload\"}}";
        // app1 is the guid that signIn sets as the current app, so the message goes to the channel
        // the preview subscribed to.
        HttpURLConnection c = (HttpURLConnection) new URL(LocalServer.baseUrl() + "rainbow/push?channel=app1").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(message.getBytes(StandardCharsets.UTF_8));
        }
        // A 200 only means the server accepted the message; whether it was delivered is checked
        // next.
        assertEquals(200, c.getResponseCode());
        // A one-element array lets the lambda hand the intent out, because captured locals must be
        // effectively final.
        Intent[] push = new Intent[1];
        // Each poll takes the next recorded service start; starts of other services are used up
        // and dropped.
        try {
            waitFor(() -> (push[0] = shadowOf(app).getNextStartedService()) != null
                    && push[0].getComponent().getClassName().equals(PreviewIntentService.class.getName()));
        } catch (AssertionError e) { // tells where the push stopped
            // On timeout the error is thrown again with the connection state, the init flag and
            // the count of preview_push broadcasts, and the timeout is kept as its cause.
            throw new AssertionError("connected " + PreviewInitUtil.isServiceConnect() + ", init "
                    + ReflectionHelpers.getField(home, "pushInitFlag") + ", pushes received " + shadowOf(app).getBroadcastIntents()
                    .stream().filter(i -> "preview_push".equals(i.getAction())).count(), e);
        }
        // The service must get the posted JSON unchanged.
        assertEquals(message, push[0].getStringExtra("message"));
        // Drains the remaining starts; a second PreviewIntentService start would mean the push was
        // handled twice.
        for (Intent more; (more = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals(PreviewIntentService.class.getName(), more.getComponent().getClassName()); // handled once
        }
        // Robolectric only records service starts, so the service is built and onStart is called
        // by hand with the captured intent and start id 1.
        Robolectric.buildIntentService(PreviewIntentService.class, push[0]).create().get().onStart(push[0], 1);
        // The pages list must be replaced by the pushed page before its arguments can be read.
        waitFor(() -> !(shown(home) instanceof PreviewPagesFragment));
        assertEquals("alsavo://list_container?module_id=102", shown(home).getArguments().getString("__pageUri__"));
    }

    /**
     * Returns whatever fragment is in the content container at the moment, or null if there is
     * none.
     */
    private static Fragment shown(PreviewHomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }
}
