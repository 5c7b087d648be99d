/*
 * Checks how a DDTreeNode tree counts and indexes its visible rows. A collapsed root shows only
 * itself, and each expanded node adds its children to the rows under it.
 */
package com.alsavo.component.widget.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alsavo.component.widget.input.bean.DDTreeNode;

import org.junit.Test;

public class DDTreeNodeTest {

    @Test
    public void rowsFollowExpansion() {
        DDTreeNode<String> root = new DDTreeNode<>("root");
        DDTreeNode<String> a = new DDTreeNode<>("a");
        DDTreeNode<String> a1 = new DDTreeNode<>("a1");
        DDTreeNode<String> b = new DDTreeNode<>("b");
        root.addNode(a);
        root.addNode(b);
        a.addNode(a1);
        assertEquals(2, a1.level);
        // Nothing is expanded yet, so the root itself is the only row.
        assertEquals(1, root.getCount());

        root.isExpanded = true;
        assertEquals(3, root.getCount());
        assertSame(b, root.getItem(2));
        // The rows are root, a and b at indexes 0 to 2, and an index past the last row gives null.
        assertNull(root.getItem(3));

        a.isExpanded = true;
        assertEquals(4, root.getCount());
        // Once a is expanded, a1 goes in directly after a, which pushes b from row 2 to row 3.
        assertSame(a1, root.getItem(2));
        assertSame(b, root.getItem(3));
    }
}
