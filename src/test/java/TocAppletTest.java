/*
 * Drives the contents and index applets on the example pages through their AWT parts. It finds
 * controls by walking the container tree, sends double-click presses to the tree canvas, key
 * releases to the index field and actions to buttons. It then compares visible node texts and the
 * URLs that RecordingHost recorded. open must run first, and close disposes any DialogFrame popup
 * still open before closing the host.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.ff.toc.ffTOCTree;
import com.ff.tpcfnd.DialogFrame;
import com.ff.tree.PVNode;
import com.ff.tree.PVTree;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The contents and index applets started by the host on the example pages.
 */
class TocAppletTest {
	RecordingHost host;
	ffTOCTree applet;
	PVTree tree;

	void open (String page) throws Exception {
		host = new RecordingHost (page);
		applet = (ffTOCTree) host.start ();
		// The tree is the first PVTree met in the depth-first walk under the applet.
		tree = (PVTree) find (applet, PVTree.class);
	}

	@AfterEach
	void close () {
		// tabMovesTheFocusRound closes each host itself and then clears host, which leaves nothing
		// to do here.
		if (host == null) return;
		for (Frame f : Frame.getFrames ()) if (f instanceof DialogFrame) f.dispose ();
		host.close ();
	}

	/**
	 * A matching direct child is returned before any of the children's descendants are searched,
	 * so the first match in component order wins; null when none matches.
	 */
	static Component find (Container c, Class type) {
		for (Component child : c.getComponents ()) {
			if (type.isInstance (child)) return child;
			Component inner = (child instanceof Container) ? find ((Container) child, type) : null;
			if (inner != null) return inner;
		}
		return null;
	}

	PVNode node (String text) {
		// Null for the other criteria matches on text alone; the result is null when no node has
		// that text, as with hidden topics.
		return tree.searchNodes (null, text, null, null);
	}

	java.util.List<String> visible () {
		java.util.List<String> texts = new ArrayList<> ();
		for (PVNode n = tree.getFirstVisibleNode (); n != null; n = n.getNextVisible ()) texts.add (n.getText ());
		return texts;
	}

	void doubleClick (String text) {
		PVNode target = node (text);
		tree.ensureVisible (target);
		// The row is the text's index in the visible list, counted from the first visible node.
		int line = visible ().indexOf (text);
		Component canvas = tree.getComponent (0);
		// Rows count as at least 16 pixels high; with 16-pixel rows, row 2 is pressed at y = 2 *
		// 16 + 8 = 40, its middle.
		int height = Math.max (16, canvas.getFontMetrics (canvas.getFont ()).getHeight ());
		canvas.dispatchEvent (new MouseEvent (canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
			120, line * height + height / 2, 2, false, MouseEvent.BUTTON1));
	}

	void action (Component c) {
		c.dispatchEvent (new ActionEvent (c, ActionEvent.ACTION_PERFORMED, ""));
	}

