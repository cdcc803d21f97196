package com.ff.xml.om;

import com.ff.xml.util.Name;

import java.util.Enumeration;

/**
 * A parsed XML element: its tag, its attributes and its child elements.
 */
public interface Element {
	public Name getTagName ();
	public Object getAttribute (Name name);
	public void setAttribute (Name name, Object value);
	/**
	 * Adds child after the given child, or at the end when after is null.
	 */
	public void addChild (Element child, Element after);
	public Enumeration getElements ();
	public int numElements ();
}
