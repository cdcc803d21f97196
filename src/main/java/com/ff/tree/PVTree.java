/*
 * Implements an AWT tree control as a panel that puts a PVTreeCanvas in the center, with a
 * vertical scrollbar to the east and a horizontal one to the south. The panel holds the tree's
 * shared state: a hidden sentinel root whose children are the top-level items, the selected node,
 * the first and last rows in view, node counts and display settings. Mutating methods change node
 * state, then call updateLayout to measure the canvas, derive line height and lines per page and
 * show or hide the scrollbars, and then repaint the canvas. None of that layout work runs until
 * addNotify has set m_Added. Selection and expand/collapse changes are announced to the parent
 * component through processEvent, and a true result for a before-event cancels the change.
 */
package com.ff.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.util.Vector;

public class PVTree extends Panel {

    /**
     * Does the drawing and takes keyboard input; it is built with this panel so it can read the
     * tree state kept here.
     */
    PVTreeCanvas m_canvas;    
    /**
     * Has the same value, 50, as BEFORE_NODE_CHANGE_EVENT, so both names denote one event id.
     */
    public final static int PVTREE_EVENT = 50;    

    public final static int BEFORE_NODE_CHANGE_EVENT = 50;
    public final static int AFTER_NODE_CHANGE_EVENT = 51;

    public final static int BEGIN_LABEL_EDIT = 52;    
    public final static int END_LABEL_EDIT = 53;    

    public final static int NODE_EXPANDING = 54;    
    public final static int NODE_EXPANDED = 55;
    public final static int NODE_COLLAPSING = 56;    
    public final static int NODE_COLLAPSED = 57;   

    public final static int NODE_CLICK = 59;    
    public final static int NODE_DOUBLE_CLICK = 60;        

    /**
     * Sentinel root with no text, always flagged as root and expanded; its m_FirstChild is the
     * first top-level item, and every walk over visible rows starts there.
     */
    PVNode m_RootNode = null;
    PVNode m_SelectedNode = null;
    /**
     * m_FirstVisible is the node drawn on the top row (the vertical scroll position);
     * m_LastVisible is the node found m_LinesPerPage rows below it.
     */
    PVNode m_FirstVisible = null, m_LastVisible = null;

    /**
     * m_VisItemCount is the number of nodes reachable by getNextVisible, refreshed by
     * setVScrollbar and removeNode; m_Count is nodes added minus nodes removed.
     */
    int m_VisItemCount = 0;
    int m_Count = 0;
    /**
     * Tallest image height seen by addImage; updateLayout never lets the line height drop below
     * it.
     */
    int m_maxImgHeight = 0;
    boolean m_Sorted = false;
    boolean m_caseSensitive;
    int m_Indentation = 15, m_ButtonWidth = 16, m_ImageWidth = 16, m_BorderWidth = 2, m_BorderStyle = PVBorder.EDGE, m_LineHeight = 16, m_LinesPerPage = 0, m_Width = 0;
    /**
     * m_MaxLineLength is the pixel width of the widest visible row and becomes the horizontal
     * scrollbar maximum; m_HScrollOffset is that scrollbar's value.
     */
    int m_MaxLineLength = 0, m_HScrollOffset = 0;
    /**
     * m_Added turns true in addNotify; before that, updateLayout and setHScrollbar return at once
     * because there is no peer to measure with.
     */
    boolean m_Added = false, m_LinesAtRoot = true;
    /**
     * Re-entrancy guard for handleEvent, held true only while a scroll event is being dispatched.
     */
    boolean m_sync = false;
    Vector m_ImageList;
    /**
     * 9x9 expand and collapse button images, created in addNotify once a peer exists.
     */
    Image m_PlusImage = null, m_MinusImage = null;
    MediaTracker m_MediaTracker;
    boolean m_ShowLines = true, m_ShowImages = true, m_ShowButtons = true, m_vscrollshown = false, m_hscrollshown = false;
    Color m_BorderColor = Color.gray, m_LineColor = Color.lightGray, m_SelTextColor = Color.white, m_SelBackColor = new Color(0x77);
    Font m_BranchFont, m_Font;
    FontMetrics m_fm;
    PVBorder m_Border;
    Scrollbar m_vscroll, m_hscroll;
    /**
     * While m_Redraw is false, addNode and removeNode skip scrollbar and repaint work;
     * setRedraw(true) catches up with one relayout.
     */
    boolean m_Redraw, m_canEdit;


