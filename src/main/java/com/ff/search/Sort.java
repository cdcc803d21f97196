/*
 * Recursive quicksort over an inclusive index range: the middle element's title is the pivot, i
 * and j close in from both ends swapping out-of-place pairs, then each side of where they crossed
 * is sorted.
 */
package com.ff.search;

/**
 * Sorts a FileList in place by title, ignoring case.
 */
public class Sort
{
	FileList	files;

	public Sort(FileList files)
	{
		this.files = files;
	}

	public void QSortFiles(int low, int high)
	{
		int		i = low;
		int		j = high;
		String	pivot;

		if (low >= high)
			return;
		pivot = files.GetFile((low + high) / 2).fileTitle;
		while (i <= j)
		{
			while (files.GetFile(i).fileTitle.compareToIgnoreCase(pivot) < 0)
				i++;
			while (files.GetFile(j).fileTitle.compareToIgnoreCase(pivot) > 0)
				j--;
			if (i <= j)
			{
				Object	temp = files.elementAt(i);
				files.setElementAt(files.elementAt(j), i);
				files.setElementAt(temp, j);
				i++;
				j--;
			}
		}
		QSortFiles(low, j);
		QSortFiles(i, high);
	}
}
