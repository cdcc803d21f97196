/*
 * Search applet front end. init reads the parameters and builds the controls. start creates fresh
 * word, file and stop-word tables and hands them to a WordListBuilder thread. handleEvent waits
 * for the builder's flag, runs the query through one shared Lookup and lists the matched titles.
 * Picking a listed title opens that file's URL in the configured target frame.
 */
package com.ff.search;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.net.URL;

public class search extends Applet implements Runnable
{

	private Thread			m_search;
	private Lookup			searcher;
	public BaseSearchUI	baseUI;
	private WordListBuilder		wlBuilder;

	/**
	 * The builder thread writes this through SetBuilt and handleEvent polls it; volatile makes
	 * that write visible to the event thread.
	 */
	public volatile boolean	wordlist_built;
	public WordHash		wordHash;
	public FileList		masterFileList;
	public WordHash		stopWordHash;

	/**
	 * These defaults hold unless init finds a non-empty parameter under the matching PARAM_ name.
	 * A non-empty m_mergedata replaces the word and file lists as the builder's source.
	 */
	private String	m_files = "filelist.txt";
	private String	m_words = "wordlist.txt";
	private String	m_frame = "_self";
	private String	m_searchbutton = "Search...";
	private String	m_resultstext = "Search Results:";
	private String	m_nomatches = "No Matches Found For:";
	private String	m_mergedata = "";
	private String	m_stopwordfile = "";

    private final String	PARAM_files = "filelist";
    private final String	PARAM_words = "wordlist";
    private final String	PARAM_frame = "defaultFrame";
    private final String	PARAM_searchbutton = "SearchButton";
    private final String	PARAM_resultstext = "ResultsText";
    private final String	PARAM_nomatches = "NoMatches";
    private final String	PARAM_mergedata = "MergeDataFile";
    private final String	PARAM_stopwordfile = "StopWordFile";

	private boolean		m_fStandAlone;

	/**
	 * Clearing m_search lets the next start build new tables.
	 */
	public void stop()
	{
		if (m_search != null)
		{
			m_search.stop();
			m_search = null;
		}
	}

