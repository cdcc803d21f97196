/*
 * Runs on its own thread to fill the tables an applet searches with. run gets its word-list and
 * file-list names from the constructor or from MergeData, and reads each list over a URL relative
 * to the applet's document base. Tab-split word entries go into the shared WordHash, and file
 * entries go into the shared FileList. It then loads stop words if a stop-word file was named.
 * SetBuilt raises the flag the starting applet waits on, both at the end and on each early return.
 */
package com.ff.search;

import com.ff.tpcfnd.StringList;
import com.ff.tpcfnd.TopicsFound;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

public class WordListBuilder extends Thread
{
	/**
	 * Only one of search_parent and tf_parent is set, depending on the constructor used; parent
	 * holds that same object as an Applet, so document-base lookups work for both.
	 */
	search					search_parent;
	TopicsFound				tf_parent;
	Applet					parent;
	String					wordlist;
	String					filelist;
	String					mergefile;
	String					stopWordFile = "";
	WordHash				hashtable;
	WordHash				stopWords;
	FileList				masterfiles;
	/**
	 * True only with the related-topics constructor; it selects GetRTODataFiles, the single list
	 * split by a blank line, and tf_parent in SetBuilt.
	 */
	boolean				isRelTpcs;

	public WordListBuilder(search parent, String words, String files, WordHash hash, FileList master, WordHash stops, String stopFile)
	{
		search_parent = parent;
		this.parent = parent;
		wordlist = words;
		filelist = files;
		mergefile = "";
		hashtable = hash;
		masterfiles = master;
		stopWords = stops;
		stopWordFile = stopFile;
	}
	public WordListBuilder(search parent, String merge, WordHash hash, FileList master, WordHash stops, String stopFile)
	{
		search_parent = parent;
		this.parent = parent;
		wordlist = "";
		filelist = "";
		mergefile = merge;
		hashtable = hash;
		masterfiles = master;
		stopWords = stops;
		stopWordFile = stopFile;
	}
	// RTO Constructor
	public WordListBuilder(TopicsFound parent, String words, WordHash hash, FileList master, boolean mergeFileFlag)
	{
		tf_parent = parent;
		this.parent = parent;
		// With mergeFileFlag set, the name is read as a MergeData file; otherwise it is read as
		// one word list. stopWordFile keeps its empty default and stopWords stays null, so run
		// skips the stop-word step.
		if (mergeFileFlag)
		{
			wordlist = "";
			mergefile = words;
		}
		else
		{
			wordlist = words;
			mergefile = "";
		}
		filelist = "";
		hashtable = hash;
		masterfiles = master;
		isRelTpcs = true;
	}

