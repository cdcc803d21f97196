/*
 * Extends a tree view into a table-of-contents or index navigator that is built from an XML file
 * and a separate XML map file, which pairs topic ids with document URLs. loadFile reads the map
 * into the mapFile table first and then parses the tree file through pvNodeElementFactory.
 * Double-clicking a node looks up its target attribute in that table and asks the applet context
 * to show the mapped document. A node without a target may instead list its related topics in a
 * popup dialog or in the displayWindow list, and choosing from that list opens the matching entry
 * in fileList. AutoSync selects the node whose mapped URL matches a given document, and
 * MergeIndexEntries and MergeChildren fold duplicate index entries together.
 */
package com.ff.toc;

import com.ff.tpcfnd.DialogThread;
import com.ff.tpcfnd.StringList;
import com.ff.tree.PVNode;
import com.ff.tree.PVTree;
import com.ff.xml.om.Element;
import com.ff.xml.om.ElementFactoryImpl;
import com.ff.xml.om.ElementImpl;
import com.ff.xml.parser.DTD;
import com.ff.xml.parser.Parser;
import com.ff.xml.util.Name;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.List;
import java.awt.TextField;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Most state is public or package fields that callers set directly, such as popupIds, windowIds,
 * addMapFile, hasTopics, displayWindow and mergeElement, before the methods that read them are
 * used.
 */
class tocPVTree extends PVTree {

    Font defFont = null;
    String defFrame = null;
    String defWindow = null;
    /**
     * The four rtBox texts are read only when ShowTopicsFound creates a dialog, so a setter call
     * takes effect for the next popup.
     */
    String rtBoxTitle = "Topics Found";
    String rtBoxOK = "Display";
    String rtBoxCancel = "Cancel";
    String rtBoxPrompt = "Click a Topic, then Click Display";
    Color backColor = null;

    /**
     * Image numbers are the inherited addImage(Image) result minus one; 0 is also the fallback
     * that addImage(String) returns when a lookup fails.
     */
    int defBookImageNum = 0;
    int defItemImageNum = 0;

    /**
     * Caches image numbers by name: the default image file names are put here by the constructor,
     * and map ids are added by addImage(String).
     */
    Hashtable imageMap = new Hashtable();

    URL codebase = null;   // local storage of URL base
    Applet applet = null;   // local storage of applet object
    /**
     * Holds one link per row added to displayWindow, in the same order, so a row index from the
     * list is also an index into fileList.
     */
    StringList fileList = null;
    Name mapIDName = Name.create("mapID");
    /**
     * Maps target ids to URL strings; it stays null until readMapFile runs, and getFileFromID,
     * addImage and jumpToID return early while it is null.
     */
    Hashtable mapFile = null;
    DialogThread dialogThread = null;
    public String mapFileName = null;  // URL of map file
    /**
     * When true, map keys are stored as mapFileName + "*" + id, and getFileFromID resolves their
     * values against the part before the "*".
     */
    public boolean addMapFile = false;
    public boolean isIndex = false;
    public boolean hideIds = false;
    public boolean popupIds = false;
    public boolean windowIds = false;
    public boolean hasTopics = false;
    public List displayWindow = null;
    public TextField textField = null;
    public Name tocItemName = Name.create("tocitem");
    public Name tocName = Name.create("toc");
    /**
     * Maps an entry's text to the top-level node that currently holds that text; MergeIndexEntries
     * reads it without creating it, so it must be set first.
     */
    public Hashtable mergeElement = null;

    static String defBookImage = "book.gif";  // default book image name
    static String defItemImage = "topic.gif";  // default topic image name

    public String mapSep = null;

    public tocPVTree(Applet parent, String mapFileName) {
        super();

        applet = parent;
        this.mapFileName = mapFileName;

        // The document base is preferred, and the code base is used only when the document base is
        // null or throws.
        setImages(true);
        try {
            codebase = applet.getDocumentBase();
        } catch (Exception e) {
            System.out.println("Exception on doc base: " + e.toString());
        }
        if (codebase == null) {
            try {
                codebase = applet.getCodeBase();
            } catch (Exception e) {
            }
        }
        if (codebase != null) {
            try {
                // Each default image is registered under its file name, so addImage(String)
                // returns its number directly from the cache.
                defBookImageNum = addImage(applet.getImage(codebase, defBookImage)) - 1;
                imageMap.put(defBookImage, new Integer(defBookImageNum));
            } catch (Exception e) {
                System.out.println("Can't load default book image: " + codebase.toString() + defBookImage);
            }
            try {
                defItemImageNum = addImage(applet.getImage(codebase, defItemImage)) - 1;
                imageMap.put(defItemImage, new Integer(defItemImageNum));
            } catch (Exception e) {
                System.out.println("Can't load default item image: " + codebase.toString() + defItemImage);
            }
        } else {
            System.out.println("Can't load default images");
        }

    }

