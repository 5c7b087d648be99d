package com.alsavo.manager.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.alsavo.manager.publish.bean.EditorResultBean;
import com.alsavo.manager.publish.bean.InputBaseBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublishEditActivityTest {
    private EditorResultBean result;

    @Subscribe
    public void onResult(EditorResultBean bean) {
        result = bean;
    }

    @Before
    public void setUp() throws Exception {
        PublishTestSupport.signIn();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Each field editor opens by class name with the row's value and hands a value back when it closes. */
    @Test
    public void everyEditorReturnsItsValue() throws Exception {
        String[][] editors = {
                // fragment, widget type, data type, settings, value shown by the row
                {"EditorTextFragment", "text", "short_text", null, "标题一"},
                {"EditorTextAreaFragment", "textarea", "text", null, "第一行\n第二行"},
                {"EditorTextUnitFragment", "textunit", "text_unit", "{\"collection\":[\"克\",\"千克\"],\"unit\":\"克\"}", "5 克"},
                {"EditorRichTextFragment", "richtext", "rich_text", "{\"title\":\"标题\",\"content\":\"内容\"}", null},
                {"EditorRichEditorFragment", "editor", "rich_text", null, "<p>正文</p>"},
                {"EditorImgSingleFragment", "single_image", "image", null, null},
                {"EditorImgManyFragment", "multi_images", "image_list", null, null},
                {"EditorMediaInfoFragment", "media", "video", null, null},
                {"EditorPriceFragment", "price", "price", "{\"origin\":\"原价\",\"now\":\"现价\"}", "100,80"},
                {"EditorRadioFragment", "radio", "short_text", "{\"collection\":[\"大\",\"中\",\"小\"]}", "中"},
                {"EditorCheckFragment", "checkbox", "list", "{\"collection\":[\"新品\",\"热卖\"]}", "新品,热卖"},
                {"EditorKeywordsFragment", "keywords", "list", null, "春节,假期"},
                {"EditorDateAreaFragment", "datearea", "date_area", "{\"date_format\":\"yyyy-MM-dd\"}", null},
                {"EditorEventFragment", "select", "short_text", null, null},
                {"EditorAddressFragment", "address", "address", null, null},
        };
        for (String[] e : editors) {
            result = null;
            String field = "{\"id\":\"9\",\"name\":\"字段\",\"key\":\"" + e[1] + "_key\",\"data_type\":\"" + e[2]
                    + "\",\"extra_data\":{\"widget_type\":\"" + e[1] + "\"" + (e[3] == null ? "" : ",\"widget_type_setting\":" + e[3]) + "}}";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishEditActivity.class)
                    .putExtra("params", new InputBaseBean(field))
                    .putExtra("edit_key", "com.alsavo.manager.publish." + e[0])
                    .putExtra("data", e[4]);
            Robolectric.buildActivity(PublishEditActivity.class, intent).setup().pause().stop().destroy();
            assertNotNull(e[0], result);
            assertEquals(e[0], e[1] + "_key", result.getKey());
            if (e[4] != null) {
                assertEquals(e[0], e[4], result.getShowContent());
            }
        }
    }
}
