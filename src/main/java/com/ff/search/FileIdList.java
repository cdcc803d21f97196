package com.ff.search;

import java.util.Vector;

/**
 * File ids, as Integers, in the order they were added.
 */
public class FileIdList extends Vector
{
	public void AddId(int id)
	{
		addElement(new Integer(id));
	}
}
