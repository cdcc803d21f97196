/*
 * Applet that reads its parameters, builds a tocPVTree and fills it either from one file or, when
 * MergeDataFile is given, from several file and map-file pairs merged into one tree. init runs in
 * a fixed order: read parameters, create and configure the tree, call jbInit for the layout
 * (overridden by the index subclass, which reads windowIds), then load with redraw turned off, and
 * finally redraw, validate and repaint. During a merge, fileName and mapFileName are overwritten
 * for each file and then restored. Tree events are routed to tocList.handlePVTreeEvents, and
 * AutoSync is forwarded to the tree.
 */
package com.ff.toc;

import com.ff.search.MergeData;
import com.ff.tpcfnd.StringList;
import com.ff.tree.PVTree;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.util.Hashtable;

public class ffTOCTree extends Applet {
	boolean isStandalone = false;
	String 	fileName = "";
	String 	mapFileName = "";
	String  mergeFileName = "";
	tocPVTree	tocList;
	/**
	 * A standalone run reads system properties, and an applet reads its HTML parameters. In both
	 * cases a missing key returns def.
	 */
	public String getParameter(String key, String def) {
		return isStandalone ? System.getProperty(key, def) :
			(getParameter(key) != null ? getParameter(key) : def);
	}

  /**Initialize the applet*/
  public void init() {
		String defStr=null;
		String hideIds = null;

		try {
			fileName = getParameter ("file", fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mapFileName = getParameter ("mapfile", mapFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			defStr = getParameter ("defaultFrame", defStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			hideIds = getParameter ("hideIds", hideIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mergeFileName = getParameter ("MergeDataFile", mergeFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The tree must exist before the options below are set on it, and before jbInit adds it to
		// the layout.
		tocList = new tocPVTree (this, mapFileName);
		if (defStr != null)
			tocList.setDefFrame (defStr);
		// Only the first character after trimming counts, in either case. For example " Window "
		// becomes "Window", which turns on hideIds and windowIds. Any other value leaves both
		// modes off.
		if (hideIds != null) {
			hideIds = hideIds.trim ();
			if (hideIds.length() > 0) {
				if (hideIds.charAt(0) == 't'  || hideIds.charAt(0) == 'T') {
					tocList.hideIds = true;
					tocList.popupIds = true;
				}
				else if (hideIds.charAt(0) == 'w' || hideIds.charAt(0) == 'W')  {
					tocList.hideIds = true;
					tocList.windowIds = true;
				}
			}
		}
			// get the popup window parameters
			try {
				// defStr is reused for each popup text, and a missing parameter leaves the tree's
				// own text unchanged.
				defStr = getParameter ("popupTitle", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (defStr != null) tocList.setrtBoxTitle	(defStr);

			try {
				defStr = getParameter ("popupPrompt", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (defStr != null)	tocList.setrtBoxPrompt (defStr);
			try {
				defStr = getParameter ("popupOK", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (defStr != null)	tocList.setrtBoxOK (defStr);
			try {
				defStr = getParameter ("popupCancel", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (defStr != null)	tocList.setrtBoxCancel (defStr);
    try {
      // jbInit runs after the hideIds options are set, because the index subclass reads windowIds
      // to decide whether to add the second list.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
		// Redraw stays off while the file or files are loading, and is turned back on at the end.
		tocList.setRedraw (false);

		// Without a merge file, the single file parameter is loaded; if it is also empty, a
		// message is printed and nothing is loaded.
		if (mergeFileName == null || mergeFileName.equals("")) {
			if (fileName == null || fileName.equals("")) {
				System.out.println ("No file name entered");
				return;
			}
			tocList.loadFile (fileName);
		}
		else { // we're going to do a merge
			// The configured names are saved here and put back after the merge.
			String currMapFile = mapFileName;
			String currFile = fileName;

      MergeData mergeData = new MergeData (this, mergeFileName);
      StringList xmlfiles = new StringList();
      StringList mapfiles = new StringList();
      int i, count;
      try {
        // The merge file supplies two parallel lists: entry i of xmlfiles is loaded with entry i
        // of mapfiles.
        if (tocList.isIndex)
          mergeData.GetIndexDataFiles (xmlfiles, mapfiles);
        else
          mergeData.GetTocDataFiles (xmlfiles, mapfiles);
        count = xmlfiles.size();

        // When there is more than one file, addMapFile makes each element prefix its target and
        // image with its map file name. mergeElement then collects the first element created for
        // each text, as the element factory records them.
        if (count > 1) {
          tocList.addMapFile = true;
          tocList.mergeElement = new Hashtable  (511);
        }
        for (i=0;i<count;i++) {
          mapFileName = (String)mapfiles.elementAt(i);
          fileName = (String)xmlfiles.elementAt(i);
          // The tree's map file name is changed before each load, so the prefixes name the file
          // that is being read.
          tocList.mapFileName = mapFileName;

          System.out.println ("Merging: xml: " + fileName + " mapfile: " + mapFileName);
          tocList.loadFile (fileName);
          System.gc();
        }
        // Only a merged index combines duplicate entries and sorts them again; a merged TOC keeps
        // the load order.
        if (tocList.isIndex && count > 1) {
          tocList.MergeIndexEntries ();
          System.out.println ("sorting");
          tocList.sort (false);
        }

        // Clearing the table stops elements created later from being recorded.
        tocList.mergeElement = null;
      }
      catch (Exception e) {
        // An exception ends the loop at the file that failed, and the names below are still
        // restored.
        System.out.println("Merge Data exception: " + e.toString());
      }
			mapFileName = currMapFile; tocList.mapFileName = currMapFile;
			fileName = currFile;
		}
    tocList.setRedraw (true);
  	tocList.validate();
    tocList.repaint();
  }
  /**Component initialization*/
  void jbInit() throws Exception {
    try {
      setLayout(new BorderLayout());
      add("Center", tocList);
      validate();
    }
    catch(Exception e) { }
  }
	//Start the applet
  public void start() {
  }
	//Stop the applet
  public void stop() {
  }
	//Destroy the applet
  public void destroy() {
  }
	//Get Applet information
  public String getAppletInfo() {
    return "TOC Viewer, Copyright 1998-1999 ForeFront Inc.";
  }
  //Get parameter info
  public String[][] getParameterInfo()  {
    String[][] pinfo = {
      {"file", "String", "file name"},
      {"mapfile", "String", "map file name"},
      {"defaultFrame", "String", "default frame"},
      {"hideIds", "String", "'t' to hide items with a target and put them in a popup window; 'w' to hide items with targets and put them in a second window"},
      {"popupTitle", "String", "Name to put in title of the popup window if hideIds is set"},
      {"popupPrompt", "String", "Name to put in prompt of the popup window if hideIds is set"},
      {"popupOK", "String", "String to put on the OK button of the popup window if hideIds is set"},
      {"popupCancel", "String", "String to put on the Cancel button of the popup window if hideIds is set"},
      {"MergeDataFile", "String", "file name containing merge info"}
    };
    return pinfo;
  }
  public boolean handleEvent(Event evt) {
		switch( evt.id ) {
			case PVTree.BEFORE_NODE_CHANGE_EVENT:
			case PVTree.AFTER_NODE_CHANGE_EVENT:
			case PVTree.BEGIN_LABEL_EDIT:
			case PVTree.END_LABEL_EDIT:
			case PVTree.NODE_EXPANDING:
			case PVTree.NODE_EXPANDED:
			case PVTree.NODE_COLLAPSING:
			case PVTree.NODE_COLLAPSED:
			case PVTree.NODE_CLICK:
			case PVTree.NODE_DOUBLE_CLICK:
          		// Tree events that arrive before tocList exists fall through to the superclass.
          		if( tocList	!= null ) {
          			return tocList.handlePVTreeEvents( evt );
          		}
          		break;
      	}
    return super.handleEvent (evt);
	}
	public void AutoSync (String target) {
		if (tocList != null)
			tocList.AutoSync (target);
	}
	public void reshape (int x, int y, int w, int h) {
		// A request of exactly 2048 by 2048 is ignored, and any other size is passed on.
		if (w == 2048 && h == 2048)
			return;
		super.reshape (x,y,w,h);
	}
	public void resize (int w, int h) {
		if (w == 2048 && h == 2048)
			return;
		super.resize (w,h);
		// After resizing, the components are laid out and validated again.
		layout ();
		validate ();
	}

  public void paint (Graphics g) {
    // fill panel with light gray

    Color c = g.getColor ();
    // The colour is set to light grey (192,192,192) and a very large rectangle is filled to cover
    // the whole panel, then the previous colour is restored.
    g.setColor (new Color (192,192,192));
    g.fillRect (0,0,10000,10000);
    g.setColor (c);
  }
}
