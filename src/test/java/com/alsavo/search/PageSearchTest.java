package com.alsavo.search;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.member.MemberPagesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PageSearchTest {

    /** alsavo://search (and the TB-style bar's alsavo://search/tb_style) opens the app's search page: input bar and history. */
    @Test
    public void searchOpensTheAppsSearchPage() throws Exception {
        BaseuiTestSupport.startBackend();
        DDSearchSharePreference.getSp().addHistory("手机");
        for (String uri : new String[]{"alsavo://search", "alsavo://search/tb_style"}) {
            Activity page = MemberPagesTest.open(uri);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return MgrTestSupport.texts(page).containsAll(Arrays.asList("搜索内容", "搜索历史", "手机"));
            });
        }
    }
}
