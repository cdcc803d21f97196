package com.ff.xml.om;

import com.ff.xml.util.Name;

/**
 * Builds plain ElementImpl trees: each element is added under its parent with its attributes.
 */
public class ElementFactoryImpl implements ElementFactory {
	public Element createElement (Element parent, int type, Name tagName, String text) {
		ElementImpl elem = new ElementImpl (tagName, type);
		elem.text = text;
		if (parent != null) parent.addChild (elem, null);
		return elem;
	}
	public void parsedAttribute (Element element, Name name, Object value) {
		element.setAttribute (name, value);
	}
	public void parsedAllAttributes (Element element) {
	}
	public void parsed (Element element) {
	}
}
