/*
 * Tests the XML parser by writing a small document to a temporary file, parsing it with a factory
 * that records each callback, and checking both the callback order and the resulting element tree.
 * A second test checks that a malformed document and a missing file each make parse throw.
 */
package com.ff.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.ff.xml.om.Element;
import com.ff.xml.om.ElementFactoryImpl;
import com.ff.xml.om.ElementImpl;
import com.ff.xml.parser.DTD;
import com.ff.xml.parser.Parser;
import com.ff.xml.util.Name;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParserTest {
	@TempDir
	File dir;

	/**
	 * Each call overwrites the same doc.xml in the per-test temporary directory and returns its
	 * file URL for the parser.
	 */
	URL write (String xml) throws Exception {
		File f = new File (dir, "doc.xml");
		Files.writeString (f.toPath (), xml);
		return f.toURI ().toURL ();
	}

	@Test
	void parsesElementsAttributesAndTextInOrder () throws Exception {
		List<String> calls = new ArrayList<> ();
		// Create and attribute callbacks are logged and then passed to the base factory so the
		// tree is still built; the two completion callbacks only log.
		ElementFactoryImpl factory = new ElementFactoryImpl () {
			public Element createElement (Element parent, int type, Name tag, String text) {
				calls.add ("create " + tag + " " + (text == null ? "" : text.trim ()));
				return super.createElement (parent, type, tag, text);
			}
			public void parsedAttribute (Element e, Name name, Object value) {
				calls.add ("attr " + name + "=" + value);
				super.parsedAttribute (e, name, value);
			}
			public void parsedAllAttributes (Element e) {
				calls.add ("all " + e.getTagName ());
			}
			public void parsed (Element e) {
				calls.add ("parsed " + e.getTagName ());
			}
		};
		ElementImpl root = new ElementImpl ();
		new Parser ().parse (write ("<toc frame=\"main\">\n  <tocitem text=\"A\" target=\"a\"><tocitem text=\"B\"/></tocitem>\n  <note>hi</note>\n</toc>"),
			factory, new DTD (), root, false, true, null);

		// Each element's attributes are reported between its creation and "all", and children
		// finish before their parent. The text "hi" arrives as a null-tagged element after note's
		// attributes, and the expected list holds no whitespace text from between tags.
		assertEquals (List.of ("create toc ", "attr frame=main", "all toc",
			"create tocitem ", "attr text=A", "attr target=a", "all tocitem",
			"create tocitem ", "attr text=B", "all tocitem", "parsed tocitem", "parsed tocitem",
			"create note ", "all note", "create null hi", "parsed note", "parsed toc"), calls);

		// The caller-supplied root holds the parsed toc as its only child.
		assertEquals (1, root.numElements ());
		ElementImpl toc = (ElementImpl) root.getElements ().nextElement ();
		assertEquals (Name.create ("toc"), toc.getTagName ());
		assertEquals ("main", toc.getAttributeString ("frame"));
		assertEquals (2, toc.numElements ());
		Enumeration en = toc.getElements ();
		ElementImpl a = (ElementImpl) en.nextElement ();
		assertEquals ("a", a.getAttributeString ("target"));
		assertEquals (1, a.numElements ());
		// Setting an attribute to null removes it.
		a.setAttribute ("target", null);
		assertNull (a.getAttributeString ("target"));
		ElementImpl note = (ElementImpl) en.nextElement ();
		assertEquals ("hi", ((ElementImpl) note.getElements ().nextElement ()).text);
	}

	@Test
	void malformedOrMissingDocumentThrows () throws Exception {
		// The tocitem is never closed, so the end tag does not match.
		URL bad = write ("<toc><tocitem text=\"A\"></toc>");
		assertThrows (Exception.class, () -> new Parser ().parse (bad, new ElementFactoryImpl (), new DTD (), new ElementImpl (), false, true, null));
		// Nothing is written to none.xml, so opening the URL fails.
		URL missing = new File (dir, "none.xml").toURI ().toURL ();
		assertThrows (Exception.class, () -> new Parser ().parse (missing, new ElementFactoryImpl (), new DTD (), new ElementImpl (), false, true, null));
	}
}
