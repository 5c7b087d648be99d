/*
 * Checks, under Robolectric with a signed-in user, that the preview helper answers a published
 * product's model id by slug, then that model's latest content, then an error message for a slug
 * it cannot preview. Every answer goes through one shared callback into a one-slot array, which
 * the test clears and then polls until it fills again.
 */
package com.alsavo.manager.publish;

import static com.alsavo.manager.publish.PublishTestSupport.publish;
import static com.alsavo.manager.publish.PublishTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alsavo.base.exception.DDException;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.manager.preview.utils.PublishDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublishContextTest {
    /**
     * Holds the latest callback answer; it must be reset to null before each request, because the
     * wait only checks for a non-null value and would otherwise pass on the old answer.
     */
    private final Object[] answer = new Object[1];
    private final DDUriCallback callback = new DDUriCallback() {
        @Override
        public void success(Object object) {
            answer[0] = object;
        }

        @Override
        public void error(DDException e) {
            // Errors arrive as their message text, so the final assertion compares a string rather
            // than an exception.
            answer[0] = e.getMessage();
        }
    };

    @Before
    public void setUp() throws Exception {
        PublishTestSupport.signIn();
    }

    /** The preview module asks ddmanager://publish for a model id by slug and for the model's latest content. */
    @Test
    public void answersModelIdAndContentForThePreview() throws Exception {
        publish("product", "夏季T恤");
        Context app = RuntimeEnvironment.getApplication();
        PublishDataUtils.loadModelId(app, "product", callback);
        waitFor(() -> answer[0] != null);
        assertEquals("2", answer[0]);

        answer[0] = null;
        PublishDataUtils.loadContent(app, "2", callback);
        waitFor(() -> answer[0] != null);
        assertEquals("夏季T恤", ((DDContentBean) answer[0]).getValue("title"));

        answer[0] = null;
        PublishDataUtils.loadModelId(app, "album", callback);
        waitFor(() -> answer[0] != null);
        assertEquals("该模型数据暂不支持预览", answer[0]);
    }
}