    // CONSTRUCTOR and related METHODS
    //-------------------------------------------------------------------------
    public PVTree() {
        m_MediaTracker = new MediaTracker(this);
        // The sentinel must be expanded, or getVisibleCount and computeMaxLineLength would not
        // step into the top-level items.
        m_RootNode = new PVNode(null, 0, 0, null, -1);  // null node
	m_RootNode.m_Root = true;
	m_RootNode.m_Expanded = true;
        m_FirstVisible = null;
        m_ImageList = new Vector(5);
        m_Border = new PVBorder();
        m_canvas = new PVTreeCanvas(this);
        
        // Both scrollbars start hidden; setVScrollbar and setHScrollbar show them only when
        // content overflows.
        m_vscroll = new Scrollbar(Scrollbar.VERTICAL);
        m_hscroll = new Scrollbar(Scrollbar.HORIZONTAL);
        setLayout(new BorderLayout());
        add("Center", m_canvas);
        add("East", m_vscroll);
        add("South", m_hscroll);
        m_vscroll.hide();
        m_hscroll.hide();
        m_Redraw = true;
        // Sets the canvas color directly; this class's own setBackground override sends colors to
        // the canvas as well.
        m_canvas.setBackground(Color.white);
    }

    public void removeSelected() {
        if (m_SelectedNode != null)
            removeNode(m_SelectedNode);
    }

    /**
     * Preorder walk: prints p, then its subtree through m_FirstChild, then its following siblings
     * through m_Next, so passing a first child prints the whole sibling chain below it.
     */
    public void printTree (PVNode p) {
        if (p == null) return;

        System.out.println(p.m_Text);

        printTree(p.m_FirstChild);
        printTree(p.m_Next);
    }


    public String getSelectedText() {
        if (m_SelectedNode == null) return null;

        return m_SelectedNode.getText();

    }

    public boolean nodeHasChildren() {
        return false;
    }

    public PVNode getChildNode(PVNode _Node) {
        return _Node.m_FirstChild;
    }

    public boolean getLinesAtRoot() { return m_LinesAtRoot; }

    public void setLinesAtRoot(boolean _LinesAtRoot) {
        m_LinesAtRoot = _LinesAtRoot;
        m_canvas.repaint();
    }

    public PVNode getNextNode(PVNode _Node) {
        return _Node.m_Next;
    }

    public void setNodeEditing(boolean _canEdit) { m_canEdit = _canEdit; }

    public boolean getNodeEditing() { return m_canEdit; }

    public void setIndent(int _Indentation) {
        m_Indentation = _Indentation;
        m_canvas.repaint();
    }

    public int getIndent() {
        return m_Indentation;
    }

    public int getLevel(PVNode _Node) {
        return _Node.m_Level;
    }

    public int getCount() {
        return m_Count;
    }

    public PVNode getNextSiblingNode(PVNode _Node) {
        return _Node.m_Next;
    }

    public PVNode getPrevSiblingNode(PVNode _Node) {
        return _Node.m_Prev;
    }

    public PVNode getParentNode(PVNode _Node) {
        return _Node.m_Parent;
    }

    /**
     * Returns the first top-level item, not m_FirstVisible, so the result does not depend on
     * scroll position.
     */
    public PVNode getFirstVisibleNode() { return m_RootNode.m_FirstChild; }

    public PVNode getNextVisibleNode(PVNode _Node) {
        return _Node.getNextVisible();
    }

    public PVNode getPrevVisibleNode(PVNode _Node) {
        return _Node.getPrevVisible();
    }

    public PVNode getSelectedNode() { return m_SelectedNode; }

    public void setFirstVisible(PVNode _FirstVisible) {
        m_FirstVisible = _FirstVisible;
        repaint();
    }

    /**
     * Hands out the first top-level item rather than the sentinel; the result is null while the
     * tree is empty.
     */
    public PVNode getRootNode() { return m_RootNode.m_FirstChild; }

    public String getNodeText(PVNode _Node) { return _Node.m_Text; }

    public void setNodeText(PVNode _Node, String _Text) {
        _Node.m_Text = _Text;
        m_canvas.repaint();
    }

    public Object getNodeData(PVNode _Node) { return _Node.m_Data; }

    public void setNodeData(PVNode _Node, Object _Data) { _Node.m_Data = _Data; }

    public boolean getSorted() {
        return m_Sorted;
    }
    
    public void setSorted(boolean _Sorted) { m_Sorted = _Sorted; }

    public boolean getCaseSensitive() {
        return m_caseSensitive;
    }
    
