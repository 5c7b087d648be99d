package com.alsavo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;

import com.alsavo.search.ui.tb_like.DDTBLikeSearchBar;
import com.alsavo.search.ui.tb_like.TBStyleSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TBStyleSearchTest {

    /** The TB-style search opens from the tapped bar straight into input, with the bar's hint. */
    @Test
    public void opensInInputWithTheHint() {
        Intent intent = new Intent().putExtra("rect", new Rect(10, 20, 300, 60)).putExtra("hint", "搜索商品");
        TBStyleSearchActivity page = Robolectric.buildActivity(TBStyleSearchActivity.class, intent).setup().get();
        DDTBLikeSearchBar bar = page.findViewById(R.id.tb_like_search_bar);
        assertEquals("搜索商品", bar.getEditText().getHint().toString());
    }

    /** 取消 tapped at once, before the bar's opening animation is laid out, closes the search. */
    @Test
    public void cancelAtOnceCloses() {
        Intent intent = new Intent().putExtra("rect", new Rect(10, 20, 300, 60)).putExtra("hint", "搜索商品");
        TBStyleSearchActivity page = Robolectric.buildActivity(TBStyleSearchActivity.class, intent).create().start().resume().get();
        page.findViewById(R.id.cancel_btn).performClick();
        assertTrue(page.isFinishing());
    }
}
