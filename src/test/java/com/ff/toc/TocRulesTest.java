/*
 * Starts the contents or index applet through AppletHost, reached by reflection because a class in
 * the unnamed package cannot be imported here. It then tests tocPVTree and pvNodeElement directly:
 * escape handling, map lookups, merging of items and merging of children. item builds an element
 * by hand and links it to a new node both ways.
 */
package com.ff.toc;

import static org.junit.jupiter.api.Assertions.*;

import com.ff.tree.PVNode;
import com.ff.xml.util.Name;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the contents and index applets rest on, on trees the host loads from the example pages.
 */
class TocRulesTest {
	ffTOCTree applet;
	tocPVTree toc;

	void open (String page) throws Exception {
		Object host = Class.forName ("AppletHost").getConstructor (URL.class).newInstance (new File ("example", page).toURI ().toURL ());
		applet = (ffTOCTree) host.getClass ().getMethod ("start").invoke (host);
		toc = applet.tocList;
	}

	@AfterEach
	void close () {
		applet.stop ();
		((Window) applet.getParent ()).dispose ();
	}

	pvNodeElement item (PVNode parent, String text, String target, boolean topic) {
		pvNodeElement e = new pvNodeElement (Name.create ("tocitem"), 0, null, toc);
		e.setAttribute ("text", text);
		e.setAttribute ("target", target);
		e.target = target;
		e.isTopic = topic;
		// A null parent makes a root node; setData lets the node lead back to its element.
		e.node = (parent == null) ? toc.addRootNode (text, 0, 0) : toc.addChildNode (parent, text, 0, 0);
		e.node.setData (e);
		return e;
	}

	static List<String> children (PVNode n) {
		List<String> texts = new ArrayList<> ();
		for (n = n.getChild (); n != null; n = n.getNextSibling ()) texts.add (n.getText ());
		return texts;
	}

	@Test
	void removeControlCharsTurnsEscapesIntoCharacters () throws Exception {
		open ("contents.html");
		// Backslash-t and backslash-n each become a space, a doubled backslash becomes one
		// backslash, backslash-u0041 becomes A, and a trailing lone backslash is dropped.
		assertEquals ("a b c\\dA", toc.removeControlChars ("a\\tb\\nc\\\\d\\u0041\\"));
	}

	@Test
	void getFileFromIdReadsTheMapOrTheMergedMapOfTheTarget (@TempDir File dir) throws Exception {
		open ("contents.html");
		assertEquals ("open.htm", toc.getFileFromID ("open"));
		assertNull (toc.getFileFromID ("nothing"));
		File map = new File (dir, "map.xml");
		Files.writeString (map.toPath (), "<map><mapID target=\"space\" url=\"my\\ page.htm\"/></map>");
		toc.mapFileName = map.toURI ().toString ();
		// readMapFile must run again after mapFileName changes; the escaped space in the url comes
		// back as a plain space.
		toc.readMapFile ();
		assertEquals ("my page.htm", toc.getFileFromID ("space"));
		close ();
		open ("contents-merge.html");
		URL merge = new File ("example/merge.txt").toURI ().toURL ();
		// A merged id is the map's URL, a star, then the id, and the file comes back resolved
		// against that map, so intro gives a different page for each map.
		assertEquals (new URL (merge, "sub/intro.htm").toString (), toc.getFileFromID (new URL (merge, "sub/map.xml") + "*intro"));
		assertEquals (new URL (merge, "intro.htm").toString (), toc.getFileFromID (new URL (merge, "map.xml") + "*intro"));
	}

	@Test
	void mergeItemsFoldsTargetsAndListsTogether () throws Exception {
		open ("contents.html");
		pvNodeElement a = item (null, "A", "open", false), b = item (null, "B", "save", false);
		// Two items with targets merge into a tab-separated list of text and file pairs, and the
		// target attribute is cleared.
		a.MergeItems (b);
		assertNull (a.getAttributeString ("target"));
		assertEquals ("A\topen.htm\tB\tsave.htm", a.getRelatedString ());

		pvNodeElement c = item (null, "C", "intro", false), d = item (null, "D", null, false);
		// An item with no target just takes the other's target and builds no list.
		d.MergeItems (c);
		assertEquals ("intro", d.getAttributeString ("target"));
		assertNull (d.getRelatedString ());
		c.MergeItems (a);
		assertNull (c.getAttributeString ("target"));
		assertEquals ("C\tintro.htm\tA\topen.htm\tB\tsave.htm", c.getRelatedString ());
		// An item with only a target is appended to the existing list as one pair, D then
		// intro.htm.
		a.MergeItems (d);
		assertEquals ("A\topen.htm\tB\tsave.htm\tD\tintro.htm", a.getRelatedString ());
		pvNodeElement e = item (null, "E", null, false);
		e.MergeItems (a);
		assertEquals (a.getRelatedString (), e.getRelatedString ());
	}

	@Test
	void mergeChildrenMovesOrCombinesTheTwinsChildren () throws Exception {
		open ("contents.html");
		PVNode p = item (null, "P", null, false).node, twin = item (null, "T", null, false).node;
		item (item (twin, "Book", null, false).node, "y", "save", true);
		item (twin, "t", "open", true);
		// p has no children yet, so twin's Book, with y under it, and t move over in order,
		// leaving twin empty.
		toc.MergeChildren (p, twin);
		assertEquals (Arrays.asList ("Book", "t"), children (p));
		assertFalse (twin.HasChildren ());

		// With hasTopics set, the second Book is combined with p's Book so that y and z share one
		// parent, while topic t is added a second time.
		toc.hasTopics = true;
		PVNode twin2 = item (null, "T2", null, false).node;
		PVNode book2 = item (twin2, "Book", null, false).node;
		item (book2, "z", "intro", true);
		item (twin2, "t", "print", true);
		toc.MergeChildren (p, twin2);
		assertEquals (Arrays.asList ("Book", "t", "t"), children (p));
		assertEquals (Arrays.asList ("y", "z"), children (p.getChild ()));
		assertEquals (2, toc.getLevel (p.getChild ().getChild ().getNextSibling ()));
		assertFalse (twin2.HasChildren ());
	}
}
