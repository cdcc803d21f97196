package com.ff.xml.om;

import com.ff.xml.util.Name;

/**
 * Receives the parser's callbacks and builds the elements.
 */
public interface ElementFactory {
	/**
	 * A new element under parent; for character data tagName is null and text holds it.
	 */
	public Element createElement (Element parent, int type, Name tagName, String text);
	public void parsedAttribute (Element element, Name name, Object value);
	public void parsedAllAttributes (Element element);
	public void parsed (Element element);
}
