/*
 * XML element that links each parsed TOC or index element to a node in tocPVTree. The element
 * factory forwards its parser callbacks here. parsedAllAttributes either creates a tree node for
 * an item tag or applies tree-wide settings for the toc tag. parsed then sets the node's text, and
 * for leaf items with a target it may append the text and file to the parent's relatedString,
 * removing the node itself when ids are hidden. relatedString holds tab-separated text and file
 * pairs. MergeItems folds a duplicate element's targets into this one during an index merge.
 */
package com.ff.toc;

import com.ff.tree.PVNode;
import com.ff.xml.om.ElementImpl;
import com.ff.xml.util.Name;

import java.awt.Color;

class pvNodeElement  extends ElementImpl {
	PVNode node = null;
	pvNodeElement parent = null;
	tocPVTree	tocList = null;
	String		target = null;
	String		relatedString = null;
	boolean		isHidden = false;
	boolean		isTopic = false;
	public PVNode getNode () {
		return node;
	}
	public String getRelatedString ()	{
		return relatedString;
	}
	public pvNodeElement () {
		super (null, 0);
	}
	public pvNodeElement (Name tagName, int type, pvNodeElement par, tocPVTree toc_list) {
		super (tagName, type);
		parent = par;
		tocList = toc_list;
	}

	/**
	 * Builds tab-separated pairs. For example, ("Intro","a") then ("Next","b") gives "Intro", tab,
	 * file for a, tab, "Next", tab, file for b, where each file comes from getFileFromID.
	 */
	public void addChildString (String text, String target) {
		if (relatedString == null) {
			relatedString = "";
		}
		else {
			relatedString += '\t';
		}
		relatedString += text + '\t';
		relatedString += tocList.getFileFromID (target);
	}

