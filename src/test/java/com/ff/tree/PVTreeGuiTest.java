/*
 * Shows a PVTree inside a Host frame and runs each test body on the AWT event thread through
 * invokeAndWait. Mouse presses and old-style Events go straight to the tree's canvas and
 * scrollbars. Host records the id of every Event whose target is the tree, and it reports a double
 * click as handled only when handleDoubleClick is set. The tests read the tree's package-private
 * fields, so they must stay in com.ff.tree.
 */
package com.ff.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The tree shown in a Frame that records the events the tree posts to it. */
class PVTreeGuiTest {

    static class Host extends Frame {
        List<Integer> ids = new ArrayList<>();
        boolean handleDoubleClick;

        public boolean handleEvent(Event e) {
            if (e.target instanceof PVTree) {
                ids.add(e.id);
                // Returning true for NODE_DOUBLE_CLICK keeps the tree from opening or closing the
                // node; every other id returns false.
                return handleDoubleClick && e.id == PVTree.NODE_DOUBLE_CLICK;
            }
            return super.handleEvent(e);
        }
    }

    Host host = new Host();
    PVTree tree = new PVTree();

    void shown(Executable body) throws Throwable {
        try {
            EventQueue.invokeAndWait(() -> {
                host.add("Center", tree);
                host.setBounds(0, 0, 220, 200);
                host.show();
                try { body.execute(); } catch (Throwable x) { throw new RuntimeException(x); }
            });
        } catch (InvocationTargetException x) {
            // invokeAndWait wraps the body's RuntimeException in an InvocationTargetException, so
            // two getCause calls recover the body's own failure, such as an AssertionError.
            throw x.getCause().getCause();
        } finally {
            // The frame is disposed even when the body fails, so no window outlives a test.
            host.dispose();
        }
    }

