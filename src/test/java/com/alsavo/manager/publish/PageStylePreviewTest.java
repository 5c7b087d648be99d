package com.alsavo.manager.publish;

import static com.alsavo.manager.publish.PublishTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.alsavo.dduri.DDInvalidFragment;
import com.alsavo.manager.publish.bean.PublishDetailBean;
import com.alsavo.manager.publish.common.PageStyleSelect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageStylePreviewTest {

    @Before
    public void setUp() throws Exception {
        PublishTestSupport.signIn();
    }

    /** A draft is previewed in a page of its model chosen from the app's page styles. */
    @Test
    public void draftIsPreviewedInTheChosenPage() throws Exception {
        PublishDetailBean draft = new PublishDetailBean();
        draft.setModelId("1");
        draft.setDataMap("{\"title\":\"草稿预览\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageStyleSelect.class)
                .putExtra("model_id", "news").putExtra("data", draft).putExtra("edit_action", "preview");
        PageStyleSelect select = Robolectric.buildActivity(PageStyleSelect.class, intent).setup().get();
        final ListView pages = select.findViewById(R.id.pages_list);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
        pages.performItemClick(null, pages.getAdapter().getCount() - 1, 0);
        select.findViewById(R.id.menu_submit).performClick();
        Intent show = shadowOf(select).getNextStartedActivity();
        assertEquals(PublishEditPreview.class.getName(), show.getComponent().getClassName());

        final PublishEditPreview preview = Robolectric.buildActivity(PublishEditPreview.class, show).setup().get();
        waitFor(() -> preview.getSupportFragmentManager().findFragmentById(R.id.content_container) != null);
        Fragment page = preview.getSupportFragmentManager().findFragmentById(R.id.content_container);
        assertFalse(page instanceof DDInvalidFragment);
    }
}
