/*
 * Checks the pooling of RecyclerDivider. A divider handed to DividerBin.recycleDivider comes back,
 * together with the same builder, from the next obtainBuilder and build. Every setting it had is
 * reset to its default. The order matters: recycling must come before the next obtainBuilder for
 * the same instances to be returned.
 */
package com.alsavo.baseui.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DividerBinTest {

    /** A recycled divider comes back clean: no parts, no margins, so the next row never inherits the last one's. */
    @Test
    public void recycledDividersComeBackClean() {
        RecyclerDivider.Builder builder = RecyclerDivider.obtainBuilder()
                .horizontal(RecyclerDivider.HorizontalDivider.obtainBuilder().height(2).color(0xff00ff00).margins(4, 4, 1, 1).build())
                .itemLeftMargin(8).debugTag("row");
        RecyclerDivider divider = builder.build();
        assertEquals(2, divider.getHorizontalDivider().getHeight());
        assertEquals(8, divider.getItemLeftMargin());

        DividerBin.recycleDivider(divider);
        RecyclerDivider.Builder reused = RecyclerDivider.obtainBuilder();
        // Same instance, not an equal copy: the pool hands back the builder tied to the recycled
        // divider.
        assertSame(builder, reused);
        RecyclerDivider next = reused.build();
        assertSame(divider, next);
        // Each part and setting is reset, so the height 2, left margin 8 and "row" tag set earlier
        // no longer show.
        assertNull(next.getHorizontalDivider());
        assertNull(next.getVerticalDivider());
        assertEquals(0, next.getItemLeftMargin());
        assertEquals("", next.getDebugTag());

        // A fresh horizontal part with only a height set still has zero margins and colour, so the
        // green line's margins and colour do not carry over.
        RecyclerDivider.HorizontalDivider line = RecyclerDivider.HorizontalDivider.obtainBuilder().height(3).build();
        assertEquals(0, line.getTopMargin());
        assertEquals(0, line.getColor());
        // Hands the divider back, so the pool holds it again as it did after the first recycle.
        DividerBin.recycleDivider(next);
    }
}