    void press(int line, int x, int clicks) {
        int y = line * tree.m_LineHeight + tree.m_LineHeight / 2;
        tree.m_canvas.dispatchEvent(new MouseEvent(tree.m_canvas, MouseEvent.MOUSE_PRESSED, 0,
            InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
    }

    int rgbAt(BufferedImage img, int line, int x) {
        return img.getRGB(x, line * tree.m_LineHeight + tree.m_LineHeight / 2) & 0xffffff;
    }

    @Test
    void clicksSelectOpenAndPostEvents() throws Throwable {
        shown(() -> {
            PVNode b = tree.addRootNode("B", 0, 0), a = tree.addRootNode("A", 0, 0);
            PVNode a1 = tree.addChildNode(a, "A1", 0, 0);
            tree.addChildNode(a, "A2", 0, 0);
            tree.sort(false);
            press(0, 60, 1);  // first line after a sort holds the first entry
            assertSame(a, tree.getSelectedNode());
            assertEquals(List.of(50, 51, PVTree.NODE_CLICK), host.ids);

            host.ids.clear();
            press(0, 9, 1);   // the +/- button
            assertTrue(tree.getExpanded(a));
            assertEquals(List.of(54, 55), host.ids);
            assertEquals(3, b.lineFromNode(tree));

            host.ids.clear();
            press(1, 60, 1);
            // Both presses together post only four ids; the double press adds NODE_DOUBLE_CLICK
            // alone.
            press(1, 60, 2);
            assertSame(a1, tree.getSelectedNode());
            assertEquals(List.of(50, 51, PVTree.NODE_CLICK, PVTree.NODE_DOUBLE_CLICK), host.ids);

            // the lines drawn: text, the selection colour, the minus button in black
            BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
            tree.m_canvas.paint(img.getGraphics());
            assertEquals(0x000077, rgbAt(img, 1, 54));
            assertEquals(0, rgbAt(img, 0, 6));
            boolean ink = false;
            for (int x = 36; x < 60; x++) ink |= rgbAt(img, 3, x) != 0xffffff;
            assertTrue(ink, "text of B");
            img = new BufferedImage(tree.size().width, 20, BufferedImage.TYPE_INT_RGB);
            tree.paint(img.getGraphics());  // the border: grey and black outside, white and light grey inside
            int w = img.getWidth();
            assertEquals(List.of(0x808080, 0, 0xc0c0c0, 0xffffff), List.of(img.getRGB(0, 10) & 0xffffff,
                img.getRGB(1, 10) & 0xffffff, img.getRGB(w - 2, 10) & 0xffffff, img.getRGB(w - 1, 10) & 0xffffff));

            // an unhandled double click opens or closes a node with children, a handled one not
            press(0, 60, 2);
            // A was open, so the unhandled double click closes it; the handled one below leaves it
            // closed.
            assertFalse(tree.getExpanded(a));
            host.handleDoubleClick = true;
            press(0, 60, 2);
            assertFalse(tree.getExpanded(a));

            tree.removeNode(a);  // its place on the first line goes to the next node
            assertEquals(0, b.lineFromNode(tree));
        });
    }

    @Test
    void scrollbarsAndKeysScrollAndMoveTheSelection() throws Throwable {
        shown(() -> {
            PVNode[] n = new PVNode[30];
            for (int i = 0; i < n.length; i++) n[i] = tree.addRootNode("node " + i, 0, 0);
            // The page size comes from the frame's 200-pixel height; the test needs it only
            // between 3 and 30, so that 30 roots overflow it.
            int page = tree.m_LinesPerPage;
            assertTrue(page > 3 && page < 30 && tree.m_vscroll.isVisible());

            tree.postEvent(new Event(tree.m_vscroll, Event.SCROLL_LINE_DOWN, null));
            assertEquals(0, n[1].lineFromNode(tree));
            assertEquals(-1, n[29].lineFromNode(tree));
            tree.postEvent(new Event(tree.m_vscroll, Event.SCROLL_PAGE_DOWN, null));
            assertEquals(0, n[1 + page].lineFromNode(tree));
            // The scrollbar value is the index of the top node, here one line plus one page.
            assertEquals(1 + page, tree.m_vscroll.getValue());
            tree.postEvent(new Event(tree.m_vscroll, Event.SCROLL_ABSOLUTE, 99));
            // Scrolling to 99 stops where the last node sits on the page's last line, so the top
            // index is 30 - page.
            assertEquals(page - 1, n[29].lineFromNode(tree));
            tree.postEvent(new Event(tree.m_vscroll, Event.SCROLL_PAGE_UP, null));
            tree.postEvent(new Event(tree.m_vscroll, Event.SCROLL_LINE_UP, null));
            // From top index 30 - page, a page up and then a line up leave node 29 - 2 * page on
            // top.
            assertEquals(0, n[29 - 2 * page].lineFromNode(tree));
            tree.postEvent(new Event(tree.m_vscroll, Event.SCROLL_ABSOLUTE, 0));

            // the down key moves the selection and scrolls it back into view
            tree.setSelectedNode(n[0]);
            for (int i = 0; i < page; i++)
                tree.m_canvas.postEvent(new Event(tree.m_canvas, 0, Event.KEY_ACTION, 0, 0, Event.DOWN, 0));
            // page presses of Down move the selection from n[0] to n[page], one past the first
            // page, so the tree scrolls down by one and shows it on the last line.
            assertSame(n[page], tree.getSelectedNode());
            assertEquals(page - 1, n[page].lineFromNode(tree));
            assertEquals(1, tree.m_vscroll.getValue());
            tree.m_canvas.postEvent(new Event(tree.m_canvas, 0, Event.KEY_ACTION, 0, 0, Event.UP, 0));
            assertSame(n[page - 1], tree.getSelectedNode());

            // other keys reach the parent as the tree's, Tab included
            assertFalse(tree.m_canvas.getFocusTraversalKeysEnabled());
            host.ids.clear();
            tree.m_canvas.postEvent(new Event(tree.m_canvas, 0, Event.KEY_PRESS, 0, 0, '\t', 0));
            assertEquals(List.of(Event.KEY_PRESS), host.ids);

            tree.addChildNode(n[0], "a rather long entry that is wider than the tree", 0, 0);
            tree.setExpanded(n[0], true);
            assertTrue(tree.m_hscroll.isVisible());
            tree.postEvent(new Event(tree.m_hscroll, Event.SCROLL_LINE_DOWN, null));
            // A line step on the horizontal bar moves by one indentation, and the offset and the
            // bar value stay equal.
            assertEquals(tree.m_Indentation, tree.m_HScrollOffset);
            assertEquals(tree.m_Indentation, tree.m_hscroll.getValue());
            tree.postEvent(new Event(tree.m_hscroll, Event.SCROLL_PAGE_UP, null));
            // A page up from one indentation stops at 0.
            assertEquals(0, tree.m_HScrollOffset);
        });
    }
}
