/*
 * Holds the topic-results window. ShowDialog shows the frame, builds the controls through
 * TopicsFoundDialog and fills foundURLs, either by splitting a tab-separated title/path string or
 * by looking each entered key up in a word hash. LoadResults runs later on a ResultThread and
 * copies the titles into the list in foundURLs order, so a list row index is also an index into
 * foundURLs. handleEvent opens the selected entry's path on Display, list activation or Enter. It
 * does this through the owning TopicsFound applet when there is one, and otherwise through the
 * applet context.
 */
package com.ff.tpcfnd;

import com.ff.search.FileIdList;
import com.ff.search.FileList;
import com.ff.search.FileObj;
import com.ff.search.Sort;
import com.ff.search.WordHash;
import com.ff.search.WordObj;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Rectangle;
import java.net.URL;

public class DialogFrame extends Frame {

    TopicsFoundDialog	dlg;
    Applet		parent;
	String		m_topics;
	String		m_target;
    String		m_display;
    String		m_displayText;
    String		m_cancel;
    public StringList	titleList;
    public StringList	fileList;
	/**
	 * Rebuilt by every ParseTopics or LookupKeys call. Its element order must match the rows
	 * LoadResults adds, because handleEvent indexes it with the list's selected index.
	 */
	public FileList		foundURLs;
	/**
	 * Started at most once per frame by ShowDialog, and given both this frame and the dialog
	 * controls.
	 */
	public resizeThread resizeT;
	URL	result_url;


	public URL MakeUrl( String theName )
	{
		URL		theURL = null;

		try
		{
			theURL = new URL(parent.getDocumentBase(), theName);

			String s = theURL.toString();

			if (s.charAt(0) == 'f' &&
				s.charAt(1) == 'i' &&
				s.charAt(2) == 'l' &&
				s.charAt(3) == 'e')
			{
				// look at next character after 'file'
				s = s.substring(4);

				if (s.charAt(0) == ':')
					s = s.substring(1);

				if (s.charAt(0) == '/' &&
					s.charAt(1) == '\\' &&
					s.charAt(2) == '\\' &&
					s.charAt(3) != '/')
				{
					// Difficult case - *no* / character from URL.
					s = "file:/" + s;
					theURL = new URL(s);
				}
			}

		} catch (Exception ex) {
			System.out.println("Could not make URL: "+ex.getMessage());
		}

		return theURL;
	}


	public FileList GetURLs()
	{
		return foundURLs;
	}

	public void ShowDialog( String m_topics, String m_target )
	{
		ShowDialog(m_topics, m_target, false, null, null);
	}


	public StringList GetFiles()
	{
		return fileList;
	}

	/**
	 * dlg must exist before the resize thread starts and before handleEvent runs, since both use
	 * its controls. foundURLs is filled last, after the window is up, and its titles appear only
	 * when LoadResults runs afterwards.
	 */
	public void ShowDialog( String m_topics, String m_target,
					boolean doKeyLookup, WordHash wordHash, FileList masterFileList )
	{
		this.m_topics				= m_topics;
		this.m_target				= m_target;

		// Create color scheme
		setBackground( Color.lightGray );

		// Create dialog

		reshape(200,200,270,215);
		show();

		dlg = new TopicsFoundDialog(this);
		dlg.CreateControls(m_display, m_cancel, m_displayText);


		if (resizeT == null)
		{
			resizeT = new resizeThread(this, dlg);
			resizeT.start();
		}

		Rectangle	dlgRect;
		dlgRect		= bounds();
		resize(dlgRect.width + 1, dlgRect.height);

		if 	(doKeyLookup)
			LookupKeys( wordHash, masterFileList, m_topics );
		else
			ParseTopics( m_topics );
	}


	/**
	 * Appends every id of nextKeyFileIds, in order, to enteredKeysFirst through AddId. The second
	 * list is only read, so a word's own id list passed in here is not changed.
	 */
	public void CombineLists( FileIdList enteredKeysFirst, FileIdList nextKeyFileIds )
	{
		int			i;

		for (i=0; i < nextKeyFileIds.size(); i++)
		{
			enteredKeysFirst.AddId( (Integer) nextKeyFileIds.elementAt(i) );
		}
	}


	public String GetTarget()
	{
		return m_target;
	}


	/**
	 * Expects alternating title and path pieces separated by tabs. Example: "A\ta.htm\tB\tb.htm"
	 * adds (a.htm, A), then (b.htm, B) through the end-of-string branch. A string with no tab adds
	 * nothing, and a final title with no path after it ("A\ta.htm\tB") is dropped.
	 */
	public void ParseTopics( String m_topics )
	{
		String	thePath, theTitle;
		int		diff;

		foundURLs	= new FileList();

		diff	= m_topics.indexOf("\t");

		while (diff != -1)
		{
			theTitle	= m_topics.substring(0, diff);
			m_topics	= m_topics.substring(diff+1);
			diff		= m_topics.indexOf("\t");

			// we may have hit the end
			if (diff == -1)
			{
				if (m_topics.length() > 0)
					foundURLs.AddFile(m_topics, theTitle, false);
				return;
			}

			thePath		= m_topics.substring(0,diff);
			m_topics	= m_topics.substring(diff+1);

			foundURLs.AddFile(thePath, theTitle, false);
			diff		= m_topics.indexOf("\t");
		}
	}


	/**
	 * Titles load on a separate thread, so foundURLs must already be filled by ShowDialog.
	 */
	public void FillResults()
	{
		ResultThread resultThread = new ResultThread(this);
		resultThread.start();
	}