	public URL MakeUrl(URL urlbase, String urlrel)
	{
		URL		url = null;

		try
		{
			url = new URL(urlbase, urlrel);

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
	public String MakeRelativePath(String fullpath, String basepath)
	{
		String		relpath;
		String		base = basepath;
		String		full = fullpath;
		char		sepchar = File.separatorChar;
		int			index = base.lastIndexOf(sepchar);
		if (index == -1)
			index = base.lastIndexOf('/');
		String		basestr = base.substring(0, index);
		int			pos = full.indexOf(basestr);
		if (pos == 0)
		{
			relpath = full.substring(basestr.length()+1);
			if (relpath.charAt(0) == sepchar || relpath.charAt(0) == '/')
				relpath = relpath.substring(1);
		}
		else
			relpath = full.substring(pos+1);

		return relpath;
	}
	public void run()
	{
		String					word = null;
		String					key = null;
		String					value = null;
		DataInputStream		buffr = null;
		DataInputStream		fileStream = null;
		int						filenum = 0;
		StringList				listWords = new StringList();
		StringList				listFiles = new StringList();

		// If the merge data cannot be read, this returns early with the tables left empty.
		if (mergefile.length() != 0)
		{
			MergeData				merge = new MergeData(parent, mergefile);

			System.out.println("Has Merge File: " + mergefile);
			if (!isRelTpcs)
			{
				if (merge.GetFTSDataFiles(listWords, listFiles) == false)
				{
					SetBuilt();
					return;
				}
			}
			else
			{
				if (merge.GetRTODataFiles(listWords) == false)
				{
					SetBuilt();
					return;
				}
			}
		}
		else
		{
			listWords.AddString(wordlist, false);
			listFiles.AddString(filelist, false);
		}

		// filenum counts every line of the file lists read so far, tabbed or not, and goes to
		// AddWord with each entry of the next word list. After a first file list of 120 lines, the
		// second word list's entries get 120.
		for (int k=0; k<listWords.size(); k++ )
		{
			URL			wordurl = null;
			URL			daturl = null;

			// Drops the previous list's references before asking for a collection, so that list's
			// stream and strings can be reclaimed.
			wordlist = null;
			buffr = null;
			fileStream = null;
			System.gc();
			wordlist = (String) listWords.elementAt(k);
			try
			{
				wordurl = new URL(parent.getDocumentBase(), wordlist);
			}
			catch (Exception e)
			{
				System.out.println("Cannot open: " + wordlist);
				// One bad URL ends the whole build.
				SetBuilt();
				return;
			}
			try
			{
				buffr = new DataInputStream(
							new BufferedInputStream(wordurl.openStream()));
				try
				{
					while ((word = buffr.readLine()) != null)
					{
						// In related-topics data a blank line ends the word entries; lines without
						// a tab are skipped.
						if (isRelTpcs && word.length() == 0)
							break;
						int		tabindx = word.indexOf("\t");
						if (tabindx != -1)
						{
							key = word.substring(0, tabindx);
							value = word.substring(tabindx+1);
							hashtable.AddWord(key, value, filenum);
						}
					}
					// Related-topics data reads on in this stream below.
					if (!isRelTpcs)
						buffr.close();
				}
				catch (Exception e)
				{
					System.out.println("IO Error7: " + e.getMessage());
				}
			}
			catch (IOException e)
			{
				System.out.println("IO Error8: " + e.getMessage());
			}
			// Related-topics data keeps its file entries after a blank line in the same word list
			if (isRelTpcs)
			{
				try
				{
					while ((word = buffr.readLine()) != null)
					{
						int		tabindx = word.indexOf("\t");
						if (tabindx != -1)
						{
							// A file entry has three tab-separated fields. The first is skipped,
							// the second is a path resolved against the list's own URL and stored
							// relative to the document base, and the rest is the value given to
							// AddFile.
							String	temp = word.substring(tabindx+1);
							tabindx = temp.indexOf("\t");
							if (tabindx != -1)
							{
								key = temp.substring(0, tabindx);
								value = temp.substring(tabindx+1);
								URL		url = MakeUrl(wordurl, key);
								String	relPath = MakeRelativePath(url.toString(), parent.getDocumentBase().toString());
								masterfiles.AddFile(relPath, value, true);
							}
						}
						filenum++;
					}
					buffr.close();
				}
				catch (Exception e)
				{
					System.out.println("IO Error9: " + e.getMessage());
				}
				// Related-topics lists have no separate file list to read.
				continue;
			}
			fileStream = null;
			System.gc();
			// Word list k pairs with file list k, so listFiles needs an entry at each index used
			// in listWords.
			filelist = (String) listFiles.elementAt(k);
			try
			{
				daturl = new URL(parent.getDocumentBase(), filelist);
			}
			catch (Exception e)
			{
				System.out.println("Cannot open: " + filelist);
				SetBuilt();
				return;
			}
			try
			{
				fileStream = new DataInputStream(
							new BufferedInputStream(daturl.openStream()));
				try
				{
					while ((word = fileStream.readLine()) != null)
					{
						int		tabindx = word.indexOf("\t");
						if (tabindx != -1)
						{
							String	temp = word.substring(tabindx+1);
							tabindx = temp.indexOf("\t");
							if (tabindx != -1)
							{
								key = temp.substring(0, tabindx);
								value = temp.substring(tabindx+1);
								URL		url = MakeUrl(daturl, key);
								String	relPath = MakeRelativePath(url.toString(), parent.getDocumentBase().toString());
								masterfiles.AddFile(relPath, value, true);
							}
						}
						filenum++;
					}
					fileStream.close();
				}
				catch (Exception e)
				{
					System.out.println("IO Error10: " + e.getMessage());
				}
			}
			catch (IOException e)
			{
				System.out.println("IO Error11: " + e.getMessage());
			}
		}

		// Stop words load before SetBuilt, so a waiting search already has them.
		if (stopWordFile != null  &&  stopWordFile.length() != 0)
		{
			MakeStopWordHash();
		}

		SetBuilt();
		System.out.println("Word Hash Complete");
	}

	/**
	 * Sets wordlist_built on the parent that started this builder, also when the build ends early.
	 */
	void SetBuilt()
	{
		if (isRelTpcs)
			tf_parent.wordlist_built = true;
		else
			search_parent.wordlist_built = true;
	}

	/**
	 * Adds each line of the stop-word file as it stands, empty lines included. A bad URL or a read
	 * error only prints a message and keeps whatever was added.
	 */
	public void MakeStopWordHash()
	{
		String					word = null;
		DataInputStream		buffr = null;

		System.gc();
		URL			wordurl = null;

		try
		{
			wordurl = new URL(parent.getDocumentBase(), stopWordFile);
		}
		catch (Exception e)
		{
			System.out.println("Cannot open: " + stopWordFile);
			return;
		}
		try
		{
			buffr = new DataInputStream(new BufferedInputStream(wordurl.openStream()));
			try
			{
				while ((word = buffr.readLine()) != null)
				{
					stopWords.AddWord(word);
				}
				buffr.close();
			}
			catch (Exception e)
			{
				System.out.println("IO Error12: " + e.getMessage());
			}
		}
		catch (IOException e)
		{
			System.out.println("IO Error13: " + e.getMessage());
		}
	}
}
