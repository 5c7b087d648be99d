package com.alsavo.manager.publish;

import static com.alsavo.manager.publish.PublishTestSupport.find;
import static com.alsavo.manager.publish.PublishTestSupport.showsText;
import static com.alsavo.manager.publish.PublishTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alsavo.manager.publish.bean.ContentNodeBean;
import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.publish.bean.PublishDetailBean;
import com.alsavo.manager.publish.common.RadioCheckList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublishFormPagesTest {
    private ContentNodeBean chosen;

    @Subscribe
    public void onCategory(ContentNodeBean node) {
        chosen = node;
    }

    @Before
    public void setUp() throws Exception {
        PublishTestSupport.signIn();
    }

    /** The category page lists the model's categories from the server and hands the chosen one to the form. */
    @Test
    public void categoryIsChosenFromTheServerTree() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishCategory.class).putExtra("model_id", "1");
        PublishCategory page = Robolectric.buildActivity(PublishCategory.class, intent).setup().get();
        final ListView options = (ListView) find(page.findViewById(R.id.list_layout), RadioCheckList.class);
        waitFor(() -> options.getAdapter().getCount() == 2);
        options.performItemClick(null, 0, 0);
        EventBus.getDefault().register(this);
        try {
            page.onMenuClick(1000, null);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("国内", chosen.getName());
        assertTrue(page.isFinishing());
    }

    /** The "more" page shows a row for each optional field of the model. */
    @Test
    public void morePageShowsTheOptionalFields() throws Exception {
        ModelParam news = new ModelParam();
        news.setId("1");
        news.setSlug("news");
        news.setName("资讯");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishModelMore.class)
                .putExtra("model_id", news).putExtra("data", new PublishDetailBean());
        final PublishModelMore more = Robolectric.buildActivity(PublishModelMore.class, intent).setup().get();
        waitFor(() -> showsText(more.getWindow().getDecorView(), "摘要"));
        assertTrue(showsText(more.getWindow().getDecorView(), "关键词"));
    }
}
