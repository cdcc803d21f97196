/*
 * Applet that owns the search data and opens topic result dialogs. start builds a fresh word hash
 * and master file list with a WordListBuilder. ShowTopics and ShowKeyTopics close the last open
 * dialog and start a DialogThread, which calls back into ShowResults to build a DialogFrame and
 * load its titles. Choosing a topic comes back to ShowDocument, which closes that frame and shows
 * the page.
 */
package com.ff.tpcfnd;

import com.ff.search.FileList;
import com.ff.search.WordHash;
import com.ff.search.WordListBuilder;

import java.applet.Applet;
import java.awt.Graphics;
import java.net.URL;

public class TopicsFound extends Applet

{

	/**
	 * Static, so it is shared by all instances of this class loaded by the same class loader. Each
	 * new request disposes the dialog it points to.
	 */
	public static	DialogFrame	lastOpen;
	private			WordListBuilder	wlBuilder;
	/**
	 * Volatile so the spin loop in ShowKeyTopics sees another thread's write.
	 */
	public 			volatile boolean wordlist_built;
	public			WordHash wordHash;
	public			FileList masterFileList;

	private String	m_display		= "Display";
	private String	m_cancel		= "Cancel";
	private String	m_displayText	= "Click a Topic, then Click Display";
	private String	m_title			= "Topics Found";
	private String	m_datafile		= "";
	private String	m_mergedata		= "";

	private final String	PARAM_display			= "DisplayButton";
	private final String	PARAM_cancel			= "CancelButton";
	private final String	PARAM_displayText		= "DisplayText";
	private final String	PARAM_title				= "Title";
	private final String	PARAM_datafile			= "DataFile";
	private final String	PARAM_mergedata			= "MergeDataFile";


	DialogFrame frame;

	/**
	 * Same resolution and "file:/\\" repair as DialogFrame.MakeUrl, but against this applet's own
	 * document base.
	 */
	public URL MakeUrl( String theName )
	{
		URL		theURL = null;

		try
		{
			theURL = new URL(getDocumentBase(), theName);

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


	public void paint(Graphics g)
	{
		g.drawString("Created with Microsoft Visual J++ Version 1.1", 10, 20);
	}

	public String[][] getParameterInfo()
	{
		return new String[0][];
	}

	public void stop()
	{
	}

	public void destroy()
	{
	}

	/**
	 * Disposes the frame made by the most recent ShowResults call before opening targetTopic. A
	 * failure to open is only printed.
	 */
	public void ShowDocument( String targetTopic, String target )
	{
		URL				theURL = null;

		frame.dispose();

		try
		{
			theURL = MakeUrl( targetTopic );
			getAppletContext().showDocument( theURL, target );
		} catch (Exception ex) {
			System.out.println("Cannot open: "+targetTopic);
		}
	}

	public			DialogThread subThread;
	/**
	 * Calls System.gc after dropping the old thread reference, then starts a DialogThread in
	 * title/path mode.
	 */
	public void ShowTopics( String topics, String target )
	{
		// create a new thread
		System.out.println( topics );
		System.out.println( target );


		if (lastOpen != null)
			lastOpen.dispose();

		subThread = null;
		System.gc();
		subThread = new DialogThread( this, topics, target, false );
		subThread.start();
	}


	/**
	 * Both tables are replaced on every start, so a lookup never mixes data from two builds.
	 */
	public void start()
	{
		resize(0,0);

		// Key lookups wait again until the new builder has filled the fresh tables.
		wordlist_built = false;
		wordHash = new WordHash();
		masterFileList = new FileList();

		// A non-empty MergeDataFile takes precedence over DataFile and is passed with the merge
		// flag set.
		if 	(m_mergedata.length() == 0)
			wlBuilder = new WordListBuilder( this, m_datafile, wordHash, masterFileList, false );
		else
			wlBuilder = new WordListBuilder( this, m_mergedata, wordHash, masterFileList, true );

		wlBuilder.start();
	}

	public String getAppletInfo()
	{
		return	"Name: TopicsFound\r\n" +
				"Author: Sam Example\r\n" +
				"Created with Microsoft Visual J++ Version 1.1";
	}

	/**
	 * Called from DialogThread. The word tables are passed only for key lookup, since title/path
	 * parsing does not use them. Titles are then added on a ResultThread.
	 */
	public void ShowResults( String m_topics, String m_target, boolean doKeyLookup )
	{
		frame = new DialogFrame( m_title, this, m_display, m_cancel, m_displayText );
		lastOpen = frame;

		if (doKeyLookup)
		{
			frame.ShowDialog(m_topics, m_target, doKeyLookup, wordHash, masterFileList);
		}
		else
			frame.ShowDialog(m_topics, m_target, doKeyLookup, null, null);

		System.out.println( "Done Showing Dialog" );

		ResultThread displayThread = new ResultThread(frame);
		displayThread.start();
		System.out.println( "Really done" );
	}


	/**
	 * Each parameter replaces its default only when present and non-empty.
	 */
	public void init()
	{
		String	param;

		param = getParameter(PARAM_display);
		if (param != null)
			if (param.length() != 0)
				m_display = param;

		param = getParameter(PARAM_cancel);
		if (param != null)
			if (param.length() != 0)
				m_cancel = param;

		param = getParameter(PARAM_displayText);
		if (param != null)
			if (param.length() != 0)
				m_displayText = param;

		param = getParameter(PARAM_title);
		if (param != null)
			if (param.length() != 0)
				m_title = param;

		param = getParameter(PARAM_datafile);
		if (param != null)
			if (param.length() != 0)
				m_datafile = param;

		param = getParameter(PARAM_mergedata);
		if (param != null)
			if (param.length() != 0)
				m_mergedata = param;

		resize(0,0);
	}

	/**
	 * Like ShowTopics, but the DialogThread runs key lookup. The method does not return until
	 * wordlist_built is true.
	 */
	public void ShowKeyTopics( String topics, String target )
	{
		// create a new thread
		System.out.println( topics );
		System.out.println( target );

		if (lastOpen != null)
			lastOpen.dispose();

		// let's wait until the WordList has been built
		// Busy-waits on the calling thread until the word list is built, since key lookup reads
		// wordHash and masterFileList. There is no timeout.
		while ( wordlist_built == false )
			;


		subThread = null;
		System.gc();
		subThread = new DialogThread( this, topics, target, true );
		subThread.start();
	}

}
