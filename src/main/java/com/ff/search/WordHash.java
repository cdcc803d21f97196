package com.ff.search;

import java.util.Hashtable;

/**
 * Words keyed by their lower-case text, each with the ids of the files that hold it.
 */
public class WordHash extends Hashtable
{
	/**
	 * A word met again, as in a merge, gets the new ids added to its WordObj.
	 */
	public void AddWord(String word, String ids, int file_num)
	{
		WordObj		wObj = FindWord(word);

		if (wObj == null)
			put(word.toLowerCase(), new WordObj(word, ids, file_num));
		else
			wObj.AddFileIds(ids, file_num);
	}

	/**
	 * A word with no files, as a stop word.
	 */
	public void AddWord(String word)
	{
		put(word.toLowerCase(), new WordObj(word));
	}

	public WordObj FindWord(String word)
	{
		return (WordObj) get(word.toLowerCase());
	}
}
