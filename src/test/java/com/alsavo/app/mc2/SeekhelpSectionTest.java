/*
 * Builds SeekhelpSectionActivity from an Intent carrying a module, a page config with isSwitch set
 * and section 1, against a SeekhelpHandler registered on the local server, and walks a member
 * through listing, praising, commenting and switching sections. The page's private views and state
 * are read by reflection through field, and the handler's topics map is read to check what the
 * server kept. The steps run in order in one test: the comment step uses the praised row, and the
 * reload needs the comment stored.
 */
package com.alsavo.app.mc2;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.app.mcbase.DDConfigSeekhelp;
import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.plugins.SeekhelpCommentCreate;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.bean.SeekhelpCommentBean;
import com.alsavo.commons.bean.SeekhelpDetailBean;
import com.alsavo.commons.bean.SeekhelpSectionBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.config.DDModuleConfig;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;
import server.SeekhelpHandler;

@RunWith(RobolectricTestRunner.class)
public class SeekhelpSectionTest {

    /**
     * Looks the field up on the object's class and then on each superclass in turn, so fields
     * declared on a base page are found; throws NoSuchFieldException only when no class in the
     * chain declares the name.
     */
    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * A section's page lists its topics with the section header and the section menu; a member praises
     * a topic and comments on it through the comment screen, and the reloaded row shows the comment.
     */
    @Test
    public void listsSectionTopicsPraisesAndComments() throws Exception {
        BaseuiTestSupport.startBackend();
        SeekhelpHandler server = new SeekhelpHandler();
        LocalServer.register("", server);
        DDMemberBean member = new DDMemberBean();
        member.setId("m1");
        // Saved as the current member so the praise below can be checked under the id m1.
        DDMemberManager.saveMember(member);

        DDModuleConfig module = new DDModuleConfig();
        module.name = "微求助";
        module.sectionId = "1";
        DDConfigSeekhelp pageConfig = new DDConfigSeekhelp();
        pageConfig.isSwitch = true;
        SeekhelpSectionBean section = new SeekhelpSectionBean();
        section.id = "1";
        section.name = "生活求助";
        Intent intent = new Intent(DDApplication.getApp(), SeekhelpSectionActivity.class)
                .putExtra("module", module).putExtra("pageConfig", pageConfig).putExtra("section_data", section);
        SeekhelpSectionActivity screen = Robolectric.buildActivity(SeekhelpSectionActivity.class, intent).setup().get();
        // Reflection reads the screen's current page and, from it, the topic list and the section
        // menu's ListView.
        DDPageSeekhelp2 page = (DDPageSeekhelp2) field(screen, "currentPage");
        ListViewLayout list = (ListViewLayout) field(page, "currentList");
        ListView sections = (ListView) field(page, "section_list");

        // list and header: section 1 has eight topics by five members; then the section menu loads
        await(() -> list.getListView().getMyAdapter().getCount() == 8 && sections.getAdapter().getCount() == 2);
        assertEquals("生活求助", ((TextView) field(page, "sk_header_name")).getText().toString());
        assertEquals("成员5", ((TextView) field(page, "sk_header_member_count")).getText().toString());

        // praise: the row shows it at once, the server keeps it
        SeekhelpDetailBean topic = (SeekhelpDetailBean) list.getListView().getMyAdapter().getItem(0);
        // getView builds a row outside any window; its click listeners still run on performClick.
        View row = list.getListView().getMyAdapter().getView(0, null, list.getListView());
        row.findViewById(R.id.sk_praise_num).performClick();
        // The count reads 1 straight after the tap, before the server has answered; the await
        // after it checks the server side.
        assertEquals("1", ((TextView) row.findViewById(R.id.sk_praise_num)).getText().toString());
        await(() -> server.topics.get(topic.id).praisedBy.contains("m1"));

        // comment: the row's comment button opens the comment screen for this topic
        row.findViewById(R.id.sk_comment_num).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // The comment screen gets a SeekhelpCommentBean whose cid is the topic's id.
        SeekhelpCommentBean comment = (SeekhelpCommentBean) started.getSerializableExtra("seekhelp_comment");
        assertEquals(topic.id, comment.cid);
        SeekhelpCommentCreate create = Robolectric.buildActivity(SeekhelpCommentCreate.class, started).setup().get();
        // its send button shows its own word (发送), not the post button's 发帖
        assertEquals(R.drawable.seekhelp_comment_send,
                shadowOf(((android.widget.ImageView) create.findViewById(R.id.comment_submit)).getDrawable()).getCreatedFromResId());
        ((EditText) create.findViewById(R.id.comment_edit_input)).setText("我知道,东门口就有");
        create.findViewById(R.id.comment_submit).performClick();
        // Waits for the comment screen to finish after sending; the server must then hold exactly
        // one comment on the topic.
        await(create::isFinishing);
        assertEquals(1, server.topics.get(topic.id).comments.size());

        // the reloaded list shows the comment under its topic
        list.onRefresh();
        await(() -> {
            Object first = list.getListView().getMyAdapter().getItem(0);
            return first != null && ((SeekhelpDetailBean) first).commentNum == 1;
        });
        // After the refresh the topic's row is looked up by id rather than assumed at position 0;
        // the loop expects the topic to be in the list.
        int at = 0;
        while (!((SeekhelpDetailBean) list.getListView().getMyAdapter().getItem(at)).id.equals(topic.id)) {
            at++;
        }
        View shown = list.getListView().getMyAdapter().getView(at, null, list.getListView());
        LinearLayout comments = shown.findViewById(R.id.sk_comment_list);
        assertEquals(1, comments.getChildCount());
        assertTrue(((TextView) comments.getChildAt(0).findViewById(R.id.sk_comment_content)).getText().toString().contains("东门口"));

        // the title bar's section menu (the page config lets the module switch sections) lists another section in place
        View bar = ((com.alsavo.view.DDView) field(page, "mViewCmpActionBar")).getView();
        // View id 1001 on the title bar opens the sectionMenu dialog.
        bar.findViewById(1001).performClick();
        assertTrue(((android.app.Dialog) field(page, "sectionMenu")).isShowing());
        // Picks position 1, the second of the two sections the menu lists; the current page is
        // then read again from the screen rather than reusing page.
        sections.performItemClick(null, 1, 1);
        ListViewLayout other = (ListViewLayout) field(field(screen, "currentPage"), "currentList");
        await(() -> other.getListView().getMyAdapter().getCount() == 2);
        assertEquals("二手交易", ((TextView) field(field(screen, "currentPage"), "sk_header_name")).getText().toString());
    }
}
