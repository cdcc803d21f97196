package com.ff.xml.om;

import com.ff.xml.util.Name;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Plain element: attributes in a table, children in document order. Character data is held in
 * text.
 */
public class ElementImpl implements Element {
	Name tagName;
	int type;
	Hashtable attributes = new Hashtable ();
	Vector children = new Vector ();
	public String text = null;

	public ElementImpl () {
		this (null, 0);
	}
	public ElementImpl (Name tagName, int type) {
		this.tagName = tagName;
		this.type = type;
	}
	public Name getTagName () {
		return tagName;
	}
	public Object getAttribute (Name name) {
		return attributes.get (name);
	}
	/**
	 * A null value removes the attribute.
	 */
	public void setAttribute (Name name, Object value) {
		if (value == null) attributes.remove (name);
		else attributes.put (name, value);
	}
	public void setAttribute (String name, Object value) {
		setAttribute (Name.create (name), value);
	}
	/**
	 * The attribute's value as a String, or null when it is not set.
	 */
	public String getAttributeString (String name) {
		Object o = getAttribute (Name.create (name));
		return (o == null) ? null : o.toString ();
	}
	public void addChild (Element child, Element after) {
		int i = (after == null) ? -1 : children.indexOf (after);
		if (i == -1) children.addElement (child);
		else children.insertElementAt (child, i + 1);
	}
	public Enumeration getElements () {
		return children.elements ();
	}
	public int numElements () {
		return children.size ();
	}
}