	public void parsed () {
		if (node != null) {
			try {
				if (target != null && tocList.hideIds) {
					// stick in the relatedString of the parent
					if (parent != null && parent.parent != null && parent.parent.parent != null && node.getChild () == null && parent.target == null && (!tocList.hasTopics || isTopic)) {
           	// remove this node from those displayed
          	tocList.removeNode (node);
    				node = null;
    				// add the target to the parent nodes relatedString, first
    				// concatenate a tab
            if (target != null && parent.parent != null) {
    					parent.addChildString (getText (), target);
            }
          }
					else {
						String text = getText ();
						node.setText (text);
						if (target != null && parent.parent != null && node.getChild () == null) {
							// The empty statement means that in topics mode a non-topic leaf adds
							// nothing to its parent.
							if (tocList.hasTopics && !isTopic) ;
							else parent.addChildString (text, target);
						}
					}
				}
				else {
					String text = getText ();
					node.setText (text);

					if (target != null && parent.parent != null && node.getChild () == null) {
						// add the target to the parent nodes relatedString, first
						// concatenate a tab
						if (tocList.hasTopics && !isTopic) ;
						else parent.addChildString (text, target);
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * There are four cases. If both elements have lists, the lists are joined with a tab. If only
	 * this one has a list, it takes the other element's target. If only the other has a list, this
	 * element's own target becomes a pair first. If neither has a list, both targets become pairs.
	 * For example, targets x on A and y on B give "A, file x, B, file y", and the target is
	 * cleared.
	 */
	public void MergeItems (pvNodeElement elem) {
		if (relatedString != null && elem.relatedString != null) {
			relatedString += '\t';
			relatedString += elem.relatedString;
		}
		else if (relatedString != null)	{
			if (elem.target != null) addChildString (elem.getText(), elem.target);
		}
		else if (elem.relatedString != null)	{
			if (target != null) {
				addChildString (getText(), target);
				target =null;
				setAttribute ("target", null);
				relatedString += '\t';
			}
			else relatedString = "";
			relatedString += elem.relatedString;
		}
		else {
			if (elem.target == null) ;
      else if (target == null) {
				target = elem.target;
				setAttribute ("target", target);
			}
  		else {
				addChildString (getText(), target);
				addChildString (elem.getText (), elem.target);
				target = null;
				setAttribute ("target", null);
			}
		}
	}
	public void AddNewNode () {
		String image;
		int imageIndex=0;
			if (getAttributeString ("topic") != null) {
				isTopic = true;
			}
			image = getAttributeString ("image");
 		 target = getAttributeString ("target");
		// In a merge, the map file name is added as a prefix. For example, map "a.map" and target
		// "t1" give "a.map*t1", and the attribute is updated to match.
		if (target != null && tocList.addMapFile) {
			target = tocList.mapFileName + '*' + target;
			setAttribute ("target", target);
		}
    if (image == null) {
		// Without an image attribute, the book image is used for a non-topic in topics mode or for
		// a target-less item otherwise; every other item gets the item image.
		if ((tocList.hasTopics && !isTopic)  || (! tocList.hasTopics  && target  == null)) {
			imageIndex = tocList.getDefBook ();
		}
		else {
			imageIndex = tocList.getDefItem ();
		}
    }
    else {
      if (tocList.addMapFile) {
      	image = tocList.mapFileName + '*' + image;
				setAttribute ("image", image);
			}
			imageIndex = tocList.addImage (image);
    }
		// An element whose parent has no node, such as a direct child of the toc element, becomes
		// a root node.
		if (parent != null  && parent.getNode () != null) {
      node = tocList.addChildNode (parent.getNode (), "", imageIndex, imageIndex);
		}
		else {
			node = tocList.addRootNode ("", imageIndex, imageIndex);
		}
		if (node != null) {
			node.setData (this);
			// Index nodes are expanded as soon as they are created.
			if (tocList.isIndex) node.expand (true);

			if (tocList.getDefFont() != null) node.setFont (tocList.getDefFont());
		}
	}

	public void parseTOCItemAttrs () {
		try {
			AddNewNode ();
		} catch (Exception e) {

		}
	}
	public void parseTOCAttrs () {
		 String attr = getAttributeString ("backcolor");
		 if (attr != null) {
		 	try {
				// The value is read as hexadecimal RGB, so "FF0000" becomes red; a bad value is
				// printed and leaves the colour unchanged.
				int backColor = Integer.parseInt (attr, 16);
				Color c = new Color (backColor);
				System.out.println ("Color: " + c.toString());
				tocList.setBackColor (c);
			} catch (Exception e) {
				System.out.println ("Bad Color: " + e.getMessage());
			}
		 }
		// A topic attribute on the toc element turns on topics mode for the whole tree. This
		// changes which image items get and which leaves feed relatedString.
		if (getAttributeString ("topic") != null) {
			tocList.hasTopics = true;
		}
		 attr = getAttributeString ("frame");
		 try {
	 		if (attr != null) {
	 			tocList.setDefFrame (attr);
	 		}
	 	} catch (Exception e) {

	 	}
	 	attr = getAttributeString ("window");
	 	try {
	 		if (attr != null) {
	 			tocList.setDefWindow (attr);
	 		}
	 	} catch (Exception e) {

	 	}
	}
	public void parsedAllAttributes () {
		try {
			Name tagName = getTagName ();

			if (tagName != null) {
				// The tag names are compared with the tree's item and toc names; other tags are
				// only reported.
				if (tagName.equals(tocList.tocItemName)) {
					parseTOCItemAttrs ();
				}
				else if (tagName.equals(tocList.tocName)) {
					parseTOCAttrs ();
				}
				else {
					System.out.println ("Unhandled tag: " + tagName.toString());
				}
			}
		}catch (Exception e) {

		}
	}
	public String getText () {
		// The item text comes from the text attribute, not from the field that setText writes.
		return getAttributeString ("text");
	}
	public void setText (String text) {
		this.text = text;
	}
	public String getFrame () {
		String frame = null;
		try {
			frame = getAttributeString ("frame");
		} catch (Exception e) {
		}
		// A missing frame attribute falls back to the tree's default frame.
		if (frame == null) frame = tocList.getDefFrame ();
		return frame;
	}
}
