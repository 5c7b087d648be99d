package com.alsavo.manager.publish;

import static com.alsavo.manager.publish.PublishTestSupport.find;
import static com.alsavo.manager.publish.PublishTestSupport.showsText;
import static com.alsavo.manager.publish.PublishTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alsavo.manager.publish.bean.ContentNodeBean;
import com.alsavo.manager.publish.bean.InputBaseBean;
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

    /** A reference field lists the records it is bound to, fetched by id from the server. */
    @Test
    public void referencePageShowsTheBoundRecords() throws Exception {
        PublishTestSupport.publish("news", "春节假期安排");
        PublishTestSupport.publish("news", "元宵灯会");
        String field = "{\"id\":\"8\",\"name\":\"相关\",\"key\":\"related\",\"sub_data_model\":\"1\","
                + "\"extra_data\":{\"widget_type\":\"refer_models\"}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelsReferActivity.class)
                .putExtra("params", new InputBaseBean(field)).putExtra("data", "2,1")
                .putExtra("model_refer_type", "model_refer_multi");
        ModelsReferActivity page = Robolectric.buildActivity(ModelsReferActivity.class, intent).setup().get();
        final RecyclerView list = page.findViewById(R.id.model_data_list);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(showsText(list, "元宵灯会"));
        assertTrue(showsText(list, "春节假期安排"));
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
