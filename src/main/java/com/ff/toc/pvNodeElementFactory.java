package com.ff.toc;

import com.ff.xml.om.Element;
import com.ff.xml.om.ElementFactory;
import com.ff.xml.util.Name;

/**
 * Builds a pvNodeElement for each parsed tag and routes the parser callbacks to it.
 */
class pvNodeElementFactory implements ElementFactory {
	tocPVTree toc_list;
 public pvNodeElementFactory (tocPVTree ilist) {
 	toc_list = ilist;
 }
 /**
  * Create a new instance of an element.
  */
	 public Element createElement (Element parent, int type, Name tagName, String text) {
		// parent must be a pvNodeElement or null.
		pvNodeElement elem = new pvNodeElement (tagName, type, (pvNodeElement)parent, toc_list);
		if (text != null) {
			elem.setText (text);
		}
		if (parent != null) parent.addChild (elem, null);
		// During a merge, only the first element with a given text is recorded, and later
		// duplicates do not replace it.
		if (toc_list.mergeElement != null && text != null && !toc_list.mergeElement.containsKey (text)) {
			toc_list.mergeElement.put (text, elem);
		}
		return elem;
	}

	/**
	 * Let the element finish up once it has been parsed.
	 */
	public void parsed (Element elem) {
		((pvNodeElement) elem).parsed ();
	}
	/**
	 * Create the node. Do this at the end of the element, so
	 * the attributes are set.
	 */
	public void parsedAllAttributes (Element elem) {
		((pvNodeElement) elem).parsedAllAttributes ();
	}

	 /**
	  * Attributes are stored as parsed, so they are all set before parsedAllAttributes creates the
	  * node.
	  */
	 public void parsedAttribute (Element element, Name name, Object value) {
  	if (element != null) {
  		element.setAttribute (name, value);
		}
	}
}
