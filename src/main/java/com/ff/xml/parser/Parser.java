package com.ff.xml.parser;

import com.ff.xml.om.Element;
import com.ff.xml.om.ElementFactory;
import com.ff.xml.util.Name;

import java.io.InputStream;
import java.net.URL;
import java.util.Stack;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document through the JDK's SAX parser and hands each element, in document order,
 * to an ElementFactory.
 */
public class Parser {
	static final int ELEMENT = 0;
	static final int TEXT = 1;

	/**
	 * For each element: createElement under its parent (root for the document element),
	 * parsedAttribute for each attribute, parsedAllAttributes, then its children, then parsed.
	 * Character data reaches createElement with a null tag. A malformed or unreadable document
	 * throws.
	 */
	public void parse (URL url, final ElementFactory factory, DTD dtd, Element root, boolean validate, final boolean skipWhiteSpace, ErrorHandler errors) throws Exception {
		final Stack open = new Stack ();
		final StringBuffer text = new StringBuffer ();
		open.push (root);

		DefaultHandler handler = new DefaultHandler () {
			void flushText () {
				String s = text.toString ();
				text.setLength (0);
				if (s.length () == 0 || (skipWhiteSpace && s.trim ().length () == 0)) return;
				factory.createElement ((Element) open.peek (), TEXT, null, s);
			}
			public void startElement (String uri, String localName, String qName, Attributes attrs) {
				flushText ();
				Element elem = factory.createElement ((Element) open.peek (), ELEMENT, Name.create (qName), null);
				for (int i = 0; i < attrs.getLength (); i++) {
					factory.parsedAttribute (elem, Name.create (attrs.getQName (i)), attrs.getValue (i));
				}
				factory.parsedAllAttributes (elem);
				open.push (elem);
			}
			public void characters (char[] ch, int start, int length) {
				text.append (ch, start, length);
			}
			public void endElement (String uri, String localName, String qName) {
				flushText ();
				factory.parsed ((Element) open.pop ());
			}
		};

		SAXParserFactory spf = SAXParserFactory.newInstance ();
		spf.setValidating (validate);
		XMLReader reader = spf.newSAXParser ().getXMLReader ();
		reader.setContentHandler (handler);
		if (errors != null) reader.setErrorHandler (errors);
		InputStream in = url.openStream ();
		try {
			InputSource source = new InputSource (in);
			source.setSystemId (url.toString ());
			reader.parse (source);
		} finally {
			in.close ();
		}
	}
}
