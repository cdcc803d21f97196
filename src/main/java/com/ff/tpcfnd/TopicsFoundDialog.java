/*
 * Builds and places the controls of the results frame: a Display button, a Cancel button, the
 * topic list and a prompt label. Positions are given in dialog units through DialogLayout.
 * CreateControls runs once and sizes the parent to the layout. Resize lays the same controls out
 * again for a new size.
 */
package com.ff.tpcfnd;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;

public class TopicsFoundDialog
{
	//========================== Data Members ==============================

	Container     m_Parent;
	boolean       m_fInitialized;
	DialogLayout  m_Layout;

	//========================== Constructor ===============================

	public TopicsFoundDialog( Container  parent )
	{
		super();

		m_Parent = parent;
	}

	//========================== Controls ==================================

	Button		displayTopic;
	Button		cancel;
	List		topicsFoundList;
	Label		promptLabel;

	//========================== Public Methods ============================

	public boolean  CreateControls( String display, String cancel, String displayText )
	{
		// Returns false on a second call, so controls are never added twice.
		if  ( m_fInitialized || m_Parent == null )
		{
			return false;
		}

		if ( ! ( m_Parent instanceof Container ) )
			return false;

		Font	f;

		// Keeps the parent's font name and style but sets its size to 12 before the layout is
		// created.
		f = m_Parent.getFont();
		if ( f != null )
		{
			System.out.println( "Parent has font" );
			Font f2 = new Font(f.getName(), f.getStyle(), 12);
			m_Parent.setFont( f2 );
		}

		m_Layout = new DialogLayout( m_Parent, 270, 215 );

		m_Parent.setLayout( m_Layout );
		Dimension d = m_Layout.getDialogSize();
		Insets insets = m_Parent.insets();
		// Sizes the parent to the layout's size plus the parent's insets, so the border does not
		// shrink the client area.
		m_Parent.resize( insets.left + d.width + insets.right, insets.top + d.height + insets.bottom );

		Dimension u = m_Layout.GetDialogSizeInUnits();

		displayTopic = new Button( display );
		m_Parent.add( displayTopic );
		// Both buttons are 50 by 14 units. Display ends at u.width - 65, leaving 5 units before
		// Cancel at u.width - 60.
		m_Layout.setShape( displayTopic, u.width - 115, u.height - 18, 50, 14 );

		this.cancel = new Button( cancel );
		m_Parent.add( this.cancel );
		m_Layout.setShape( this.cancel, u.width - 60, u.height - 18, 50, 14 );

		topicsFoundList = new List();
		m_Parent.add( topicsFoundList );
		m_Layout.setShape( topicsFoundList, 10, 23, u.width - 20, u.height - 45 );

		promptLabel = new Label( displayText, Label.LEFT );
		m_Parent.add( promptLabel );
		m_Layout.setShape( promptLabel, 12, 9, u.width - 24, 8 );

		m_fInitialized = true;
		return true;
	}

	/**
	 * Keeps a 4-unit gap between the list bottom and the buttons: 23 + (u.height - 71) = u.height
	 * - 48, and the buttons start at u.height - 44. CreateControls uses offsets of 18 and 45
	 * instead, keeping the same gap.
	 */
	public void  Resize( int width, int height )
	{
		m_Layout.Resize( m_Parent, width, height );
		Dimension u = m_Layout.GetDialogSizeInUnits();

		m_Layout.setShape( displayTopic, u.width - 115, u.height - 44, 50, 14 );
		m_Layout.setShape( cancel, u.width - 60, u.height - 44, 50, 14 );
		m_Layout.setShape( topicsFoundList, 10, 23, u.width - 20, u.height - 71 );
		m_Layout.setShape( promptLabel, 12, 9, u.width - 24, 8 );
		m_Layout.layoutContainer( m_Parent );
	}
}