    public void setCaseSensitive(boolean _caseSensitive) { m_caseSensitive = _caseSensitive; }

    public Object getNodeString(PVNode _Node) { return _Node.m_String; }

    public void setNodeString(PVNode _Node, String _String) { _Node.m_String = _String; }

    /**
     * After the sentinel sorts the top level, m_RootNode is moved back along m_Prev to the head of
     * its chain. The view then returns to the top, and the last visible node is found by stepping
     * forward up to m_LinesPerPage + 1 times and keeping the last non-null node. With 10 lines per
     * page, that means at most 11 steps.
     */
    public void sort(boolean _CaseSensitive) {
        m_RootNode.sortTopLevel(_CaseSensitive);
        while (m_RootNode.m_Prev != null) m_RootNode = m_RootNode.m_Prev;
        m_FirstVisible = m_RootNode.m_FirstChild;
        PVNode node = m_FirstVisible;
        m_LastVisible = node;
        // Compute last visible
        int max_count = m_LinesPerPage + 1;
        for (int i = 1; (node != null) && (i <= max_count); i++) {
            node = node.getNextVisible();
            if (node != null) m_LastVisible = node;
        }
        m_canvas.repaint();
    }

    /**
     * Searches below nodeFrom, or the whole tree when it is null, and passes the tree's
     * case-sensitivity setting to searchChildren.
     */
    public PVNode searchNodes(PVNode nodeFrom, String searchList, Object matchData, String nameHint) {

        PVNode root;

        // If a search node has been specified, use it as the root node
        if (nodeFrom == null)
            root = m_RootNode;
        else
            root = nodeFrom;

        return root.searchChildren(searchList, matchData, nameHint, m_caseSensitive);

    }

    /**
     * Unlike searchNodes, passes no case setting; the prefix match rules are those of
     * searchPrefixChildren.
     */
    public PVNode searchPrefix(PVNode nodeFrom, String searchPrefix) {

        PVNode root;

        // If a search node has been specified, use it as the root node
        if (nodeFrom == null)
            root = m_RootNode;
        else
            root = nodeFrom;

        return root.searchPrefixChildren(searchPrefix);

    }

    /**
     * lineFromNode returning -1 means the node is not on the current page. Every collapsed
     * ancestor is first expanded one at a time, and then the layout is recomputed. If nothing
     * needed expanding, or the node is still off the page, the node is counted from the top of the
     * visible sequence and made the first row. For example, if it is the 7th visible row, six
     * steps are counted, so the scrollbar value becomes 6.
     */
    public void ensureVisible(PVNode pvNode) {
        if (pvNode.lineFromNode(this) == -1) {
            boolean expanded = false;
            PVNode pv = pvNode.getParent();
            while (pv != null) {
                if (!pv.getExpanded()) {
                    pv.expand(false);
                    expanded = true;
                }
                pv = pv.getParent();
            }
            updateLayout();
            // When expanding ancestors already brought the node onto the page, the scroll position
            // is left where it was.
            if (!expanded || (pvNode.lineFromNode(this) == -1)) {
                int linesVisited = 0;
                PVNode rootNode = m_RootNode.m_FirstChild;
                while ((rootNode != null) && (rootNode != pvNode)) {
                    rootNode = rootNode.getNextVisible();
                    linesVisited++;
                }
                m_FirstVisible = pvNode;
                m_vscroll.setValue(linesVisited);
            }
            repaint();
        }
    }

    public int hitTest(int x, int y) {

        int HT_NOWHERE = 0;

        return HT_NOWHERE;
    }

    //-------------------------------------------------------------------------
    public void setBorderStyle(int nBorderStyle) {
        m_BorderStyle = nBorderStyle;
        repaint();
        m_canvas.repaint();
    }

    //-------------------------------------------------------------------------
    public int getBorderStyle() {
        return m_BorderStyle;
    }

    //-------------------------------------------------------------------------
    public void setBorderWidth(int nBorderWidth) {
        // The border width feeds insets(), so both the node layout and the container layout have
        // to be redone.
        m_BorderWidth = nBorderWidth;

        updateLayout();
        layout();
    }

    //-------------------------------------------------------------------------
    public int getBorderWidth() {
        return m_BorderWidth;
    }

    //-------------------------------------------------------------------------
    public void setLineColor(Color LineColor) {
        m_LineColor = LineColor;
        m_canvas.repaint();
    }

    //-------------------------------------------------------------------------
    public Color getLineColor() {
        return m_LineColor;
    }