    public DialogFrame( String title, Applet parent, String display, String cancel, String displayText )
    {
        super(title);
        this.parent		= parent;
        m_display		= display;
        m_displayText	= displayText;
        m_cancel		= cancel;
    }


	/**
	 * Each title goes to the end of the list (position -1), so row i stays tied to foundURLs
	 * element i.
	 */
	public void LoadResults()
	{
		FileObj		fObj;
		int			i;

		System.out.println( foundURLs.size() );
		for (i=0; i < foundURLs.size(); i++)
		{
			fObj = (FileObj) foundURLs.elementAt(i);
			dlg.topicsFoundList.addItem( fObj.fileTitle, -1 );
		}

		System.out.println( "Done Adding Titles" );
	}


	public StringList GetTitles()
	{
		return	titleList;
	}


    /**
     * Returns true for the events it handles here and false for all others, so those pass on to
     * the default AWT handling.
     */
    public boolean handleEvent( Event evt )
    {

        switch ( evt.id )
        {
        case Event.WINDOW_DESTROY:
            dispose();
            return true;

        case Event.ACTION_EVENT:
            if ( evt.target == dlg.cancel )
            {
                dispose();
                return true;
            }
            else if ( evt.target == dlg.displayTopic || evt.target == dlg.topicsFoundList )
            {
				FileObj			fObj;
				int				i;
				URL				theURL = null;
				String			target;

				i = dlg.topicsFoundList.getSelectedIndex();

				// -1 means no row is selected; the action case then continues into the key-release
				// case below.
				if (i != -1)
				{
					// user selected one, so display it
					target = GetTarget();

					// An empty target falls back to "_self", which shows the document in the
					// current frame.
					if (target.length() == 0)
						target = "_self";

					fObj	= (FileObj) GetURLs().elementAt(i);

					if (fObj != null)
					{
						// TopicsFound.ShowDocument disposes the frame that applet last created;
						// the other branch disposes this frame itself.
						if ( parent instanceof TopicsFound )
							((TopicsFound) parent).ShowDocument( fObj.filePath, target );
						else
						{
							dispose();
							try
							{
								theURL = MakeUrl(fObj.filePath);
								parent.getAppletContext().showDocument( theURL, target );
							} catch (Exception ex) {
								System.out.println("Cannot open: "+fObj.filePath);
							}
						}
					}
					return true;
				}
            }
            // otherwise fall through and close the dialog


        case Event.KEY_RELEASE:

            // Reached both by key releases and by action events that found no selection. Only
            // Enter with a selected row opens a topic; everything else closes the frame.
            if (  evt.key == '\n' )
            {

				FileObj			fObj;
				int				i;
				URL				theURL = null;
				String			target;

				i = dlg.topicsFoundList.getSelectedIndex();

				if (i != -1)
				{
					// user selected one, so display it
					target = GetTarget();

					if (target.length() == 0)
						target = "_self";

					fObj	= (FileObj) GetURLs().elementAt(i);

					if (fObj != null)
					{
						if ( parent instanceof TopicsFound )
							((TopicsFound) parent).ShowDocument( fObj.filePath, target );
						else
						{
							dispose();
							try
							{
								theURL = MakeUrl(fObj.filePath);
								parent.getAppletContext().showDocument( theURL, target );
							} catch (Exception ex) {
								System.out.println("Cannot open: "+fObj.filePath);
							}
						}
					}
					return true;
				}
			}

            dispose();
            return true;

		default:
			return false;

        }
    }


	/**
	 * Splits m_topics on tabs into keys and collects, in key order, the file ids of each key found
	 * in enteredWordHash. Keys not in the hash contribute an empty list. Each id is then turned
	 * into a file through masterFileList, paths already present are skipped, and the result is
	 * sorted.
	 */
	public void LookupKeys( WordHash enteredWordHash, FileList masterFileList, String m_topics )
	{
		StringList	enteredKeys;
		FileIdList	tempList, thisKeyFileIds[];

		FileObj		fObj;

		int			i, nbrKeys;

		foundURLs		= new FileList();

		enteredKeys	 = new StringList();
		tempList	 = new FileIdList();

		enteredKeys.AddKeys( m_topics );

		nbrKeys			= enteredKeys.size();
		thisKeyFileIds  = new FileIdList[nbrKeys];

		for (i=0; i < nbrKeys; i++)
		{
			thisKeyFileIds[i] = new FileIdList();

			WordObj wObj	= enteredWordHash.FindWord((String) enteredKeys.elementAt(i));

			if (wObj == null)
			{
				// don't do anything for key, may be keyword
			}
			else
			{
				// got a match
				thisKeyFileIds[i] = wObj.file_ids;
			}
		}

		for (i=0; i < nbrKeys; i++)
			CombineLists(tempList, thisKeyFileIds[i]);

		// ids may repeat across keys; FindFile skips files already added

		for (i=0; i < tempList.size(); i++)
		{
			// Each file id is used directly as an element index into masterFileList.
			fObj = (FileObj) masterFileList.elementAt( (Integer) tempList.elementAt(i) );

			if (fObj != null)
			{
				if (foundURLs.FindFile( fObj.filePath ) == false)
					foundURLs.AddFile( fObj.filePath, fObj.fileTitle, false );
			}
		}

		// Sorting is skipped on an empty list, which avoids passing -1 as the upper bound.
		if 	(foundURLs.size() != 0)
			(new Sort(foundURLs)).QSortFiles(0, foundURLs.size()-1);

	}
}
