package com.ff.search;

/**
 * A page: its path relative to the document base, and its title.
 */
public class FileObj
{
	public String	filePath;
	public String	fileTitle;

	public FileObj(String path, String title)
	{
		filePath = path;
		fileTitle = title;
	}
}
