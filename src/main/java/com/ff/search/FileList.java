package com.ff.search;

import java.util.Vector;

/**
 * A list of FileObj. The word lists' file ids are positions in the master list.
 */
public class FileList extends Vector
{
	/**
	 * fromDataFile is true for the entries read from a file list. Every call adds, so a file's
	 * position stays its number in the data files.
	 */
	public void AddFile(String path, String title, boolean fromDataFile)
	{
		addElement(new FileObj(path, title));
	}

	public boolean FindFile(String path)
	{
		for (int i=0; i<size(); i++)
		{
			if (GetFile(i).filePath.equals(path))
				return true;
		}
		return false;
	}

	/**
	 * Returns null for an index past the end.
	 */
	public FileObj GetFile(int index)
	{
		if (index < 0 || index >= size())
			return null;
		return (FileObj) elementAt(index);
	}
}