    //-------------------------------------------------------------------------
    public void setSelectedTextColor(Color selTextColor) {
        m_SelTextColor = selTextColor;
        m_canvas.repaint();
    }

    //-------------------------------------------------------------------------
    public Color getSelectedTextColor() {
        return m_SelTextColor;
    }

    //-------------------------------------------------------------------------
    public void setSelectedBackColor(Color selBackColor) {
        m_SelBackColor = selBackColor;
        m_canvas.repaint();
    }

    //-------------------------------------------------------------------------
    public Color getSelectedBackColor() {
        return m_SelBackColor;
    }

    //-------------------------------------------------------------------------
    public void setBorderColor(Color borderColor) {
        m_BorderColor = borderColor;
        repaint();
    }

    //-------------------------------------------------------------------------
    public Color getBorderColor() {
        return m_BorderColor;
    }

    //-------------------------------------------------------------------------
    public void setBackground(Color bg) {
        m_canvas.setBackground(bg);
        m_canvas.repaint();
    }

    //-------------------------------------------------------------------------
    public Color getBackground() {
        return super.getBackground();
    }

    //-------------------------------------------------------------------------
    public void setForeground(Color fg) {
        super.setForeground(fg);
        m_canvas.repaint();
    }

    //-------------------------------------------------------------------------
    public boolean getRedraw() {
        return m_Redraw;
    }


    //-------------------------------------------------------------------------
    public void repaint() {
        super.repaint();
        m_canvas.repaint();
    }

    //-------------------------------------------------------------------------
    public void setRedraw(boolean bRedraw) {
        // Only the change from off to on triggers work: it relayouts and repaints once to cover
        // the changes made while redraw was off.
        if (bRedraw && !m_Redraw) {
            m_Redraw = bRedraw;
            updateLayout();
            m_canvas.repaint();
        }
        else
            m_Redraw = bRedraw;
    }

    //-------------------------------------------------------------------------
    public int getVisibleCount() {
        // Counts every node reachable from the first top-level item through getNextVisible, so it
        // returns 0 for an empty tree.
        PVNode pvn;
        int count = 0;
        pvn = m_RootNode;
        if (pvn.m_FirstChild != null) {
            pvn = pvn.m_FirstChild;
            while (pvn != null) {
                pvn = pvn.getNextVisible();
                count++;
            }
        }
        return count;
    }



    //-------------------------------------------------------------------------
    protected boolean setVScrollbar() {
        // The scrollbar is shown and the panel laid out when the visible rows exceed one page. It
        // is hidden again, and the view reset to the top, once everything fits. The scrollbar
        // keeps its current value, with the page as its visible amount and the visible count as
        // its maximum. For example, 30 visible rows and 10 per page give a range of 0 to 30 with a
        // 10-row thumb.
        m_VisItemCount = getVisibleCount();
        if (m_VisItemCount > m_LinesPerPage) {
            if (m_vscrollshown == false) {
                m_vscroll.show();
                layout();
                m_vscrollshown = true;
            }
            else
                layout();  // hack!
        }
        else
            if (m_vscrollshown == true) {
                m_FirstVisible = m_RootNode.m_FirstChild;
                m_vscroll.hide();
                layout();
                m_vscrollshown = false;
            }

        if (m_vscrollshown)
            m_vscroll.setValues(m_vscroll.getValue(), m_LinesPerPage, 0, m_VisItemCount);

        return true;
    }

    //-------------------------------------------------------------------------
    protected boolean setHScrollbar() {
        Dimension d;

        // Needs a peer, because computeMaxLineLength and computeLineWidth rely on getGraphics and
        // on the button image made in addNotify.
        if (!m_Added) return false;
        d = size();
        m_MaxLineLength = computeMaxLineLength();
        // Compares against the whole panel's width, not the canvas width. The visible amount is
        // that same width and the maximum is the widest row.
        if (m_MaxLineLength > d.width) {
            if (m_hscrollshown == false) {
                m_hscroll.show();
                layout();
                m_hscrollshown = true;
            }
        }
        else
            if (m_hscrollshown == true) {
                m_hscroll.hide();
                layout();
                m_hscrollshown = false;
            }

        if (m_hscrollshown)
            m_hscroll.setValues(m_HScrollOffset, d.width, 0, m_MaxLineLength);

        return true;
    }

