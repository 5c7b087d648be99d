/*
 * Checks that RelativeLayoutParamsEvaluator interpolates RelativeLayout margins between two layout
 * params and returns a new object that keeps the start's size and rules.
 */
package com.alsavo.baseui.cardstack;

import static org.junit.Assert.assertEquals;

import android.widget.RelativeLayout;

import com.alsavo.baseui.cardstack.animation.RelativeLayoutParamsEvaluator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RelativeLayoutParamsEvaluatorTest {

    /** A card moving between two positions gets margins in between, keeps its rules, and leaves the start untouched. */
    @Test
    public void cardMovesBetweenPositions() {
        RelativeLayout.LayoutParams start = new RelativeLayout.LayoutParams(200, 300);
        start.addRule(RelativeLayout.CENTER_HORIZONTAL);
        start.leftMargin = 10;
        start.topMargin = 40;
        RelativeLayout.LayoutParams end = new RelativeLayout.LayoutParams(200, 300);
        end.leftMargin = 30;
        end.topMargin = 0;

        // At fraction 0.5 the margins are halfway: left 10 + (30 - 10) * 0.5 = 20, top 40 + (0 -
        // 40) * 0.5 = 20.
        RelativeLayout.LayoutParams mid = new RelativeLayoutParamsEvaluator().evaluate(0.5f, start, end);
        assertEquals(20, mid.leftMargin);
        assertEquals(20, mid.topMargin);
        assertEquals(200, mid.width);
        // The CENTER_HORIZONTAL rule comes from start, since end has none.
        assertEquals(RelativeLayout.TRUE, mid.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
        // start keeps its own margin, so the result is a separate object, not start mutated.
        assertEquals(10, start.leftMargin);
    }
}