    // indicate that this is an index tree
    // adjust images and some other things accordingly

    public void
    SetIndexType() {
        isIndex = true;
        tocItemName = Name.create("indexitem");
        tocName = Name.create("index");
        setImages(false);
        setButtons(false);
        setLines(false);
    }

    // dynamically get images, looked up through the map file
    public int addImage(String imageName) {
        // Cached names, including both default images, return at once; otherwise the name is
        // treated as a map id and resolved to an image file.
        Integer img = (Integer) imageMap.get(imageName);
        if (img != null) {
            return img.intValue();
        } else {
            int ret = 0;
            String imgName = null;
            // Without a map there is nothing to resolve, so 0 is returned and nothing is cached,
            // which lets a later call succeed once readMapFile has run.
            if (mapFile == null) {
                return 0;
            }
            try {
                imgName = getFileFromID(imageName);
            } catch (Exception e) {
                System.out.println("error reading map: " + e.getMessage());
            }
            if (imgName == null) {
                return 0;
            }
            if (codebase != null) {
                try {
                    // The argument is an Image, so this calls the inherited addImage(Image)
                    // overload rather than recursing; a negative result is clamped to 0 before
                    // caching.
                    ret = addImage(applet.getImage(codebase, imgName)) - 1;
                    if (ret < 0) {
                        ret = 0;
                    }
                    imageMap.put(imageName, new Integer(ret));
                } catch (Exception e) {
                    System.out.println("Can't load image: " + codebase.toString() + imageName);
                }
            }
            // A failed load leaves ret at 0 and caches nothing, so the same name is tried again on
            // the next call.
            return ret;
        }
    }

    public String getFileFromID(String from_id) {
        String ret = null;
        if (mapFile == null) {
            return null;
        }
        // The id is used exactly as given, so with addMapFile set the caller must pass the
        // prefixed form that readMapElements stored.
        ret = (String) mapFile.get(from_id);
        if (ret != null) {
            if (addMapFile) {
                try {
                    int i = from_id.indexOf("*");
                    if (i > 0) {
                        String s = from_id.substring(0, i);
                        URL u = new URL(s);
                        u = new URL(u, ret);
                        ret = u.toString();
                    }
                } catch (Exception e) {
                    System.out.println("Can't set id url: " + e.toString());
                }
            }
        }
        return ret;
    }

    /**
     * Always returns true; it only has an effect when the node's related string is non-empty, and
     * then either a dialog is shown or the list is refilled.
     */
    public boolean ShowTopicsFound(PVNode node) {
        pvNodeElement pn;
        String s = null;
        String item;
        String link;
        pn = (pvNodeElement) node.getData();
        s = pn.getRelatedString();
        if ((s != null) && (s.length() != 0)) {
            if (popupIds) {
                // show the dialog from its own thread
                dialogThread = new DialogThread(rtBoxTitle, applet, rtBoxOK, rtBoxCancel, rtBoxPrompt, s, pn.getFrame());
                dialogThread.start();
            } // end popupids
            else {

                if (displayWindow != null) {
                    int i, e;
                    displayWindow.clear();
                    fileList = new StringList();
                    // entries are tab separated pairs of title and file
                    i = s.indexOf("\t");
                    // The string alternates title and link, each followed by a tab:
                    // "A\ta.htm\tB\tb.htm" adds rows A and B with links a.htm and b.htm, while a
                    // final title with no link after it, as in "A\ta.htm\tB", is dropped.
                    while (i != -1) {
                        item = s.substring(0, i);
                        s = s.substring(i + 1);

                        e = s.indexOf("\t");
                        if (e != -1) {
                            link = s.substring(0, e);
                            s = s.substring(e + 1);
                            displayWindow.addItem(item, -1);
                            fileList.addElement(link);
                            i = s.indexOf("\t");
                        } else {
                            // The last link has no tab after it, so it is taken from the rest of
                            // the string when that rest is non-empty, and the method then returns.
                            if (s.length() > 0) {
                                link = s;
                                displayWindow.addItem(item, -1);
                                fileList.addElement(link);
                            }
                            return true;
                        }

                    }
                }

            }
        } // end len != 0
        return true;
    } // end ShowTopicsFound

