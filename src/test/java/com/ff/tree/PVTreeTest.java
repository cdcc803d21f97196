/*
 * Exercises PVTree without showing it: root, child and sibling adds, sorted insertion, moving and
 * removing subtrees, expanding and collapsing, prefix and node searches, and sorting. siblings
 * walks a sibling chain and visible walks the nodes a reader would see, both collecting node texts
 * that the tests compare as lists.
 */
package com.ff.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class PVTreeTest {

    static List<String> siblings(PVTree t, PVNode n) {
        List<String> l = new ArrayList<>();
        for (; n != null; n = t.getNextSiblingNode(n)) l.add(t.getNodeText(n));
        return l;
    }

    static List<String> visible(PVTree t) {
        List<String> l = new ArrayList<>();
        for (PVNode n = t.getFirstVisibleNode(); n != null; n = t.getNextVisibleNode(n)) l.add(t.getNodeText(n));
        return l;
    }

    @Test
    void addRemoveAndMoveKeepOrderAndLevels() {
        PVTree t = new PVTree();
        PVNode b = t.addRootNode("b", 0, 0);
        PVNode a = t.addRootNode("a", 0, 0);
        PVNode b1 = t.addChildNode(b, "b1", 0, 0);
        PVNode b2 = t.addSiblingNode(b1, "b2", 0, 0);
        PVNode b21 = t.addChildNode(b2, "b21", 0, 0);
        // Without sorting, roots keep the order they were added in, so b comes before a.
        assertEquals(List.of("b", "a"), siblings(t, t.getRootNode()));
        assertEquals(List.of("b1", "b2"), siblings(t, t.getChildNode(b)));
        // Levels count from 0 at the roots, so b21, under b2 under b, is at level 2.
        assertEquals(2, t.getLevel(b21));

        t.setSorted(true);
        // Once sorting is on, each new child is placed in case-insensitive order as it is added.
        for (String s : new String[] {"delta", "Alpha", "charlie", "bravo"}) t.addChildNode(a, s, 0, 0);
        assertEquals(List.of("Alpha", "bravo", "charlie", "delta"), siblings(t, t.getChildNode(a)));

        // a moved subtree takes its levels along and leaves its old parent
        b2.setNewParent(b1, false);
        assertEquals(List.of("b1"), siblings(t, t.getChildNode(b)));
        assertSame(b1, t.getParentNode(b2));
        assertEquals(3, t.getLevel(b21));
        b2.setNewParent(a, true);
        // The second move puts b2 among a's sorted children, between Alpha and bravo, and b21's
        // level drops back to 2.
        assertEquals(List.of("Alpha", "b2", "bravo", "charlie", "delta"), siblings(t, t.getChildNode(a)));
        assertFalse(b1.HasChildren());
        assertEquals(2, t.getLevel(b21));

        // removing a subtree drops a selection inside it
        t.setSelectedNode(b21);
        t.removeNode(b2);
        assertNull(t.getSelectedNode());
        assertEquals(List.of("Alpha", "bravo", "charlie", "delta"), siblings(t, t.getChildNode(a)));
        t.removeNode(b);
        // Removing b takes its remaining child b1 with it, which leaves a as the only root.
        assertEquals(List.of("a"), siblings(t, t.getRootNode()));

        // removing all forgets the count and the selection
        t.setSelectedNode(a);
        t.removeAll();
        assertEquals(0, t.getCount());
        assertNull(t.getSelectedNode());
    }

    @Test
    void expandAndCollapseChangeTheVisibleOrder() {
        PVTree t = new PVTree();
        PVNode a = t.addRootNode("A", 0, 0), b = t.addRootNode("B", 0, 0);
        PVNode a1 = t.addChildNode(a, "A1", 0, 0);
        PVNode a11 = t.addChildNode(a1, "A11", 0, 0);
        t.addChildNode(a, "A2", 0, 0);
        PVNode b1 = t.addChildNode(b, "B1", 0, 0);
        assertEquals(List.of("A", "B"), visible(t));
        t.setExpanded(a, true);
        // Only an open node's children join the visible order, so A11 stays hidden until A1 is
        // opened as well.
        assertEquals(List.of("A", "A1", "A2", "B"), visible(t));
        t.expandAll();
        assertEquals(List.of("A", "A1", "A11", "A2", "B", "B1"), visible(t));
        assertEquals(6, t.getVisibleCount());

        List<String> back = new ArrayList<>();
        for (PVNode n = b1; n != null; n = t.getPrevVisibleNode(n)) back.add(t.getNodeText(n));
        // Walking back from the last line gives the same order reversed, entering A1's subtree
        // from A2.
        assertEquals(List.of("B1", "B", "A2", "A11", "A1", "A"), back);

        t.collapseAll();
        assertEquals(List.of("A", "B"), visible(t));
        t.ensureVisible(a11);
        // ensureVisible opens each parent of A11 but leaves B closed.
        assertEquals(List.of("A", "A1", "A11", "A2", "B"), visible(t));
    }

    @Test
    void prefixSearchNodeSearchAndSort() {
        PVTree t = new PVTree();
        PVNode cherry = t.addRootNode("cherry", 0, 0), banana = t.addRootNode("Banana", 0, 0);
        PVNode apricot = t.addRootNode("apricot", 0, 0);
        PVNode pie = t.addChildNode(cherry, "apple pie", 0, 0);
        PVNode apple1 = t.addChildNode(cherry, "Apple", 0, 0);
        PVNode apple2 = t.addChildNode(banana, "apple", 0, 0);
        t.setNodeData(apple2, "d2");
        t.setNodeString(apple2, "hint");

        // direct children before deeper ones, ignoring case
        assertSame(apricot, t.searchPrefix(null, "AP"));
        // Both of cherry's children match aPP, and apple pie, the first one added, is returned.
        assertSame(pie, t.searchPrefix(cherry, "aPP"));
        assertNull(t.searchPrefix(null, "zz"));

        // With no data or string given, the first match in tree order, Apple under cherry, is
        // found with case ignored.
        assertSame(apple1, t.searchNodes(null, "apple", null, null));
        // A data value or string narrows the match to the node that carries it; a value that no
        // node has gives null.
        assertSame(apple2, t.searchNodes(null, "apple", "d2", null));
        assertSame(apple2, t.searchNodes(null, "apple", null, "hint"));
        assertNull(t.searchNodes(null, "apple", "d3", null));
        t.setCaseSensitive(true);
        // With case sensitivity on, only the lower-case apple under Banana matches.
        assertSame(apple2, t.searchNodes(null, "apple", null, null));
        assertNull(t.searchNodes(null, "APPLE", null, null));

        t.sort(false);
        // After sort(false), the roots are in case-insensitive order, while cherry's children keep
        // the order they were added in.
        assertEquals(List.of("apricot", "Banana", "cherry"), siblings(t, t.getRootNode()));
        assertEquals(List.of("apple pie", "Apple"), siblings(t, t.getChildNode(cherry)));
        t.sort(true);
        // sort(true) gives a case-sensitive order here, with upper-case Banana before apricot.
        assertEquals(List.of("Banana", "apricot", "cherry"), siblings(t, t.getRootNode()));
    }
}