	DialogFrame popup (int topics) throws Exception {
		DialogFrame[] found = new DialogFrame[1];
		RecordingHost.waitFor (() -> {
			for (Frame f : Frame.getFrames ()) {
				// Only a displayable popup whose list already holds the expected number of topics
				// is taken, so a disposed frame or one still filling is passed over.
				if (f instanceof DialogFrame && f.isDisplayable () && find (f, List.class) != null
					&& ((List) find (f, List.class)).getItemCount () == topics) found[0] = (DialogFrame) f;
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	void contentsOpenTopicsInTheirFramesAndBooksOnDoubleClick () throws Exception {
		open ("contents.html");
		assertEquals (Arrays.asList ("Introduction", "Getting Started", "Printing"), visible ());
		assertEquals (new Color (0xFFFFF0), tree.getComponent (0).getBackground ());
		doubleClick ("Introduction");
		doubleClick ("Opening Files");
		// Each topic opens in its own target frame: Introduction in main, Opening Files in view.
		assertEquals (Arrays.asList (host.page ("intro.htm") + " main", host.page ("open.htm") + " view"), host.shown);
		doubleClick ("Printing");
		// Double clicking the book opens it, so its last topic becomes the last visible line.
		assertEquals ("Printing a Document", visible ().get (visible ().size () - 1));
	}

	@Test
	void autoSyncSelectsAndRevealsThePage () throws Exception {
		open ("contents.html");
		// AutoSync gets the page's absolute URL; the matching node is selected and brought into
		// view even inside a closed book.
		host.call ("AutoSync(\"" + host.page ("save.htm") + "\")");
		assertEquals ("Saving Your Work", tree.getSelectedText ());
		assertTrue (visible ().contains ("Saving Your Work"));
	}

	@Test
	void hiddenTopicsOfABookOpenInThePopup () throws Exception {
		open ("contents-hide.html");
		// A topic hidden from the contents gets no node in the tree.
		assertNull (node ("Installing the Program"));
		doubleClick ("Working with Files");
		// Double clicking the book pops up a list of its two hidden topics.
		DialogFrame frame = popup (2);
		List list = (List) find (frame, List.class);
		assertEquals (Arrays.asList ("Opening Files", "Saving Your Work"), Arrays.asList (list.getItems ()));
		list.select (1);
		// The popup's first Button opens the selected topic, Saving Your Work, and closes the
		// popup.
		action (find (frame, Button.class));
		assertEquals (Arrays.asList (host.page ("save.htm") + " main"), host.shown);
		assertFalse (frame.isDisplayable ());
	}

	@Test
	void mergedContentsOpenThePagesOfTheirOwnMaps () throws Exception {
		open ("contents-merge.html");
		assertEquals (Arrays.asList ("Introduction", "Getting Started", "Printing", "Exchanging Data"), visible ());
		doubleClick ("About Data Exchange");
		doubleClick ("Introduction");
		// Each node opens the page of its own map, so the merged book's topic comes from sub and
		// the main Introduction does not.
		assertEquals (Arrays.asList (host.page ("sub/intro.htm") + " main", host.page ("intro.htm") + " main"), host.shown);
	}

	void type (TextField field, String text, int key, char c) {
		field.setText (text);
		field.dispatchEvent (new KeyEvent (field, KeyEvent.KEY_RELEASED, 0, 0, key, c));
	}

	@Test
	void indexTypeAheadSelectsAndEnterOrDisplayOpens () throws Exception {
		open ("keywords.html");
		assertEquals (Arrays.asList ("documents", "Opening Files", "Printing a Document", "files", "Opening Files",
			"Saving Your Work", "installing", "introduction", "printing"), visible ());
		TextField field = (TextField) find (applet, TextField.class);
		// The typed text selects the first entry that starts with it, ignoring case: IN selects
		// installing and INT selects introduction.
		type (field, "IN", KeyEvent.VK_N, 'N');
		assertEquals ("installing", tree.getSelectedText ());
		type (field, "INT", KeyEvent.VK_T, 'T');
		assertEquals ("introduction", tree.getSelectedText ());
		// Enter opens the selected entry's page, intro.htm; pr then selects printing, and the
		// button opens print.htm.
		type (field, "INT", KeyEvent.VK_ENTER, '\n');
		type (field, "pr", KeyEvent.VK_R, 'r');
		action (find (applet, Button.class));
		assertEquals (Arrays.asList (host.page ("intro.htm") + " main", host.page ("print.htm") + " main"), host.shown);
	}

	@Test
	void indexListsHiddenTopicsBelowTheTree () throws Exception {
		open ("keywords-hide.html");
		assertEquals (Arrays.asList ("documents", "files", "installing", "introduction", "printing"), visible ());
		type ((TextField) find (applet, TextField.class), "fi", KeyEvent.VK_I, 'i');
		// The button lists the selected keyword's hidden topics in the List below the tree.
		action (find (applet, Button.class));
		List list = (List) find (applet, List.class);
		assertEquals (Arrays.asList ("Opening Files", "Saving Your Work"), Arrays.asList (list.getItems ()));
		list.select (1);
		list.dispatchEvent (new ItemEvent (list, ItemEvent.ITEM_STATE_CHANGED, 1, ItemEvent.SELECTED));
		assertEquals (Arrays.asList (host.page ("save.htm") + " main"), host.shown);
	}

	Component tab () throws Exception {
		// Sends Tab as a KEY_PRESSED to the current focus owner, then waits until another
		// component holds the focus and returns it.
		Component from = KeyboardFocusManager.getCurrentKeyboardFocusManager ().getFocusOwner ();
		from.dispatchEvent (new KeyEvent (from, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, '\t'));
		Component[] to = new Component[1];
		RecordingHost.waitFor (() -> (to[0] = KeyboardFocusManager.getCurrentKeyboardFocusManager ().getFocusOwner ()) != from && to[0] != null);
		return to[0];
	}

	@Test
	void tabMovesTheFocusRound () throws Exception {
		for (String page : new String[] { "keywords.html", "keywords-hide.html" }) {
			open (page);
			Component field = find (applet, TextField.class);
			field.requestFocus ();
			RecordingHost.waitFor (() -> field.hasFocus ());
			java.util.List<Component> order = new ArrayList<> ();
			// Four Tabs from the field; the expected orders differ because the hidden-topics page
			// adds the List to the cycle.
			for (int i = 0; i < 4; i++) order.add (tab ());
			Component canvas = tree.getComponent (0), button = find (applet, Button.class);
			if (page.startsWith ("keywords-hide"))
				assertEquals (Arrays.asList (button, canvas, find (applet, List.class), field), order);
			else
				assertEquals (Arrays.asList (canvas, button, field, canvas), order);
			// Each page gets its own host, closed here; host is cleared afterwards so that the
			// @AfterEach close skips it.
			close ();
		}
		host = null;
	}

	@Test
	void mergedIndexIsSortedWithEntriesCombined () throws Exception {
		open ("keywords-merge.html");
		// Keywords of both sets are sorted together, and files combines Exporting Data from the
		// merged set with the main set's topics.
		assertEquals (Arrays.asList ("data", "Exporting Data", "Importing Data", "documents", "Opening Files", "Printing a Document",
			"exchange", "files", "Exporting Data", "Opening Files", "Saving Your Work", "installing", "introduction", "printing"), visible ());
		type ((TextField) find (applet, TextField.class), "fi", KeyEvent.VK_I, 'i');
		// The selection moves from files to its first topic, Exporting Data, which the button
		// opens from sub.
		tree.setSelectedNode (tree.getNextVisibleNode (tree.getSelectedNode ()));
		action (find (applet, Button.class));
		assertEquals (Arrays.asList (host.page ("sub/export.htm") + " main"), host.shown);
	}
}
