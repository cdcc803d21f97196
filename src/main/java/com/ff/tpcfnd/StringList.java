/*
 * A Vector of strings that holds entered search keys. AddKeys splits a tab-separated string into
 * entries, AddString adds one entry or tokenizes it, and Lookup matches entries ignoring case.
 */
package com.ff.tpcfnd;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringBufferInputStream;
import java.util.Vector;

public class StringList extends Vector
{
	/**
	 * Empty pieces are kept, so "a\t\tb" gives "a", "", "b". A trailing tab adds nothing after the
	 * last piece, because the loop stops once the rest is empty.
	 */
	public void AddKeys( String enteredKeys )
	{
		int				diff;

		while (enteredKeys.length() > 0)
		{
			diff = enteredKeys.indexOf("\t");
			if (diff == -1)
			{
				// no tabs, so just put it in
				AddString( enteredKeys, false );
				return;
			}
			else
			{
				// extract and add to list
				AddString( enteredKeys.substring( 0,diff ), false );
				enteredKeys = enteredKeys.substring(diff+1);
			}
		}
	}

	public boolean Lookup( String theWord )
	{
		boolean	theFlag;
		int		i;

		theFlag = false;

		for (i=0; i < size(); i++)
		{
			if (theWord.equalsIgnoreCase( (String) elementAt(i) ))
			{
				theFlag = true;
				break;
			}
		}

		return theFlag;
	}


 	/**
 	 * With doLowCase false the string is added whole. Otherwise word tokens are added as read and
 	 * other tokens are skipped. A number loses everything from its last '.': 12 reads as 12.0 and
 	 * becomes "12", and 3.75 becomes "3".
 	 */
 	public void AddString( String theString, boolean doLowCase )
	{
		StreamTokenizer		st;
		StringBufferInputStream sbtos;
		String				theWord;
		int					i;

		if (doLowCase == false)
		{
			addElement( theString );
			return;
		}

		try {

			sbtos	= new StringBufferInputStream(theString);
			st		= new StreamTokenizer(sbtos);

			st.nextToken();
			while (st.ttype != StreamTokenizer.TT_EOF)
			{
				if (st.ttype == StreamTokenizer.TT_NUMBER)
				{
					theWord = String.valueOf(st.nval);
					i = theWord.lastIndexOf(".");
					AddString( theWord.substring(0, i), false );
				}
				else
					if (st.ttype == StreamTokenizer.TT_WORD)
						AddString( st.sval, false );

				st.nextToken();
			}

		} catch (IOException ex) {
			System.out.println("IO Error: "+ ex.getMessage());
		}
	}


	/**
	 * Returns "" for an index at or past the end instead of throwing.
	 */
	public String GetString( int index )
	{
		String returnString = "";

		if (index < size())
			returnString = (String) elementAt(index);

		return returnString;
	}
}
