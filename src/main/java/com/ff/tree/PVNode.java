/*
 * Holds one tree row's text, image indices, data and expanded flag, and keeps the parent,
 * first-child and sibling links consistent as nodes are added, removed, moved or re-sorted.
 * Navigation walks the tree in display order: a node's children count as visible lines only while
 * it is expanded, and the sentinel root is never a line. The searches walk the subtree depth
 * first. _paint draws one row using the owning PVTree's settings (line height, indentation, scroll
 * offset, images, colours, selection), so those fields must be set before painting.
 */
package com.ff.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Arrays;
import java.util.Vector;

/**
 * One node of a PVTree. Children hang off m_FirstChild as a list linked by m_Next and m_Prev;
 * the tree's sentinel root (level -1, m_Root set) holds the top-level nodes.
 */
public class PVNode {

    String m_Text, m_String;
    Object m_Data;
    PVNode m_Parent, m_FirstChild, m_Next, m_Prev;
    int m_Level, m_Image, m_SelImage;
    boolean m_Expanded, m_Root, m_removed;
    Font m_Font;

    public PVNode(String text, int image, int selImage, PVNode parent, int level) {
        m_Text = text;
        m_Image = image;
        m_SelImage = selImage;
        m_Parent = parent;
        m_Level = level;
    }

    // STRUCTURE
    //-------------------------------------------------------------------------
    /**
     * The mode only tells PVTree.addNode which node to call this on; the child goes last, or
     * after the last sibling whose text does not sort after it when sorted.
     */
    public PVNode addChild(int mode, String text, int image, int selImage, boolean sorted, boolean caseSensitive) {
        // The child's level is always one deeper than this node's, which is what painting uses for
        // indentation.
        PVNode node = new PVNode(text, image, selImage, this, m_Level + 1);
        link(node, sorted, caseSensitive);
        return node;
    }

    private void link(PVNode node, boolean sorted, boolean caseSensitive) {
        PVNode prev = null, next = m_FirstChild;
        // Unsorted, the loop runs to the end so the node goes last; sorted, it stops at the first
        // sibling that sorts strictly after the new text, so equal texts keep insertion order.
        // Example: siblings "a","c", new "b": stops at "c" with prev "a".
        while (next != null && (!sorted || compare(next.m_Text, node.m_Text, caseSensitive) <= 0)) {
            prev = next;
            next = next.m_Next;
        }
        // Set here as well as in the constructor because setNewParent links a node that came from
        // another parent.
        node.m_Parent = this;
        node.m_Prev = prev;
        node.m_Next = next;
        // Inserting before the current head must move the parent's m_FirstChild, since a first
        // child has no m_Prev to update.
        if (prev == null) m_FirstChild = node; else prev.m_Next = node;
        if (next != null) next.m_Prev = node;
    }

    private void unlink() {
        // A first child has no m_Prev, so the parent's head pointer is moved on to the next
        // sibling instead.
        if (m_Prev != null) m_Prev.m_Next = m_Next;
        else if (m_Parent != null) m_Parent.m_FirstChild = m_Next;
        if (m_Next != null) m_Next.m_Prev = m_Prev;
        // The detached node keeps no pointers into its old sibling list; its own children stay
        // attached.
        m_Prev = m_Next = null;
    }

    static int compare(String a, String b, boolean caseSensitive) {
        // Null texts compare as empty strings, so they sort before any other text.
        if (a == null) a = "";
        if (b == null) b = "";
        return caseSensitive ? a.compareTo(b) : a.compareToIgnoreCase(b);
    }

    /**
     * Unlinks this node and returns how many nodes left the tree with it, itself included.
     */
    public int remove() {
        unlink();
        // The count covers the whole subtree: a node with two children, one of which has a child
        // of its own, returns 4.
        return markRemoved(this);
    }

    private static int markRemoved(PVNode node) {
        int count = 1;
        // Every node of the subtree is flagged, though their child links are left intact.
        node.m_removed = true;
        for (PVNode c = node.m_FirstChild; c != null; c = c.m_Next)
            count += markRemoved(c);
        return count;
    }

    /**
     * Moves this node and its subtree under parent, placed by text (ignoring case) when sorted,
     * else last.
     */
    public void setNewParent(PVNode parent, boolean sorted) {
        unlink();
        // Placement here always compares case-insensitively, whatever the tree's case setting.
        parent.link(this, sorted, false);
        // Levels are recomputed for the whole moved subtree, since its depth can change and
        // indentation comes from m_Level.
        setLevel(parent.m_Level + 1);
    }

