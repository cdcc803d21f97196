package com.ff.search;

import com.ff.tpcfnd.StringList;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.URL;

/**
 * Reads a merge data file, relative to the applet's document base. Each line names one file set,
 * its fields tab separated, paths relative to the merge file:
 *   fts	wordlist	filelist
 *   rto	datafile
 *   toc	tocfile	mapfile
 *   index	indexfile	mapfile
 * The paths are handed back as absolute URLs, in file order.
 */
public class MergeData
{
	Applet	parent;
	String	mergeFile;

	public MergeData(Applet parent, String file)
	{
		this.parent = parent;
		mergeFile = file;
	}

	public boolean GetFTSDataFiles(StringList words, StringList files)
	{
		return GetDataFiles("fts", words, files);
	}

	public boolean GetRTODataFiles(StringList words)
	{
		return GetDataFiles("rto", words, null);
	}

	public boolean GetTocDataFiles(StringList xml, StringList maps)
	{
		return GetDataFiles("toc", xml, maps);
	}

	public boolean GetIndexDataFiles(StringList xml, StringList maps)
	{
		return GetDataFiles("index", xml, maps);
	}

	/**
	 * Returns false when the merge file cannot be read.
	 */
	boolean GetDataFiles(String kind, StringList first, StringList second)
	{
		String		line;
		int			fields = (second == null) ? 2 : 3;

		try
		{
			URL		mergeurl = new URL(parent.getDocumentBase(), mergeFile);
			DataInputStream	in = new DataInputStream(new BufferedInputStream(mergeurl.openStream()));

			while ((line = in.readLine()) != null)
			{
				StringList	entry = new StringList();
				entry.AddKeys(line);
				if (entry.size() >= fields && entry.GetString(0).equals(kind))
				{
					first.addElement(new URL(mergeurl, entry.GetString(1)).toString());
					if (second != null)
						second.addElement(new URL(mergeurl, entry.GetString(2)).toString());
				}
			}
			in.close();
		}
		catch (Exception e)
		{
			System.out.println("Cannot read merge data: " + mergeFile);
			return false;
		}
		return true;
	}
}
