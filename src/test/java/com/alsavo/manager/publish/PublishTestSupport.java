/*
 * Helpers shared by the publish tests. signIn writes a session into the base preferences and
 * resets publish state. publish posts an item through the app's own API and blocks for the reply.
 * waitFor, find and showsText poll and search the view tree. Because waitFor pumps the main looper
 * itself, callers' conditions see work that views and callbacks post there.
 */
package com.alsavo.manager.publish;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.publish.context.PublishApiHolder;
import com.alsavo.manager.publish.context.PublishContext;
import com.alsavo.manager.publish.utils.DaoManager;
import com.alsavo.manager.publish.utils.InputWidgetManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.Backend;
import server.LocalServer;

/** Signs a user in against stubs/server and waits for the app's background calls. */
final class PublishTestSupport {
    private PublishTestSupport() {
    }

    static void signIn() throws Exception {
        Backend.start();
        BaseDataSharedPreference sp = BaseDataSharedPreference.getSp();
        sp.saveApi(LocalServer.baseUrl(), "", LocalServer.baseUrl());
        sp.saveSession("u1", "token-1", "");
        sp.changeCurrentGuid("app1");
        sp.saveAppClientId("client1");
        PublishContext.reset();
        DaoManager.getInstance().reset();
        // the editor table that ddmanager://publish loads on entry (PublishContext.openUri)
        InputWidgetManager.initTypeMap(RuntimeEnvironment.getApplication());
    }

    /** Publishes one item through the app's own API service; returns the server's answer. */
    static String publish(String slug, String title) {
        // The slug and title are spliced into the JSON unescaped, so they must not contain a
        // double quote or backslash; for example publish("news", "x") sends
        // {"model":"news","data":{"title":"x"}}.
        String body = "{\"model\":\"" + slug + "\",\"data\":{\"title\":\"" + title + "\"}}";
        // blockingFirst waits on the calling thread for the first reply and rethrows an error from
        // the call.
        return PublishApiHolder.get().publishData(RequestBody.create(MediaType.parse("application/json"), body)).blockingFirst();
    }

    /**
     * Each of up to 400 rounds advances the main looper's clock 25 ms, checks the condition, then
     * sleeps 25 ms of real time for background threads. It gives up after about ten seconds of
     * real sleep and fails with "timed out". The looper is idled before the first check, so even a
     * condition already true costs one round.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    static boolean showsText(View view, String text) {
        return find(view, text) != null;
    }

    /** The first view under root that is of the given class, or a TextView showing the given text. */
    static View find(View view, Object classOrText) {
        // Depth-first, root first: a Class argument matches by isInstance, anything else by its
        // toString equalling the TextView's whole text, so "ab" does not match a view showing
        // "abc".
        if (classOrText instanceof Class ? ((Class<?>) classOrText).isInstance(view)
                : view instanceof TextView && classOrText.toString().contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in index order and the first hit returns at once, so with
            // several matches the earliest in that order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), classOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches; showsText turns that into false.
        return null;
    }

    /** Taps the OK button of a DDAlert dialog. */
    static void confirm(Dialog dialog) {
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        // Idling runs the work the click posted on the main looper, so its effects are visible on
        // return. The cast fails for a dialog that is not a MaterialDialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
