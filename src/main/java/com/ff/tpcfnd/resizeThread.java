package com.ff.tpcfnd;

import java.awt.Dimension;

/**
 * While the frame is shown, hands each new size of it to the dialog's Resize; ends once the frame
 * is disposed.
 */
public class resizeThread extends Thread
{
	DialogFrame			frame;
	TopicsFoundDialog	dlg;

	resizeThread( DialogFrame frame, TopicsFoundDialog dlg )
	{
		this.frame	= frame;
		this.dlg	= dlg;
	}

	public void run()
	{
		Dimension	last = frame.size();

		while (frame.isDisplayable())
		{
			Dimension	d = frame.size();

			if (!d.equals( last ))
			{
				last = d;
				dlg.Resize( d.width, d.height );
			}
			try
			{
				sleep( 100 );
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
}