    private void setLevel(int level) {
        m_Level = level;
        for (PVNode c = m_FirstChild; c != null; c = c.m_Next)
            c.setLevel(level + 1);
    }

    public void sortTopLevel(boolean caseSensitive) {
        // Only this node's direct children are reordered; deeper levels keep their order.
        // Arrays.sort on objects is stable, so equal texts keep their relative order.
        Vector v = new Vector();
        for (PVNode c = m_FirstChild; c != null; c = c.m_Next)
            v.addElement(c);
        PVNode[] a = new PVNode[v.size()];
        v.copyInto(a);
        Arrays.sort(a, (x, y) -> compare(x.m_Text, y.m_Text, caseSensitive));
        // With no children the head becomes null; otherwise the loop rebuilds both directions of
        // the sibling chain from the sorted array.
        m_FirstChild = (a.length > 0) ? a[0] : null;
        for (int i = 0; i < a.length; i++) {
            a[i].m_Prev = (i > 0) ? a[i - 1] : null;
            a[i].m_Next = (i + 1 < a.length) ? a[i + 1] : null;
        }
    }

    public PVNode getParent() { return m_Parent; }

    public PVNode getChild() { return m_FirstChild; }

    public PVNode getNextSibling() { return m_Next; }

    public boolean HasChildren() { return m_FirstChild != null; }

    public Object getData() { return m_Data; }

    public void setData(Object data) { m_Data = data; }

    public String getText() { return m_Text; }

    public void setText(String text) { m_Text = text; }

    public void setFont(Font font) { m_Font = font; }

    // VISIBILITY
    //-------------------------------------------------------------------------
    public boolean getExpanded() { return m_Expanded; }

    public void expand(boolean all) {
        m_Expanded = true;
        // With all set the flag spreads through the whole subtree; otherwise descendants keep
        // their own flags.
        if (all)
            for (PVNode c = m_FirstChild; c != null; c = c.m_Next)
                c.expand(true);
    }

    public void collapse(boolean all) {
        m_Expanded = false;
        if (all)
            for (PVNode c = m_FirstChild; c != null; c = c.m_Next)
                c.collapse(true);
    }

    // The next node after this one's subtree.
    private PVNode nextAfter() {
        // Climbs the ancestors until one has a next sibling; for the last child of a last child
        // this is a great-uncle, and null at the end of the tree.
        for (PVNode n = this; n != null; n = n.m_Parent)
            if (n.m_Next != null) return n.m_Next;
        return null;
    }

    public PVNode getNextVisible() {
        // Display order is pre-order: an expanded node's first child comes next, otherwise
        // whatever follows its subtree. Ancestors' expansion is not checked, so this assumes the
        // node is itself visible.
        return (m_Expanded && m_FirstChild != null) ? m_FirstChild : nextAfter();
    }

    public PVNode getPrevVisible() {
        // The first top-level node has nothing above it, because the sentinel root is not a line.
        if (m_Prev == null)
            return (m_Parent == null || m_Parent.m_Root) ? null : m_Parent;
        PVNode n = m_Prev;
        // Descends to the last visible descendant of the previous sibling, the line shown just
        // above this node.
        while (n.m_Expanded && n.m_FirstChild != null) {
            n = n.m_FirstChild;
            while (n.m_Next != null) n = n.m_Next;
        }
        return n;
    }

    public PVNode getNextParent() {
        PVNode n = nextAfter();
        // At the very end of the tree, where nothing follows, the previous visible line is
        // returned instead.
        return (n != null) ? n : getPrevVisible();
    }

    public PVNode NodeAtLine(int n) {
        PVNode node = this;
        // Returns null when fewer than n visible lines follow this node.
        for (int i = 0; node != null && i < n; i++)
            node = node.getNextVisible();
        return node;
    }

    public int lineFromNode(PVTree tree) {
        PVNode node = tree.m_FirstVisible;
        // Only the lines of the current page, from m_FirstVisible, are searched; a node scrolled
        // off returns -1.
        for (int i = 0; node != null && i < tree.m_LinesPerPage; i++, node = node.getNextVisible())
            if (node == this) return i;
        return -1;
    }

    // SEARCH
    //-------------------------------------------------------------------------
    public PVNode searchPrefixChildren(String prefix) {
        PVNode c;
        // Direct children are tried first, then each child's subtree in turn, so a shallow match
        // wins over a deeper one; matching ignores case.
        for (c = m_FirstChild; c != null; c = c.m_Next)
            if (c.m_Text != null && c.m_Text.regionMatches(true, 0, prefix, 0, prefix.length()))
                return c;
        for (c = m_FirstChild; c != null; c = c.m_Next) {
            PVNode found = c.searchPrefixChildren(prefix);
            if (found != null) return found;
        }
        return null;
    }

