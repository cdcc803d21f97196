package com.ff.search;

import com.ff.tpcfnd.StringList;

import java.net.URL;

/**
 * Finds the files that hold every word of a query.
 */
public class Lookup
{
	search		parent;
	FileList	urls = new FileList();

	public Lookup(search parent)
	{
		this.parent = parent;
	}

	public FileList GetUrls()
	{
		return urls;
	}

	/**
	 * Returns 0 for a blank query, 3 when nothing is left once stop words are dropped, 2 when no
	 * file holds all the words, and 1 with GetUrls() holding the matching files sorted by title.
	 * Words are compared in lower case.
	 */
	public int DoSearch(String files, WordHash wordHash, FileList masterFileList, String query, URL docBase, WordHash stopWords)
	{
		StringList	words = new StringList();
		FileIdList	found = null;

		urls = new FileList();
		if (query.trim().length() == 0)
			return 0;

		words.AddString(query, true);
		for (int i=0; i<words.size(); i++)
		{
			String	word = words.GetString(i);
			if (stopWords != null && stopWords.FindWord(word) != null)
				continue;

			WordObj	wObj = wordHash.FindWord(word);
			if (wObj == null)
				return 2;

			// keep the ids that every word so far has
			FileIdList	both = new FileIdList();
			for (int k=0; k<wObj.file_ids.size(); k++)
			{
				Object	id = wObj.file_ids.elementAt(k);
				if ((found == null || found.contains(id)) && !both.contains(id))
					both.addElement(id);
			}
			found = both;
		}
		if (found == null)
			return 3;

		for (int k=0; k<found.size(); k++)
		{
			FileObj	file = masterFileList.GetFile(((Integer) found.elementAt(k)).intValue());
			if (file != null)
				urls.AddFile(file.filePath, file.fileTitle, false);
		}
		if (urls.size() == 0)
			return 2;

		(new Sort(urls)).QSortFiles(0, urls.size()-1);
		return 1;
	}
}
