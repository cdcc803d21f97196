package com.ff.tpcfnd;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Places components by dialog units: a horizontal unit is a quarter of the average character
 * width and a vertical unit an eighth of the character height of the container's font.
 */
public class DialogLayout implements LayoutManager
{
	Container	m_Parent;
	Dimension	m_Units;
	Hashtable	m_Shapes = new Hashtable();

	// Its width over 52 is the font's average character width.
	static final String	ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	public DialogLayout( Container parent, int widthUnits, int heightUnits )
	{
		m_Parent = parent;
		m_Units = new Dimension( widthUnits, heightUnits );
	}

	FontMetrics getMetrics()
	{
		Font	f = m_Parent.getFont();

		if (f == null)
			f = new Font( "Dialog", Font.PLAIN, 12 );
		return m_Parent.getFontMetrics( f );
	}

	int xPixels( FontMetrics fm, int units )
	{
		return units * fm.stringWidth( ALPHABET ) / (52 * 4);
	}

	int yPixels( FontMetrics fm, int units )
	{
		return units * fm.getHeight() / 8;
	}

	/**
	 * The size in pixels, without the container's insets.
	 */
	public Dimension getDialogSize()
	{
		FontMetrics	fm = getMetrics();

		return new Dimension( xPixels( fm, m_Units.width ), yPixels( fm, m_Units.height ) );
	}

	public Dimension GetDialogSizeInUnits()
	{
		return new Dimension( m_Units );
	}

	/**
	 * Takes a new size in pixels.
	 */
	public void Resize( Container parent, int width, int height )
	{
		FontMetrics	fm = getMetrics();

		m_Units = new Dimension( width * 52 * 4 / fm.stringWidth( ALPHABET ), height * 8 / fm.getHeight() );
	}

	public void setShape( Component comp, int x, int y, int width, int height )
	{
		m_Shapes.put( comp, new Rectangle( x, y, width, height ) );
	}

	public void addLayoutComponent( String name, Component comp )
	{
	}

	public void removeLayoutComponent( Component comp )
	{
		m_Shapes.remove( comp );
	}

	public Dimension preferredLayoutSize( Container parent )
	{
		Dimension	d = getDialogSize();
		Insets		insets = parent.insets();

		return new Dimension( insets.left + d.width + insets.right, insets.top + d.height + insets.bottom );
	}

	public Dimension minimumLayoutSize( Container parent )
	{
		return preferredLayoutSize( parent );
	}

	public void layoutContainer( Container parent )
	{
		FontMetrics	fm = getMetrics();
		Insets		insets = parent.insets();

		for (int i=0; i < parent.countComponents(); i++)
		{
			Component	comp = parent.getComponent(i);
			Rectangle	r = (Rectangle) m_Shapes.get( comp );

			if (r != null)
				comp.reshape( insets.left + xPixels( fm, r.x ), insets.top + yPixels( fm, r.y ), xPixels( fm, r.width ), yPixels( fm, r.height ) );
		}
	}
}