    /**
     * Returns true only when the node has a target and a jump was attempted; the related-topics
     * path and any caught exception return false.
     */
    public boolean handleTreeDblClick() {
        try {
            PVNode mcurrent = getSelectedNode();

            if (mcurrent != null) {
                pvNodeElement pn;
                pn = (pvNodeElement) mcurrent.getData();
                if (pn != null) {
                    String target = pn.getAttributeString("target");
                    if (target != null) {
                        String f = pn.getFrame();
                        // the target is looked up in the map file
                        jumpToID(target, f);
                        return true;
                    } else {
                        // Nodes without a target show their related topics only when popupIds or
                        // windowIds is set; otherwise a double-click does nothing.
                        if (popupIds || windowIds) {
                            ShowTopicsFound(mcurrent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Click error: " + e.getMessage());
        }
        return false;
    }

    /**
     * i is a row of displayWindow; the link is opened directly through MakeUrl without a map
     * lookup, in the frame of the selected tree node.
     */
    public boolean handleWH31Select(int i) {
        try {
            // If the list was never filled, fileList is null and the exception is caught below, so
            // the method returns false.
            String target = fileList.GetString(i);

            if (target != null) {
                URL url;
                AppletContext a = applet.getAppletContext();
                // Once a link exists, the method returns true even when there is no context, no
                // selected node or no element to open it with.
                if (a == null) {
                    return true;
                }
                PVNode mcurrent = getSelectedNode();

                if (mcurrent == null) {
                    return true;
                }
                pvNodeElement pn;
                pn = (pvNodeElement) mcurrent.getData();
                if (pn == null) {
                    return true;
                }
                String f = pn.getFrame();
                try {
                    url = MakeUrl(target);
                    if (f == null) {
                        System.out.println("Jump to: " + url.toString());
                        a.showDocument(url);
                    } else {
                        System.out.println("Jump to: " + url.toString() + " frame: " + f);
                        a.showDocument(url, f);
                    }
                } catch (Exception e) {
                    System.out.println("Could not open document: " + e.getMessage());
                }
                return true;

            }

        } catch (Exception e) {
            System.out.println("Select error: " + e.getMessage());

        }

        return false;
    } // end handleWH31Select

    public boolean handlePVTreeEvents(Event evt) {
        // Only node double-clicks are handled; every other event id returns false, leaving the
        // event to other handlers.
        switch (evt.id) {
            case NODE_DOUBLE_CLICK: {
                return handleTreeDblClick();
            }
            default: {

                return false;
            }
        } // end switch
    }

    String
    removeControlChars(String s) {
        char nc;
        StringBuffer ret = new StringBuffer(s.length());
        int i = 0;
        int max_len = s.length();
        while (i < max_len) {
            nc = s.charAt(i);
            if (nc == '\\') {
                // process escape sequence

                if (++i < max_len) {
                    nc = s.charAt(i);
                    switch (nc) {
                        case 'u': {		// unicode
                            try {
                                ++i;
                                String ustr = s.substring(i, i + 4);
                                i += 3;   // leave i on the last hex digit
                                nc = (char) Integer.parseInt(ustr, 16);
                            } catch (Exception e) {
                                nc = '\0';   // ignore the character
                            }
                        }
                        break;
                        case 't':   // tab, newline and cr are replaced by spaces
                        case 'r':
                        case 'n':
                        case ' ': {
                            nc = ' ';
                        }
                        break;
                        default: {
                            // drop the backslash, keep the following character

                        }
                    }
                    // '\0' marks a dropped character, so an escape that decodes to code point 0 is
                    // dropped as well.
                    if (nc != '\0') {
                        ret.append(nc);
                    }
                }
            } else {
                ret.append(nc);
            }

            ++i;
        } // end while
        return ret.toString();
    }

    /**
     * The attribute value may be a String or a Name; any other type, a missing attribute or an
     * exception gives null.
     */
    public String getAttributeString(Element e, String a) {
        Object o;
        String ret = null;
        try {
            o = e.getAttribute(Name.create(a));
            if (o != null) {
                if (o instanceof String) {
                    ret = (String) o;
                } else if (o instanceof Name) {
                    ret = ((Name) o).toString();
                }
            }
        } catch (Exception ex) {
        }

        return ret;
    }

    /*
     get element values from map file
     */
    private void readMapElements(Element e) {
        Name tn;
        String tid, turl;
        Element te;
        Enumeration en;

        try {
            en = e.getElements();
            while (en.hasMoreElements()) {
                te = (Element) en.nextElement();
                tn = te.getTagName();
                if ((tn != null) && tn.equals(mapIDName)) {
                    tid = getAttributeString(te, "target");
                    turl = getAttributeString(te, "url");
                    // A mapID without target or url is skipped as an empty entry.
                    if ((tid == null) || (turl == null)) tid = turl = "";
                    tid = tid.trim();
                    turl = turl.trim();
                    turl = removeControlChars(turl);
                    if ((tid.length() != 0) && (turl.length() != 0)) {
                        if (addMapFile) {
                            // Prefixing the key with the map file name keeps ids from different
                            // map files apart, and getFileFromID later uses the prefix as the base
                            // URL.
                            tid = mapFileName + "*" + tid;
                        }
                        mapFile.put(tid, turl);
                    }
                } // end if mapID element

                if (te.numElements() > 0) {
                    readMapElements(te);
                }

            } // end while
        } catch (Exception ee) {
        }

    }

    /*
     startup the map parser, read info into map file hashtable
     */
    public boolean
    readMapFile() {
        URL ulocal = null;
        boolean ret = true;

        try {

            if (mapFile == null) {
                mapFile = new Hashtable();
            }

            // An empty map name leaves an empty table, which makes later lookups return null
            // instead of returning early on a null map.
            if ("".equals(mapFileName)) {
                return true;
            }

            try {
                // The name is tried as a path relative to codebase, then as an absolute URL, and
                // last with "file:" in front when the URL is malformed.
                ulocal = new URL(codebase, mapFileName);
            } catch (Exception e) {
                try {
                    ulocal = new URL(mapFileName);
                } catch (Exception ee) {

                    System.out.println("Bad URL: " + ee.getMessage());
                    if (ee instanceof MalformedURLException) {
                        // try to catch some bad urls before reading in the data

                        try {
                            String fileUrl = "file:" + mapFileName;
                            ulocal = new URL(fileUrl);
                        } catch (Exception eee) {
                            System.out.println("URL Error: " + eee.getMessage());
                        }

                    }

                }
            }

            try {
                ElementImpl rootElement;
                DTD dtd;
                ElementFactoryImpl elementFactory;
                Parser parser;

                dtd = new DTD();
                rootElement = new ElementImpl();
                elementFactory = new ElementFactoryImpl();

                parser = new Parser();
                try {
                    // The map is parsed into a plain element tree that is only read for mapID
                    // entries; unlike loadFile, no tree nodes are built from it.
                    parser.parse(ulocal, elementFactory, dtd, rootElement, false, true, null);
                    readMapElements(rootElement);
                } catch (Exception y) {
                    System.out.println("parser error:" + y.getMessage());
                }

            } catch (Exception x) {
                System.out.println("Error starting parser: " + x.getMessage());

            }
        } catch (Exception el) {
            System.out.println("Error: " + el.getMessage());

        }

        return ret;
    } // end readMapFile

    /*
     create a url using the codebase as the base
     */
    URL
    MakeUrl(String target) {
        URL ret = null;
        URL url = null;

        try {
            url = new URL(codebase, target);
            String s = url.toString();
            // For a file URL the scheme and its colon are removed to inspect the path; a short
            // string makes charAt throw, which also yields null.
            if ((s.charAt(0) == 'f') && (s.charAt(1) == 'i') && (s.charAt(2) == 'l') && (s.charAt(3) == 'e')) {
                s = s.substring(4);

                if (s.charAt(0) == ':') {
                    s = s.substring(1);
                }

                // A path made of a slash, two backslashes and then anything but a slash is rebuilt
                // as "file:/" plus that path, which places two slashes before the backslashes.
                if ((s.charAt(0) == '/') && (s.charAt(1) == '\\') && (s.charAt(2) == '\\') && (s.charAt(3) != '/')) {
                    s = "file:/" + s;
                    url = new URL(s);
                }
            }

            ret = url;
        } catch (Exception e) {
            System.out.println("Could not make URL: " + e.getMessage());

        }

        return ret;
    }

    /*
     * Shows the document mapped to target,
     * in frame f if one is given
     */
    public void
    jumpToID(String target, String f) {
        if (mapFile != null) {
            String path = null;

            try {
                path = getFileFromID(target);
            } catch (Exception e) {
                System.out.println("error reading map: " + e.getMessage());
            }
            if (path != null) {
                URL url;
                AppletContext a = applet.getAppletContext();
                if (a != null) {
                    try {
                        url = MakeUrl(path);
                        // A null frame shows the document in the applet's own page; otherwise it
                        // goes to the named frame or window.
                        if (f == null) {
                            System.out.println("Jump to: " + url.toString());
                            a.showDocument(url);
                        } else {
                            System.out.println("Jump to: " + url.toString() + " frame: " + f);
                            a.showDocument(url, f);
                        }
                    } catch (Exception e) {
                        System.out.println("Could not open document: " + e.getMessage());
                    }
                }
            } else {
                System.out.println("Could not find target: " + target);
            }

        }
    } // end jumpToID

    /**
     * loadFile
     *
     * reads the map file, then parses the given file into the tree
     */
    void
    loadFile(String filename) {
        URL ulocal;

        try {
            ulocal = new URL(codebase, filename);
            System.out.println("url: " + ulocal.toString());
        } catch (Exception e) {
            try {
                ulocal = new URL(filename);
                System.out.println("url: " + ulocal.toString());
            } catch (Exception ee) {
                ulocal = null;
                System.out.println("Bad URL: " + ee.getMessage());
                if (ee instanceof MalformedURLException) {
                    // try to catch some bad urls before reading in the data

                    try {
                        filename = "file:" + filename;
                        ulocal = new URL(filename);
                        System.out.println("url: " + ulocal.toString());
                    } catch (Exception eee) {
                    }

                }

            }
        }
        // The map is read before the tree is parsed, so addImage and getFileFromID, which return 0
        // or null while mapFile is null, can resolve ids from then on.
        readMapFile();
        try {
            pvNodeElement rootElement;
            DTD dtd;
            pvNodeElementFactory elementFactory;
            Parser parser;

            dtd = new DTD();
            rootElement = new pvNodeElement();
            // The factory receives this tree, and the root element is local, so the results of the
            // parse are kept only through what the factory does with the tree.
            elementFactory = new pvNodeElementFactory(this);

            parser = new Parser();
            try {
                parser.parse(ulocal, elementFactory, dtd, rootElement, false, true, null);
            } catch (Exception y) {
                System.out.println("parser error:" + y.getMessage());
            }

        } catch (Exception x) {
            System.out.println("Error starting parser: " + x.getMessage());

        }
    } // end loadFile

    /**
     * Searches depth-first in preorder: each node is tested, then its children, then the next
     * sibling, and the first node whose mapped target equals target is returned.
     */
    PVNode AutoSyncFind(PVNode sib, String target, boolean make_fp) {
        PVNode mchild = null;
        PVNode mrest = null;
        pvNodeElement pn;
        String s = null;

        while (sib != null) {
            pn = (pvNodeElement) sib.getData();
            if (pn != null) {
                s = pn.getAttributeString("target");
                if (s != null) {

                    try {

                        // With make_fp set, the mapped value is made into a full URL:
                        // getFileFromID already resolves it when addMapFile is set, and otherwise
                        // it is resolved against codebase below. Without make_fp, the raw relative
                        // map value is compared.
                        if (make_fp) {
                            s = getFileFromID(s);
                        } else {
                            s = (String) mapFile.get(s);
                        }
                    } catch (Exception ee) {
                        System.out.println("error reading map: " + ee.getMessage());
                    }
                    if (s != null) {
                        if (make_fp && (!addMapFile)) {
                            try {
                                s = new URL(codebase, s).toString();
                            } catch (Exception x) {
                                System.out.println("Can't make url string: " + x.getMessage());
                            }
                        }
                        if ((s != null) && s.equals(target)) {
                            return sib;
                        }
                    } // end if s != null
                } // end s != null
            } // end if pn != null

            if (sib.HasChildren()) {
                mchild = sib.getChild(); // get first child
                mrest = AutoSyncFind(mchild, target, make_fp);
                if (mrest != null) {
                    return mrest;
                }
            }

            sib = sib.getNextSibling();

        } // end while
        return null;
    }

    /**
     * AutoSync selects the tree item whose topic matches the target,
     * trying the target relative to the codebase first, then as a full url
     */
    public void
    AutoSync(String target) {
        String new_target = target;
        boolean make_fp;

        try {
            make_fp = true;
            try {
                String domain = codebase.toString();
                // convert target_name and domain to standard format
                target = target.replace('\\', '/');
                domain = domain.replace('\\', '/');
                int i = domain.lastIndexOf('/');

                if (i != -1) {
                    domain = domain.substring(0, i);
                }

                if (target.startsWith(domain)) {
                    target = target.substring(domain.length());

                    // A target equal to the domain leaves an empty string, so charAt throws, the
                    // exception is caught below, and make_fp stays true for the first search.
                    if ((target.charAt(0) == '\\') || (target.charAt(0) == '/')) {
                        target = target.substring(1);
                    }
                    make_fp = false;
                } else {
                    try {
                        // A target that does not match as given is normalized through URL and
                        // compared again, so equivalent spellings of the same address can still be
                        // found.
                        target = (new URL(target)).toString();

                        if (target.startsWith(domain)) {
                            target = target.substring(domain.length());

                            if ((target.charAt(0) == '\\') || (target.charAt(0) == '/')) {
                                target = target.substring(1);
                            }
                            make_fp = false;
                        }
                    } catch (Exception e) {
                        System.out.println("Can't make url string: " + e.getMessage());
                    }

                }

            } catch (Exception ce) {
                System.out.println("Error parsing topic_name" + ce.getMessage());
            }
            System.out.println("Autosync to: " + target + "   make_fp: " + make_fp);
            PVNode found = AutoSyncFind(getRootNode(), target, make_fp);
            if (found != null) {
                System.out.println("found:  " + target);
                ensureVisible(found);
                setSelectedNode(found);
            } else {
                System.out.println("Autosync to (try 2): " + new_target);
                // new_target still holds the target as passed in, before backslashes were replaced
                // and the domain was stripped.
                found = AutoSyncFind(getRootNode(), new_target, true);
                if (found != null) {
                    ensureVisible(found);
                    setSelectedNode(found);
                } else {
                    try {
                        target = (new URL(new_target)).toString();
                    } catch (Exception e) {
                    }
                    System.out.println("Autosync to (try 3): " + target);
                    found = AutoSyncFind(getRootNode(), target, true);
                    if (found != null) {
                        ensureVisible(found);
                        setSelectedNode(found);
                    } else {
                        System.out.println("Can't find autosync topic");
                    }
                }
            }

        } catch (Exception e) {
            System.out.println("Can't autosync: " + e.getMessage());
        }

    } // end AutoSync

    /*
     * moves the children of twin under parent, merging
     * any non-topic child whose text matches an existing child
     */
    void MergeChildren(PVNode parent, PVNode twin) {
        PVNode node, match, last;
        String s;
        pvNodeElement pn, pnm;

        if (!twin.HasChildren()) {
            return;
        }

        // If parent has no children, or hasTopics is false, every child of twin is moved across
        // without comparing texts.
        if (!parent.HasChildren()) {
            // easy way

            node = twin.getChild();

            while (node != null) {
                node.setNewParent(parent, false);
                node = twin.getChild();

                if (node == null) {
                    break;
                }
            }
        } // end if not parents children
        else
            if (!hasTopics) {
            // easy way too

            node = twin.getChild();

            while (node != null) {
                node.setNewParent(parent, true);
                node = twin.getChild();
                if (node == null) {
                    break;
                }
            }
            return;
        } // end if not children
        else {

            // we have a situation where there are items and children under
            // each node

            node = twin.getChild();

            while (node != null) {
                pn = (pvNodeElement) node.getData();
                // Topic nodes are always moved; a non-topic node is merged only when the first
                // parent child with the same text is also a non-topic node.
                if (!pn.isTopic) {
                    match = null;
                    pnm = null;
                    s = pn.getText();
                    match = parent.getChild(); // get first child
                    while (match != null) {
                        pnm = (pvNodeElement) match.getData();
                        // match on text; topics are excluded below

                        if (pnm.getText().equals(s)) {
                            // The search stops at the first text match even if that child is a
                            // topic, and in that case the node is moved instead of merged.
                            break;
                        }
                        match = match.getNextSibling();
                    }
                    if ((match != null) && (pnm != null) && (!pnm.isTopic)) {
                        // merge items together and delete node
                        pn.MergeItems(pnm);
                        // The node's children are merged into the match recursively before the
                        // node itself is removed.
                        MergeChildren(match, node);
                        removeNode(node);
                    } else {
                        // set as part of parent's list
                        node.setNewParent(parent, true);
                    }
                } else {
                    // set as part of parent's list
                    node.setNewParent(parent, true);
                }
                last = node;
                node = twin.getChild();
                // If the first child did not change, the node was neither moved nor removed, and
                // breaking here stops an endless loop.
                if (node == last) {
                    System.out.println("merge error");
                    break;
                }
            } // end while
        } // end if children
    } // end MergeChildren

    /*
     index methods
     */
    /*
     If two top level entries have the same text, move the
     items from the duplicate into the master, then remove the
     duplicate
     */
    void MergeIndexEntries() {
        PVNode w, s, nxt;
        pvNodeElement pw, ps;
        String ss;

        w = getRootNode();
        System.out.println("Merging Index");
        // look up the master entry in the hashtable using the text as the key
        while (w != null) {
            pw = (pvNodeElement) w.getData();
            ss = pw.getText();
            s = (PVNode) mergeElement.get(ss);

            // The next sibling is taken before any removal, so the walk continues even after a
            // node is removed from the chain.
            nxt = w.getNextSibling();

            // When an earlier node s has the same text, w keeps both sets of items and children, s
            // is removed, and w becomes the recorded node: for entries X, X, X the last one
            // remains.
            if (s != w) {
                if (s != null) {
                    ps = (pvNodeElement) s.getData();
                    pw.MergeItems(ps);
                    MergeChildren(w, s);
                    removeNode(s);
                    mergeElement.put(ss, w);
                } else {
                    mergeElement.put(ss, w);
                }
            } // end if match != w

            w = nxt;

        } // end while

    } // end MergeIndexEntries

// methods used for custom configuration
    public int
    getDefBook() {
        return defBookImageNum;
    }

    public int
    getDefItem() {
        return defItemImageNum;
    }

    // for setting tree new font
    public void
    setDefFont(Font f) {
        defFont = f;

    }

    public Font
    getDefFont() {
        return defFont;
    }

    public String
    getDefFrame() {
        return defFrame;
    }

    public String
    getDefWindow() {
        return defWindow;
    }

    // for setting tree new color
    public Color getBackColor() {
        return backColor;
    }

    /**
     * Only the first non-null frame is kept; passing null leaves defFrame unset, so a later call
     * can still set it.
     */
    public void setDefFrame(String f) {
        if (defFrame == null) {
            defFrame = f;
        }

    }

    public void setDefWindow(String w) {
        defWindow = w;
    }

    /**
     * The colour is also applied to the topics list and text field when they exist, so it should
     * be set after they are attached; exceptions are ignored.
     */
    public void setBackColor(Color b) {

        backColor = b;
        try {
            setBackground(b);
            if (displayWindow != null) {
                displayWindow.setBackground(b);
            }
            if (textField != null) {
                textField.setBackground(b);
            }
        } catch (Exception e) {

        }
    }

    // section for customizing the related topics box
    public void setrtBoxTitle(String str) {
        rtBoxTitle = str;
    }

    public void setrtBoxOK(String str) {
        rtBoxOK = str;
    }

    public void setrtBoxCancel(String str) {
        rtBoxCancel = str;
    }

    public void setrtBoxPrompt(String str) {
        rtBoxPrompt = str;
    }

} // end tocPVTree
