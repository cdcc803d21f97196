/*
 * Paints one row per node from the tree's m_FirstVisible downward until the canvas height is
 * filled. Vertical scrolling counts display lines from the first top-level node and keeps the
 * scrollbar value equal to the top line; horizontal scrolling is a pixel offset clamped to the
 * longest line. A mouse click is mapped to a row by dividing y by the line height, then tested
 * against the expand-button column.
 */
package com.ff.tree;

import java.awt.Canvas;
import java.awt.Event;
import java.awt.Graphics;

/**
 * Drawing surface of a PVTree: paints the visible lines, scrolls, and turns mouse clicks and the
 * up and down keys into tree actions. Other key and focus events go on with the tree as target.
 */
public class PVTreeCanvas extends Canvas {

    PVTree m_Tree;

    public PVTreeCanvas(PVTree tree) {
        m_Tree = tree;
        // Without this the focus manager takes Tab before the applet's keyDown sees it.
        setFocusTraversalKeysEnabled(false);
    }

    public void paint(Graphics g) {
        // While m_Redraw is false, painting draws nothing.
        if (!m_Tree.m_Redraw) return;
        PVNode node = m_Tree.m_FirstVisible;
        for (int i = 0; node != null && i * m_Tree.m_LineHeight < size().height; i++, node = node.getNextVisible())
            node._paint(m_Tree, g, i);
    }

    public boolean isNodeVisible(PVNode node) {
        // True only for nodes on the current page.
        return node.lineFromNode(m_Tree) != -1;
    }

    // Display line of a node counted from the first top-level node.
    int lineOf(PVNode node) {
        int line = 0;
        // Walks display order from the top; a node that cannot be reached, or null, yields the
        // total number of visible lines.
        for (PVNode n = m_Tree.m_RootNode.m_FirstChild; n != null && n != node; n = n.getNextVisible())
            line++;
        return line;
    }

    // VERTICAL SCROLLING: line is the top line, also the scrollbar value
    //-------------------------------------------------------------------------
    void scrollTo(int line) {
        PVNode first = m_Tree.m_RootNode.m_FirstChild;
        // Clamped so the page never starts below the last full page. Example: 50 visible lines, 20
        // per page, a request for 45 gives 30; with fewer lines than a page the result is 0.
        line = Math.max(0, Math.min(line, m_Tree.getVisibleCount() - m_Tree.m_LinesPerPage));
        m_Tree.m_FirstVisible = (first == null) ? null : first.NodeAtLine(line);
        m_Tree.m_vscroll.setValue(line);
        repaint();
    }

    public void scrollLineUp(Event e) { scrollTo(lineOf(m_Tree.m_FirstVisible) - 1); }

    public void scrollLineDown(Event e) { scrollTo(lineOf(m_Tree.m_FirstVisible) + 1); }

    public void scrollPageUp(Event e) { scrollTo(lineOf(m_Tree.m_FirstVisible) - Math.max(1, m_Tree.m_LinesPerPage)); }

    public void scrollPageDown(Event e) { scrollTo(lineOf(m_Tree.m_FirstVisible) + Math.max(1, m_Tree.m_LinesPerPage)); }

    public void scrollAbsolute(Event e) {
        // The event's Integer argument is used when present, otherwise the scrollbar's current
        // value.
        scrollTo((e.arg instanceof Integer) ? ((Integer) e.arg).intValue() : m_Tree.m_vscroll.getValue());
    }

    // HORIZONTAL SCROLLING, in pixels
    //-------------------------------------------------------------------------
    void hScrollTo(int offset) {
        // Clamped to the range from 0 to the longest line length minus the canvas width.
        m_Tree.m_HScrollOffset = Math.max(0, Math.min(offset, m_Tree.m_MaxLineLength - size().width));
        m_Tree.m_hscroll.setValue(m_Tree.m_HScrollOffset);
        repaint();
    }

    /**
     * Each arrow step moves by one indentation.
     */
    public void scrollLeft(Event e) { hScrollTo(m_Tree.m_HScrollOffset - m_Tree.m_Indentation); }

    public void scrollRight(Event e) { hScrollTo(m_Tree.m_HScrollOffset + m_Tree.m_Indentation); }

    public void hScrollPageUp(Event e) { hScrollTo(m_Tree.m_HScrollOffset - size().width); }

    public void hScrollPageDown(Event e) { hScrollTo(m_Tree.m_HScrollOffset + size().width); }

    public void hScrollAbsolute(Event e) {
        hScrollTo((e.arg instanceof Integer) ? ((Integer) e.arg).intValue() : m_Tree.m_hscroll.getValue());
    }

    // MOUSE AND KEYS
    //-------------------------------------------------------------------------
    public boolean mouseDown(Event e, int x, int y) {
        PVTree t = m_Tree;
        requestFocus();
        // A click below the last node gives null and is consumed without doing anything.
        PVNode node = (t.m_FirstVisible == null) ? null : t.m_FirstVisible.NodeAtLine(y / t.m_LineHeight);
        if (node == null) return true;

        // bx is the left edge of the node's own column, the same column whose centre _paint uses
        // for the button.
        int cols = node.columns(t), bx = 2 + (cols - 1) * t.m_Indentation - t.m_HScrollOffset;
        // A click in the button column toggles the node without changing the selection.
        if (t.m_ShowButtons && cols > 0 && node.HasChildren() && x >= bx && x < bx + t.m_Indentation) {
            t.setExpanded(node, !node.m_Expanded);
            repaint();
            return true;
        }
        // Selection is set before the event is raised, so handlers see the clicked node as
        // selected.
        t.setSelectedNode(node);
        if (e.clickCount != 2)
            t.processEvent(e.when, PVTree.NODE_CLICK, x, y, 0, e.modifiers, node);
        // A double click nobody handled opens or closes the node.
        else if (!t.processEvent(e.when, PVTree.NODE_DOUBLE_CLICK, x, y, 0, e.modifiers, node) && node.HasChildren()) {
            t.setExpanded(node, !node.m_Expanded);
            repaint();
        }
        return true;
    }

    public boolean keyDown(Event e, int key) {
        if (key == Event.UP || key == Event.DOWN) {
            PVTree t = m_Tree;
            PVNode s = t.m_SelectedNode;
            // With nothing selected, either key selects the top visible line.
            PVNode node = (s == null) ? t.m_FirstVisible : (key == Event.UP) ? s.getPrevVisible() : s.getNextVisible();
            if (node != null) {
                t.setSelectedNode(node);
                int line = lineOf(node), top = lineOf(t.m_FirstVisible);
                if (line < top)
                    scrollTo(line);
                else if (line >= top + t.m_LinesPerPage)
                    scrollTo(line - t.m_LinesPerPage + 1);
            }
            return true;
        }
        // Returning false lets AWT carry on delivering the event, now aimed at the tree.
        e.target = m_Tree;
        return false;
    }

    public boolean keyUp(Event e, int key) {
        e.target = m_Tree;
        return false;
    }

    public boolean gotFocus(Event e, Object what) {
        e.target = m_Tree;
        return false;
    }

    public boolean lostFocus(Event e, Object what) {
        e.target = m_Tree;
        return false;
    }
}