    //-------------------------------------------------------------------------
    private int computeMaxLineLength() {
        // Measures each visible row with the panel's current font through a temporary Graphics,
        // which is disposed afterwards.
        int max_length = 0;
        Graphics g;
        PVNode pvn;

        g = getGraphics();
        pvn = m_RootNode;
        if (pvn.m_FirstChild != null) {
            pvn = pvn.m_FirstChild;

            while (pvn != null) {
                max_length = Math.max(max_length, computeLineWidth(g, pvn));
                pvn = pvn.getNextVisible();
            }//wend
        }
        if (g != null) g.dispose();
        return max_length;
    }


    //-------------------------------------------------------------------------
    private int computeLineWidth(Graphics g, PVNode pvn) {
        int line_width;
        FontMetrics fm;

        // Row width is a fixed 43 px plus level times indentation, plus the button image width
        // when buttons are shown, plus 16 px for the node image when images are shown, plus the
        // text width. For example, level 2, indent 15, a 9 px button, an image and 50 px of text
        // give 43 + 30 + 9 + 16 + 50 = 148.
        line_width = 43 + (pvn.m_Level * m_Indentation);
        if (m_ShowButtons)
            line_width += m_MinusImage.getWidth(this);
        if (m_ShowImages)
            line_width += 16;
        fm = g.getFontMetrics();
        if (pvn.m_Text != null)
            line_width += fm.stringWidth(pvn.m_Text);

        return line_width;
    }


    //-------------------------------------------------------------------------
    public void resize(int width, int height) {
        // The container layout runs first so that updateLayout measures the canvas at its new
        // size.
        super.resize(width, height);
        layout();
        updateLayout();
    }

