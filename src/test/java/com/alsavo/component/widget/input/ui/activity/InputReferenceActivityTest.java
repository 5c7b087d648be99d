/*
 * Drives InputReferenceActivity through single- and multiple-choice selection, its bar and a
 * search served by the test backend. Each test opens the page with open(), which passes two preset
 * beans (r1 chosen, r2 not), a model id, a title and a callback tag. open() also registers a
 * DDReferenceCallbackManager callback that keeps the handed-back list in result. Menu click 201 is
 * what the tests use to end the page and collect the choice.
 */
package com.alsavo.component.widget.input.ui.activity;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.component.widget.R;

import com.alsavo.component.widget.input.bean.DDInputReferenceBean;
import com.alsavo.component.widget.input.manager.DDReferenceCallbackManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputReferenceActivityTest {

    /**
     * Builds a bean with only its id, title and chosen flag set.
     */
    private static DDInputReferenceBean bean(String id, String title, boolean select) {
        DDInputReferenceBean bean = new DDInputReferenceBean();
        bean.setId(id);
        bean.setTitle(title);
        bean.setIsSelect(select);
        return bean;
    }

    /**
     * The last list handed to the "ref" callback, or null when nothing has been handed back since
     * the last open().
     */
    private List<DDInputReferenceBean> result;

    private InputReferenceActivity open(boolean multiple) {
        ArrayList<DDInputReferenceBean> value = new ArrayList<>();
        value.add(bean("r1", "文章一", true));
        value.add(bean("r2", "文章二", false));
        Bundle extras = new Bundle();
        extras.putSerializable("referenceValue", value);
        extras.putString("tag", "ref");
        extras.putString("modelId", "news");
        extras.putString("title", "关联内容");
        extras.putBoolean("isMultipleChoice", multiple);
        // Cleared on every open, so a test that opens two pages cannot pass on the first page's
        // answer.
        result = null;
        // Registered under "ref", matching the "tag" extra. Each open() registers again under the
        // same tag.
        DDReferenceCallbackManager.get().addCallback("ref", new DDReferenceCallbackManager.Callback() {
            @Override
            public void onSuccess(List<DDInputReferenceBean> beanList) {
                result = beanList;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputReferenceActivity.class).putExtras(extras);
        return Robolectric.buildActivity(InputReferenceActivity.class, intent).setup().get();
    }

    @Test
    public void aTapChoosesAndFinishHandsTheChoiceBack() {
        InputReferenceActivity multiple = open(true);
        // Tapping position 1 (r2) in multiple-choice mode adds it next to the preset r1, so two
        // beans come back.
        multiple.onItemClick(null, null, 1, 1);
        multiple.onMenuClick(201, null);
        assertTrue(multiple.isFinishing());
        assertEquals(2, result.size());

        // In single-choice mode, choose() replaces the preset choice. Only the bean with id "3"
        // comes back, and r1 does not.
        InputReferenceActivity single = open(false);
        DDInputReferenceBean found = bean("3", "搜到的", false);
        single.choose(found);
        single.onMenuClick(201, null);
        assertEquals(1, result.size());
        assertEquals("3", result.get(0).getId());
    }

    /** The page's bar takes the app's theme colour, on which its title and 完成 read. */
    @Test
    public void barReads() throws Exception {
        BaseuiTestSupport.startBackend();
        assertTrue(com.alsavo.member.MemberPagesTest.readsOnItsBar(open(true), 201));
    }

    /** The search bar opens the search; typed text finds the model's contents on the server, and a tapped one is added, chosen. */
    @Test
    public void aSearchedContentIsAddedAndChosen() throws Exception {
        BaseuiTestSupport.startBackend();
        InputReferenceActivity activity = open(true);
        EditText input = activity.findViewById(R.id.et_input_reference_search);
        // Tapping the search label must make the search input visible.
        activity.findViewById(R.id.tv_input_reference_search).performClick();
        assertTrue(input.isShown());
        input.setText("体育");
        RecyclerView found = activity.findViewById(R.id.rv_reference_search_content);
        // Results come from the backend asynchronously, so the test polls until exactly one result
        // row is bound.
        waitFor(() -> found.getChildCount() == 1);
        assertEquals("体育快讯", ((TextView) found.getChildAt(0).findViewById(R.id.tv_input_reference_title)).getText().toString());
        found.getChildAt(0).performClick();
        // Tapping a result closes the search input again.
        assertTrue(!input.isShown());
        // The choice list is reached as the second child of the search label's parent. It now
        // holds r1, r2 and the added content at position 2, shown as checked.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.tv_input_reference_search).getParent()).getChildAt(1);
        assertEquals(3, list.getCount());
        assertTrue(list.isItemChecked(2));
        activity.onMenuClick(201, null);
        // The searched content is expected at index 1, behind the preset choice r1, while unchosen
        // r2 stays out of the hand-back.
        assertEquals("体育快讯", result.get(1).getTitle());
    }
}