    public PVNode searchChildren(String text, Object matchData, String nameHint, boolean caseSensitive) {
        for (PVNode c = m_FirstChild; c != null; c = c.m_Next) {
            // Depth first in pre-order; a null matchData or nameHint matches any value.
            if (c.m_Text != null && compare(c.m_Text, text, caseSensitive) == 0
                && (matchData == null || matchData.equals(c.m_Data))
                && (nameHint == null || nameHint.equals(c.m_String)))
                return c;
            PVNode found = c.searchChildren(text, matchData, nameHint, caseSensitive);
            if (found != null) return found;
        }
        return null;
    }

    // PAINTING
    //-------------------------------------------------------------------------
    // Columns left of the image: one per level, plus one for lines and buttons at the root.
    int columns(PVTree tree) {
        // Example: a level-2 node with lines at root and lines or buttons shown has 3 columns.
        return m_Level + ((tree.m_LinesAtRoot && (tree.m_ShowLines || tree.m_ShowButtons)) ? 1 : 0);
    }

    public void _paint(PVTree tree, Graphics g, int line) {
        // The sentinel root, at level -1, is never drawn.
        if (m_Level < 0) return;
        int h = tree.m_LineHeight, y = line * h, mid = y + h / 2, ind = tree.m_Indentation;
        // x is where the image starts; cx is the centre of the node's own column just left of it.
        // Example: level 1, no lines at root, indentation 16, no scroll: cols 1, x0 2, x 18, cx
        // 10.
        int cols = columns(tree), x0 = 2 - tree.m_HScrollOffset, x = x0 + cols * ind, cx = x - ind / 2;
        boolean selected = (this == tree.m_SelectedNode);

        g.setColor(tree.m_canvas.getBackground());
        // The whole row width is cleared first so nothing from an earlier paint of this line
        // remains.
        g.fillRect(0, y, tree.m_canvas.size().width, h);

        if (tree.m_ShowLines && cols > 0) {
            g.setColor(tree.m_LineColor);
            // Own line: from above (or the middle for the very first node) down to the middle, or on
            // through the row when a sibling follows; ancestors with later siblings pass through.
            g.drawLine(cx, (m_Prev == null && m_Parent.m_Root) ? mid : y, cx, (m_Next != null) ? y + h - 1 : mid);
            g.drawLine(cx, mid, x - 2, mid);
            PVNode p = m_Parent;
            // Walks from the parent upward, column by column to the left; each ancestor with a
            // later sibling gets a vertical line straight through this row.
            for (int c = cols - 2; c >= 0; c--, p = p.m_Parent)
                if (p.m_Next != null)
                    g.drawLine(x0 + c * ind + ind / 2, y, x0 + c * ind + ind / 2, y + h - 1);
        }
        if (tree.m_ShowButtons && cols > 0 && m_FirstChild != null)
            g.drawImage(m_Expanded ? tree.m_MinusImage : tree.m_PlusImage, cx - 4, mid - 4, null);
        if (tree.m_ShowImages) {
            // An index outside the image list draws no image.
            int index = selected ? m_SelImage : m_Image;
            if (index >= 0 && index < tree.m_ImageList.size()) {
                Image img = (Image) tree.m_ImageList.elementAt(index);
                g.drawImage(img, x, y + (h - img.getHeight(null)) / 2, null);
            }
            // The image width is reserved even when no image was drawn, so texts stay aligned.
            x += tree.m_ImageWidth + 2;
        }
        // A node without text still gets its lines, button and image.
        if (m_Text == null) return;

        // Precedence: the node's own font, then the branch font for nodes with children, then the
        // tree's font.
        Font f = (m_Font != null) ? m_Font : (m_FirstChild != null && tree.m_BranchFont != null) ? tree.m_BranchFont : tree.getFont();
        if (f != null) g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        Color fg = tree.getForeground();
        if (selected) {
            g.setColor(tree.m_SelBackColor);
            // The highlight is the text width plus 4, leaving 2 pixels either side since the text
            // starts at x + 2.
            g.fillRect(x, y, fm.stringWidth(m_Text) + 4, h);
            fg = tree.m_SelTextColor;
        }
        g.setColor(fg);
        // Centres the text vertically: with height 16, ascent 12 and descent 3 the baseline is y +
        // 12.
        g.drawString(m_Text, x + 2, y + (h + fm.getAscent() - fm.getDescent()) / 2);
    }
}