    //-------------------------------------------------------------------------
    public void addNotify() {
        // createImage needs a peer, so the button images can only be made here. Each gets a white
        // fill, a black frame and a horizontal bar, and the plus image also gets a vertical bar.
        // The null check keeps them from being rebuilt when the peer is recreated.
        super.addNotify();

        m_Added = true;

        if (m_MinusImage == null) {
            m_MinusImage = createImage(9, 9);
            m_PlusImage = createImage(9, 9);
            Graphics g = m_MinusImage.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 8, 8);
            g.setColor(Color.black);
            g.drawRect(0, 0, 8, 8);
            g.drawLine(2, 4, 6, 4);
            g = m_PlusImage.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 8, 8);
            g.setColor(Color.black);
            g.drawRect(0, 0, 8, 8);
            g.drawLine(2, 4, 6, 4);
            g.drawLine(4, 2, 4, 6);
        }

        // Starts the view at the top now that the lines per page can be measured.
        m_FirstVisible = m_RootNode.m_FirstChild;
        updateLayout();
        layout();
    }

    //-------------------------------------------------------------------------
    public void reshape(int x, int y, int width, int height) {
        super.reshape(x, y, width, height);
        layout();
        updateLayout();
    }

    //-------------------------------------------------------------------------
    public void setBranchFont(Font nfnt) {
        m_BranchFont = nfnt;
        updateLayout();
        m_canvas.repaint();
    }

    //-------------------------------------------------------------------------
    public Font getBranchFont() {
        return m_BranchFont;
    }

    //-------------------------------------------------------------------------
    public void setFont(Font nfnt) {
        super.setFont(nfnt);
        updateLayout();
        m_canvas.repaint();
    }

    //-------------------------------------------------------------------------
    private void updateLayout() {
        int height;
        Dimension d;

        if (!m_Added)
            return;

        // The horizontal scrollbar is settled first, because showing it shrinks the canvas whose
        // size is read next.
        setHScrollbar();

        d = m_canvas.size();
        m_Width = d.width;
        Graphics g = m_canvas.getGraphics();
        m_fm = g.getFontMetrics();
        g.dispose();
	// Line height is the font height, but at least 16 and at least the tallest image. For example,
	// a 13 px font gives 16, and a 200 px canvas then holds 12 lines.
	height = m_fm.getHeight();
	if (height < 16) height = 16;
        // If the canvas is shorter than one line, the method returns before m_LinesPerPage or the
        // vertical scrollbar are touched.
        if ((d.height / height) == 0)
            return;

	m_LineHeight = Math.max(16, m_fm.getHeight());

	if (m_LineHeight < m_maxImgHeight)
		m_LineHeight = m_maxImgHeight;

        m_LinesPerPage = d.height / m_LineHeight;
	if (m_FirstVisible != null) {
	    m_LastVisible = m_FirstVisible.NodeAtLine(m_LinesPerPage);
	}

        // Vertical scrollbar handling is skipped unless at least one whole line fits.
        if (m_LinesPerPage > 0)
            setVScrollbar();

    }

    //-------------------------------------------------------------------------
    public void setSelectedNode(PVNode nNode) {

        // Reselecting the current node does nothing and fires no events.
        if (nNode == m_SelectedNode)
            return ;

	// A selection that has since been removed from the tree is dropped, so it is neither reported
	// in the event nor repainted.
	if (m_SelectedNode != null && m_SelectedNode.m_removed) {
	    m_SelectedNode = null;
	}

	// Dispatches the before-change event; a consumed event cancels the change

        PVNode pvNode = m_SelectedNode;
	// The before-change event carries the old selection; if the parent reports it handled, the
	// selection stays as it was.
	if (processEvent(0, BEFORE_NODE_CHANGE_EVENT, 0, 0, 0, 0, pvNode))
            return;

	int line = -1, old = -1;

        if (pvNode != null) {
            if (nNode == pvNode) return;
	    old = pvNode.lineFromNode(this);
	}

        if (nNode != null)
	    line = nNode.lineFromNode(this);

	// Only the old and new rows are repainted, straight onto the canvas; a row with line -1 is off
	// the page and is skipped.
	m_SelectedNode = nNode;
	Graphics g = m_canvas.getGraphics();

	if (old != -1)
	    pvNode._paint(this, g, old);

	if (line != -1)
	    m_SelectedNode._paint(this, g, line);
	if (g != null) g.dispose();

	// Dispatches the after-change event
        processEvent(0, AFTER_NODE_CHANGE_EVENT, 0, 0, 0, 0, nNode);
    }

    //-------------------------------------------------------------------------
    public int addImage(Image image) {
        // A null image is not stored and yields 0, which is also the result for no image.
        if (image == null)
        return 0;

        m_ImageList.addElement(image);

        // The returned index is 1-based, because it is the list size after the add. The
        // MediaTracker id is that index plus 2, so the first image gets index 1 and tracker id 3.
        // The wait blocks until the image loads, and an interrupt just ends the wait.
        int index = m_ImageList.size();

        m_MediaTracker.addImage(image, index + 2);

	try { m_MediaTracker.waitForID(index + 2); }
	catch (InterruptedException e) { }

	int h = image.getHeight(null);

	// A taller image raises the minimum line height, so the layout is recomputed.
	if (h > m_maxImgHeight) {
		m_maxImgHeight = h;
		updateLayout();
	}

        return index;

    }

    //-------------------------------------------------------------------------
    public PVNode addNode(PVNode parent, int insertAfter, String sText, int nImage, int nSelImage) {
	boolean hasParent = false;  PVNode rc;
        // With insertAfter of 1 or 2, the new node goes into the children of the parent's parent,
        // or into the top level when parent is null or itself top-level. With any other value it
        // becomes a child of parent, or goes into the top level when parent is null. The sort and
        // case flags are passed to the insertion in every case.
        if (insertAfter == 1 || insertAfter == 2) {
            if (parent != null && parent.m_Parent != null)
                rc = parent.m_Parent.addChild(insertAfter, sText, nImage, nSelImage, m_Sorted, m_caseSensitive);
            else
                rc = m_RootNode.addChild(insertAfter, sText, nImage, nSelImage, m_Sorted, m_caseSensitive);
        }
        else if (parent != null) {
            hasParent = true;
            rc = parent.addChild(insertAfter, sText, nImage, nSelImage, m_Sorted, m_caseSensitive);
        }
        else
            rc = m_RootNode.addChild(insertAfter, sText, nImage, nSelImage, m_Sorted, m_caseSensitive);
        m_Count++;
        // The first node ever added becomes the top row.
        if (m_FirstVisible == null) m_FirstVisible = rc;
        if (m_Added && m_Redraw) {
            setVScrollbar();
	    // m_LinesPerPage is raised by one only while isNodeVisible decides whether to repaint, and
	    // is restored straight after.
	    m_LinesPerPage++;
            if (m_canvas.isNodeVisible(rc))
                m_canvas.repaint();
            else if (hasParent)
		m_canvas.repaint();
	    m_LinesPerPage--;
        }

        return rc;
    }

    public PVNode addChildNode(PVNode parent, String sText, int nImage, int nSelImage) {
        return addNode(parent, 0, sText, nImage, nSelImage);
    }

    public PVNode addSiblingNode(PVNode parent, String sText, int nImage, int nSelImage) {
        return addNode(parent, 2, sText, nImage, nSelImage);
    }

    public PVNode addRootNode(String sText, int nImage, int nSelImage) {
        if (m_RootNode == null) {
	    PVNode pvn = new PVNode(sText, nImage, nSelImage, m_RootNode, 0);
            m_RootNode = pvn;
	    m_SelectedNode = m_RootNode;
            m_Count = 1;
	    return pvn;
	}
	else
	    return addNode(m_RootNode, 2, sText, nImage, nSelImage);
    }

    //-------------------------------------------------------------------------
    public void removeNode(PVNode nNode) {
        // If the top row is being removed, the scroll anchor moves to getNextParent before the
        // node is unlinked.
        if (nNode == m_FirstVisible)
            m_FirstVisible = m_FirstVisible.getNextParent();
        // remove() reports how many nodes it took out, so removing a subtree reduces m_Count by
        // its full size.
        if (nNode != null)
            m_Count -= nNode.remove();
        if (m_Added && m_Redraw) {
            m_VisItemCount = getVisibleCount();
            // The vertical scrollbar is hidden once all visible items fit within a page, and the
            // view goes back to the top.
            if (m_VisItemCount <= m_LinesPerPage) {
                m_FirstVisible = m_RootNode.m_FirstChild;
                m_vscroll.hide();
                m_vscrollshown = false;
            }
            m_canvas.repaint();
        }

	// If the selection was in the removed subtree, m_removed is set on it, and the selection is
	// cleared.
	if (m_SelectedNode != null && m_SelectedNode.m_removed)
	    m_SelectedNode = null;
    }


    //-------------------------------------------------------------------------
    public void removeAll() {
        // The old sentinel is replaced by a fresh one set up exactly as in the constructor, and
        // the view, selection and count are reset.
        m_RootNode.remove();
        m_RootNode = new PVNode(null, 0, 0, null, -1);
	m_RootNode.m_Root = true;
        m_RootNode.m_Expanded = true;
        m_FirstVisible = null;
        m_SelectedNode = null;
        m_Count = 0;
        updateLayout();
        m_canvas.repaint();
    }

    //-------------------------------------------------------------------------
    public void reset() {
        removeAll();
    }

    //-------------------------------------------------------------------------
    public void setExpanded(PVNode pvNode, boolean bExpanded) {

        if (bExpanded) {
            // The before-events let the parent cancel; a true result returns before m_Expanded
            // changes.
            if (processEvent(0, NODE_EXPANDING, 0, 0, 0, 0, pvNode))
                return;
        }
        else {
            if (processEvent(0, NODE_COLLAPSING, 0, 0, 0, 0, pvNode))
                return;
        }

        pvNode.m_Expanded = bExpanded;
        updateLayout ();

        // The after-events are only notifications; their result cannot undo the change, because
        // the method ends either way.
        if (bExpanded) {
            if (processEvent(0, NODE_EXPANDED, 0, 0, 0, 0, pvNode))
                return;
        }
        else {
            if (processEvent(0, NODE_COLLAPSED, 0, 0, 0, 0, pvNode))
                return;
        }

    }

    //-------------------------------------------------------------------------
    public boolean getExpanded(PVNode pvNode) {
        return pvNode.m_Expanded;
    }

    //-------------------------------------------------------------------------
    public void expandAll() {
        // m_Redraw is held false while the sentinel expands the whole tree, and restored
        // afterwards; then a single layout and repaint cover every change.
        boolean oldRedraw = m_Redraw;
        m_Redraw = false;
        m_RootNode.expand(true);
        m_Redraw = oldRedraw;
        updateLayout();
	m_canvas.repaint();
    }


    //-------------------------------------------------------------------------
    public void collapseAll() {
        boolean oldRedraw = m_Redraw;
        m_Redraw = false;
        m_RootNode.collapse(true);
        m_Redraw = oldRedraw;
        updateLayout();
	m_canvas.repaint();
    }

    //-------------------------------------------------------------------------
    public void update(Graphics g) {
        // Calls paint without clearing first, then has the canvas redraw the nodes.
        paint(g);
        m_canvas.repaint();
    }

    //-------------------------------------------------------------------------
    public Dimension preferredSize() {
        return new Dimension(200, 220);
    }


    //-------------------------------------------------------------------------
    public boolean getLines() {
        return m_ShowLines;
    }

    //-------------------------------------------------------------------------
    public boolean getButtons() {
        return m_ShowButtons;
    }

    //-------------------------------------------------------------------------
    public boolean getImages() {
        return m_ShowImages;
    }

    //-------------------------------------------------------------------------
    public void setLines(boolean bShow) {
        m_ShowLines = bShow;
        m_canvas.repaint();
    }

    //-------------------------------------------------------------------------
    public void setButtons(boolean bShow) {
        m_ShowButtons = bShow;
        m_canvas.repaint();
    }

    //-------------------------------------------------------------------------
    public void setImages(boolean bShow) {
        m_ShowImages = bShow;
        m_canvas.repaint();
    }

    //-------------------------------------------------------------------------
    // The focus goes to the canvas, which takes the keys and passes them on as the tree's.
    public void requestFocus() {
        m_canvas.requestFocus();
    }

    //-------------------------------------------------------------------------
    public Insets insets() {
        // The insets equal the border width on every side, so BorderLayout keeps the canvas and
        // scrollbars inside the drawn border.
        return new Insets(m_BorderWidth, m_BorderWidth, m_BorderWidth, m_BorderWidth);
    }

    //-------------------------------------------------------------------------
    static int oneDemo = 0;

    public void paint(Graphics g) {
        Rectangle r;
        Dimension d;

        // Draws the border around the whole panel; the nodes themselves are drawn by the canvas.
        d = size();
        r = new Rectangle(0, 0, d.width, d.height);
        m_Border.Draw(g, r, m_BorderStyle, m_BorderWidth, m_BorderColor, false);
    }

    public boolean handleEvent(Event e) {

        // While a scroll event is being dispatched, re-entrant events are left unhandled, which
        // stops scrollbar updates from the canvas from looping back here.
        if (m_sync) return false;
        m_sync = true;

        // Vertical scroll events go to the matching canvas scroll methods, and focus returns to
        // the canvas so keys keep working. Each handled case clears the guard before it returns
        // true.
        if (e.target == m_vscroll) {
            switch (e.id) {
            case Event.SCROLL_LINE_UP:
                m_canvas.scrollLineUp(e);
                m_canvas.requestFocus();
	        m_sync = false;
                return true;

            case Event.SCROLL_LINE_DOWN:
                m_canvas.scrollLineDown(e);
                m_canvas.requestFocus();
   	        m_sync = false;
                return true;

            case Event.SCROLL_PAGE_UP:
                m_canvas.scrollPageUp(e);
                m_canvas.requestFocus();
	        m_sync = false;
                return true;

            case Event.SCROLL_PAGE_DOWN:
                m_canvas.scrollPageDown(e);
                m_canvas.requestFocus();
	        m_sync = false;
                return true;

            case Event.SCROLL_ABSOLUTE:
                m_canvas.scrollAbsolute(e);
                m_canvas.requestFocus();
		m_sync = false;
                return true;
	    default: break;
            }
	}
        else if (e.target == m_hscroll) {
            switch (e.id) {
            // On the horizontal bar, line up and line down mean scrolling left and right.
            case Event.SCROLL_LINE_UP:
                m_canvas.scrollLeft(e);
                m_canvas.requestFocus();
	        m_sync = false;
                return true;

            case Event.SCROLL_LINE_DOWN:
                m_canvas.scrollRight(e);
                m_canvas.requestFocus();
                m_sync = false;
                return true;

            case Event.SCROLL_PAGE_UP:
                m_canvas.hScrollPageUp(e);
                m_canvas.requestFocus();
     	        m_sync = false;
                return true;

            case Event.SCROLL_PAGE_DOWN:
                m_canvas.hScrollPageDown(e);
                m_canvas.requestFocus();
                m_sync = false;
                return true;

            case Event.SCROLL_ABSOLUTE:
                m_canvas.hScrollAbsolute(e);
                m_canvas.requestFocus();
		m_sync = false;
                return true;
   	    default: break;
            }

        }
        // Anything unhandled clears the guard and goes to the default AWT dispatch.
        m_sync = false;
        return super.handleEvent(e);
    }


    public void adjustmentValueChanged(Event evt) {

    }
    
    // Posts tree events to the parent; action events go through this component

    boolean processEvent(long when, int id, int x, int y, int key, int modifiers, Object arg) {

        // Events are built with this panel as the target. Action events go through this panel's
        // own postEvent, and all others are posted straight to the parent. A true result means
        // handled, which cancels the before-events; with no parent the result is false and nothing
        // is cancelled.
        Component ce = getParent();

        if (ce != null) {
            Event event = new Event(this, when, id, x, y, key, modifiers, arg);
            return (id == Event.ACTION_EVENT) ? postEvent(event) : ce.postEvent(event);
        }
        
        return false;
    }
}
