/*
 * Holds one word with its file ids. AddFileIds reads each tab-separated number as a Double,
 * truncates it to int and adds file_num.
 */
package com.ff.search;

public class WordObj
{
	public String			word;
	public FileIdList 	file_ids = new FileIdList();

	public WordObj(String w_word)
	{
		word = w_word;
	}
	public WordObj(String w_word, String ids)
	{
		word = w_word;
		AddFileIds(ids, 0);
	}
	public WordObj(String w_word, String ids, int file_num)
	{
		word = w_word;
		AddFileIds(ids, file_num);
	}

	public void AddFileIds(String ids, int file_num)
	{
		int		tab_indx = -1;
		String	num;
		Double	dNum;

		tab_indx = ids.indexOf("\t");
		while (tab_indx != -1)
		{
			num = ids.substring(0, tab_indx);
			ids = ids.substring(tab_indx+1);
			dNum = new Double(num);
			// With ids 3, 7 and 12 and file_num 100, the list gets 103, 107 and 112.
			file_ids.AddId(dNum.intValue()+file_num);
			tab_indx = ids.indexOf("\t");
		}

		if (ids.length() != 0)
		{
			dNum = new Double(ids);
			file_ids.AddId(dNum.intValue()+file_num);
		}
	}
}
