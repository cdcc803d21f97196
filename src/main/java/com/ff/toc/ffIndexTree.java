/*
 * Adds a search text field and a Display button above the tree of the parent applet, plus, when
 * tocList.windowIds is set, a list below it for hidden targets. The parent's init calls this
 * class's jbInit to build the layout before any file is loaded. Each key typed in the field
 * re-runs a prefix search that selects the match and scrolls it into view, while Enter or the
 * button acts like a double-click on the selection. Focus events set setTFText, which decides
 * whether tree selection changes are copied back into the field, and Tab moves focus around the
 * panel.
 */
package com.ff.toc;

import com.ff.tree.PVNode;
import com.ff.tree.PVTree;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;

public class ffIndexTree extends ffTOCTree {
	TextField textField = null;
	Button displayBtn = null;
	String displayBtnText = "Display";
	boolean setTFText = false;

  /**Initialize the applet*/
  public void init() {
    super.init();
  }

  /**Component initialization*/
  void jbInit() throws Exception {
		try {
			// A parameter that is absent keeps the current label, and an exception is printed and
			// also keeps it.
			displayBtnText = getParameter ("buttontext", displayBtnText);
		} catch (Exception e) {
			e.printStackTrace();
		}

    // A button text that is empty or missing is replaced with a padded default label.
    if (displayBtnText == null || displayBtnText.length() == 0)
      displayBtnText = "    Display    ";

    try {
      setLayout(new BorderLayout(0, 2));

      textField = new TextField();
      // Gives the tree a reference to the same field.
      tocList.textField = textField;
      displayBtn = new Button(displayBtnText);
      textField.setFocusTraversalKeysEnabled(false); displayBtn.setFocusTraversalKeysEnabled(false);

			Panel displayPanel = new Panel();
     	displayPanel.setLayout(new BorderLayout(2,1));
      displayPanel.add("Center", textField);
      displayPanel.add("East", displayBtn);
      add("North", displayPanel);
      add("Center", tocList);

			if (tocList.windowIds) {
				// The list height comes from the applet height and is clamped to 2 to 6 rows: a
				// height of 220 gives (220-70)/25 = 6 rows, and a height of 100 gives 1, which is
				// raised to 2.
				int rows = ((bounds().height -70) / 25);
				if (rows < 2)	rows = 2;
				else if (rows > 6) rows = 6;
				tocList.displayWindow = new List (rows, false);
				tocList.displayWindow.setFocusTraversalKeysEnabled(false);
				add ("South", tocList.displayWindow);
			}
      validate();
      textField.requestFocus();
    }
    catch(Exception e) { }
		// The catch above is empty, so the tree is switched to index mode even when building the
		// layout fails.
		tocList.SetIndexType ();
  }
	//Get Applet information
  public String getAppletInfo() {
    return "Index Viewer, Copyright 1998 ForeFront Inc.";
  }
  //Get parameter info
  public String[][] getParameterInfo()  {
    String[][] pinfo = {
      {"file", "String", "index file name"},
      {"mapfile", "String", "map file name"},
      {"buttontext", "String", "'Display' button text"},
      {"defaultFrame", "String", "default frame"},
      {"hideIds", "String", "'t' to hide items with targets and use a popup window; 'w' to hide items with targets and put them in a second window"}
    };
    return pinfo;
  }
	public boolean action (Event evt, Object arg) {
		// The button gives the same result as double-clicking the selection, and the event is
		// still passed on to the superclass.
		if (evt.target == displayBtn)	tocList.handleTreeDblClick ();
    return super.action (evt,arg);
	}
	public boolean keyDown (Event evt, int key) {
    // Tab consumes the event and cycles focus. With windowIds the order is field, button, tree,
    // second list, then back to the field; without it the order is field, tree, button, field.
    if (key == Event.TAB) {
			if (evt.target == textField) {
				if (tocList.windowIds)	{
					displayBtn.requestFocus();
				}
				else {
					tocList.requestFocus();
				}
        return true;
      }
      else if (evt.target == tocList) {
				if (tocList.windowIds)
					tocList.displayWindow.requestFocus();
				else
					displayBtn.requestFocus();
        return true;
      }
      else {
				if (! tocList.windowIds)
					textField.requestFocus();
				else if (evt.target == displayBtn)
					tocList.requestFocus();
				else
					textField.requestFocus();
        return true;
      }
    }
    return super.keyDown (evt, key);
	}
	public boolean keyUp (Event evt, int key) {
		boolean retval;
		// The superclass sees the key first, and its result is returned whatever the search finds.
		retval = super.keyUp (evt, key);
		PVNode node = null;
		if (evt.target == textField) {
			// Enter does the same as the Display button. Any other key re-runs a prefix
			// search on the whole field. If nothing matches, the selection is left as it was.
			if (key == Event.ENTER) {
				tocList.handleTreeDblClick ();
			}
			else {
				String text = textField.getText ();
				node = tocList.searchPrefix (null, text);
				if (node != null) {
					// matched, select it.
					tocList.setSelectedNode (node);
					// make sure it's visible
					tocList.ensureVisible (node);
				}
			}
		}
		return retval;
	}
	 /**
	  * setTFText is true while focus is in the tree or has just left the text field. Only then
	  * does a selection change copy the tree selection into the field, so the field is not
	  * overwritten while the user types. A click always copies.
	  */
	 public boolean handleEvent(Event e) {
    // Tree events named here go to handlePVTreeEvents, whose result is returned without calling
    // the superclass, while other tree event ids fall through to super.handleEvent.
    switch (e.id) {
      case Event.GOT_FOCUS:
				if (e.target == textField ) {
					setTFText = false;
				}
				else if (e.target == tocList) {
					setTFText = true;
				}
        break;
      case Event.LOST_FOCUS:
				if (e.target == textField) {
					setTFText = true;
				}
				else if (e.target == tocList) {
					setTFText = false;
				}
        break;
      default:
				if (e.target == tocList) {
					if (e.id == PVTree.AFTER_NODE_CHANGE_EVENT) {
						// After a selection change, the text is copied only while setTFText is
						// true, so the search match selected in keyUp does not overwrite what the
						// user is typing.
						if (setTFText)	{
							String text = tocList.getSelectedText ();
              textField.setText(text);
						}
						return tocList.handlePVTreeEvents (e);
					}
					else if (e.id == PVTree.NODE_CLICK) {
						String text = tocList.getSelectedText ();
            textField.setText(text);
						return tocList.handlePVTreeEvents (e);
					}
					switch (e.id) {
						case PVTree.BEFORE_NODE_CHANGE_EVENT:
						case PVTree.BEGIN_LABEL_EDIT:
						case PVTree.END_LABEL_EDIT:
						case PVTree.NODE_EXPANDING:
						case PVTree.NODE_EXPANDED:
						case PVTree.NODE_COLLAPSING:
						case PVTree.NODE_COLLAPSED:
						case PVTree.NODE_DOUBLE_CLICK:
							return tocList.handlePVTreeEvents (e);
					}
				}
				else if (tocList.displayWindow != null && e.target == tocList.displayWindow) {
					// A selection in the second list passes its index to the tree, and
					// getSelectedIndex gives -1 when no row is selected.
					if (e.id == Event.LIST_SELECT) {
						tocList.handleWH31Select (tocList.displayWindow.getSelectedIndex ());
					}
				}
        break;
    }
    return super.handleEvent(e);
	}

}
