/*
 * Checks that the official message list, opened after signing in as admin, shows a first page of
 * twenty rows and grows to twenty-five once more are loaded.
 */
package com.alsavo.manager.main;

import static com.alsavo.manager.main.MgrTestSupport.texts;
import static com.alsavo.manager.main.MgrTestSupport.waitFor;

import com.alsavo.app.R;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.manager.main.ui.OfficialMsgListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfficialMsgTest extends ManagerAppTest {
    @Test
    public void messagesComeInPagesOfTwenty() throws Exception {
        MgrTestSupport.signIn("admin");
        final OfficialMsgListActivity a = Robolectric.setupActivity(OfficialMsgListActivity.class);
        final ListViewLayout list = a.findViewById(R.id.listviewlayout);
        // Waiting for this row text first puts the first response on screen before its count is
        // read.
        waitFor(() -> texts(a).contains("官方消息 25"));
        waitFor(() -> list.getListView().getMyAdapter().getCount() == 20);
        list.onLoadMore();
        waitFor(() -> list.getListView().getMyAdapter().getCount() == 25);
    }
}