	/**
	 * Rewrites single-slash file URLs with backslashes the same way WordListBuilder.MakeUrl does,
	 * but relative to this applet's document base; returns null if the URL cannot be built.
	 */
	public URL MakeUrl(String path)
	{
		URL		url = null;

		try
		{
			url = new URL(getDocumentBase(), path);

			String	checkurl = url.toString();
			if ((checkurl.charAt(0) == 'f') && (checkurl.charAt(1) == 'i') && (checkurl.charAt(2) == 'l') && (checkurl.charAt(3) == 'e'))
			{
				String	testfile = checkurl.substring(4);
				if (testfile.charAt(0) == ':')
					testfile = testfile.substring(1);
				if (testfile.charAt(0) == '/' && testfile.charAt(1) == '\\' && testfile.charAt(2) == '\\' && testfile.charAt(3) != '/')
				{
					checkurl = "file:/" + testfile;
					url = new URL(checkurl);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Could not make URL: " + e.getMessage());
		}

		return url;
	}
	public void paint(Graphics g)
	{
		super.paint(g);
	}
	public boolean mouseUp(Event evt, int x, int y)
	{
		return true;
	}
    public String[][] getParameterInfo()
    {
        String[][]	info =
        {
                    { PARAM_files,		"String", "file name for file list"		},
                    { PARAM_words,		"String", "file name for word list" 	},
                    { PARAM_frame,		"String", "target frame" 	},
        };
        return info;
    }
	public void destroy()
	{
	}
	public void resize(int x, int y)
	{
		// A request of exactly 2048 by 2048 is ignored and the current size kept; any other size
		// is applied and the layout redone.
		if (x == 2048 && y == 2048)
			return;
		super.resize(x, y);
		layout();
		validate();
	}
	public BaseSearchUI GetUI()
	{
		return baseUI;
	}

	public void start()
	{
		// Runs only when no thread is recorded, so repeated start calls without a stop in between
		// keep the existing tables.
		if (m_search == null)
		{
			m_search = new Thread(this);
			m_search.start();

			// Searches wait again until the new builder has filled the fresh tables.
			wordlist_built = false;
			wordHash = new WordHash();
			masterFileList = new FileList();
			stopWordHash = new WordHash();

			// An empty m_mergedata picks the constructor that reads m_words with m_files;
			// otherwise the merge file names the lists.
			if (m_mergedata.length() == 0)
				wlBuilder = new WordListBuilder(this, m_words, m_files, wordHash, masterFileList, stopWordHash, m_stopwordfile);
			else
				wlBuilder = new WordListBuilder(this, m_mergedata, wordHash, masterFileList, stopWordHash, m_stopwordfile);
			wlBuilder.start();
		}
	}
	
	public String getAppletInfo()
	{
		return	"Name: Sample Vendor's FTSearch\r\n" +
				"Author: Pat Example\r\n" +
				"Created with Microsoft Visual J++ Version 1.1";
	}
	public boolean mouseDown(Event evt, int x, int y)
	{
		return true;
	}
	public void run()
	{
	}
	/**
	 * Each parameter replaces its default only when present and non-empty. The controls are built
	 * after that, because CreateControls takes the button and results text and the applet's
	 * current bounds.
	 */
	public void init()
	{
		String	paramVal;

		if ((paramVal = getParameter(PARAM_files)) != null &&
												paramVal.length() != 0)
			m_files = paramVal;
		if ((paramVal = getParameter(PARAM_words)) != null &&
												paramVal.length() != 0)
			m_words = paramVal;
		if ((paramVal = getParameter(PARAM_frame)) != null &&
												paramVal.length() != 0)
			m_frame = paramVal;
		if ((paramVal = getParameter(PARAM_searchbutton)) != null &&
												paramVal.length() != 0)
			m_searchbutton = paramVal;
		if ((paramVal = getParameter(PARAM_resultstext)) != null &&
												paramVal.length() != 0)
			m_resultstext = paramVal;
		if ((paramVal = getParameter(PARAM_nomatches)) != null &&
												paramVal.length() != 0)
			m_nomatches = paramVal;
		if ((paramVal = getParameter(PARAM_mergedata)) != null &&
												paramVal.length() != 0)
			m_mergedata = paramVal;
		if ((paramVal = getParameter(PARAM_stopwordfile)) != null &&
												paramVal.length() != 0)
			m_stopwordfile = paramVal;

		baseUI = new BaseSearchUI(this);

		Rectangle area = bounds();
		baseUI.CreateControls(area.width, area.height, m_searchbutton, m_resultstext);

		setBackground(Color.lightGray);
	}
	public boolean handleEvent(Event evt)
	{
		switch (evt.id)
		{
			case Event.KEY_RELEASE:
			{
				// Only Enter runs a search. Other key releases return false.
				if (evt.key == Event.ENTER)
				{
					baseUI.searchResults.clear();
					// One Lookup is made on the first search and kept, because selecting a result
					// later reads its last GetUrls list.
					if (searcher == null)
						searcher = new Lookup(this);
					String query = baseUI.searchWords.getText();

					// Spins until the builder raises wordlist_built, so DoSearch runs on the
					// tables the builder finished with.
					while (!wordlist_built)
						;

					// DoSearch results: 0 makes handleEvent return false, 2 shows the no-matches
					// text with the query, 3 reports an invalid query, and any other value lists
					// each matched file's title in GetUrls order.
					int m = searcher.DoSearch(m_files, wordHash, masterFileList, query, getDocumentBase(), stopWordHash);
					if (m != 0)
					{
						if (m == 2)
						{
							System.out.println("No Matches Found");
							baseUI.searchResults.addItem(m_nomatches + " " + query, -1);
						}
						else if (m == 3)
						{
							System.out.println("Invalid Query");
							baseUI.searchResults.addItem("\"" + query + "\"" + " is an Invalid Query", -1);
						}
						else
						{
							FileObj	file = null;
							for (int q=0; q<searcher.GetUrls().size(); q++)
							{
								file = searcher.GetUrls().GetFile(q);
								baseUI.searchResults.addItem(file.fileTitle);
							}
						}
						return true;
					}
				}
				break;
			}
			case Event.ACTION_EVENT:
			{
				if (evt.target == baseUI.searchExecute)
				{
					baseUI.searchResults.clear();
					if (searcher == null)
						searcher = new Lookup(this);
					String query = baseUI.searchWords.getText();

					while (!wordlist_built)
						;

					int m = searcher.DoSearch(m_files, wordHash, masterFileList, query, getDocumentBase(), stopWordHash);
					// This break leaves the switch, so a result of 0 returns false here as in the
					// Enter case.
					if (m == 0)
						break;
					if (m == 2)
					{
						System.out.println("No Matches Found");
						baseUI.searchResults.addItem(m_nomatches + " " + query, -1);
					}
					else if (m == 3)
					{
						System.out.println("Invalid Query");
						baseUI.searchResults.addItem("\"" + query + "\"" + " is an Invalid Query", -1);
					}
					else
					{
						FileObj	file = null;
						for (int q=0; q<searcher.GetUrls().size(); q++)
						{
							file = searcher.GetUrls().GetFile(q);
							baseUI.searchResults.addItem(file.fileTitle);
						}
					}
				}
				else if (evt.target == baseUI.searchResults)
				{
					// The selected row index goes straight into the last search's GetUrls list, so
					// rows must follow that list's order.
					int nItem = baseUI.searchResults.getSelectedIndex();

					if (searcher != null && nItem != -1)
					{
						URL		url = null;
						String	file = null;
						FileObj	fileobj = null;

						fileobj = searcher.GetUrls().GetFile(nItem);
						if (fileobj != null)
						{
							try
							{
								url = MakeUrl(fileobj.filePath);
								// m_frame, _self unless set, names the frame that showDocument
								// targets.
								getAppletContext().showDocument(url, m_frame);
							}
							catch (Exception e)
							{
								System.out.println("Cannot open: " + fileobj.filePath);
							}
						}
					}
				}

				return true;
			}
			case Event.LIST_SELECT:
				return true;
		}
		return false;
	}
	public void reshape(int x, int y, int w, int h)
	{
		// The same 2048 by 2048 request is ignored here as in resize.
		if (w == 2048 && h == 2048)
			return;
		super.reshape(x, y, w, h);
	}
}
