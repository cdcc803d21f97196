/*
 * Shows a results dialog off the caller's thread after a half-second pause. The package-private
 * constructor serves TopicsFound and hands the topics to its ShowResults, with or without key
 * lookup. The public constructor instead builds its own DialogFrame for the given applet, parses
 * the tab-separated topics and starts loading titles.
 */
package com.ff.tpcfnd;

import java.applet.Applet;

public class DialogThread extends Thread
{
  TopicsFound topicsFound;
  String      topics;
  String      target;
  boolean     doKeyLookup;


  // used when the dialog is created by this thread itself
  boolean	fromIndex;
  String	dlgTitle;
  String	dispBtnStr;
  String	cancelBtnStr;
  String	dispStr;
  Applet	app;
  DialogFrame	dlgFrame;


  DialogThread( TopicsFound topicsFound, String topics, String target, boolean doKeyLookup )
  {
    this.topicsFound		= topicsFound;
    this.topics		= topics;
    this.target		= target;
    this.doKeyLookup = doKeyLookup;
    fromIndex		= false;
  }


  public DialogThread(String dlgTitle, Applet app, String dispBtnStr, String cancelBtnStr, String dispStr, String topics, String target)
  {
	fromIndex		= true;
	this.app		= app;
    this.dlgTitle	= dlgTitle;
    this.dispBtnStr	= dispBtnStr;
    this.cancelBtnStr= cancelBtnStr;
    this.dispStr	= dispStr;
    this.topics		= topics;
    this.target		= target;
  }


  public void run()
  {
    try
    {
      // If the pause is interrupted, the thread ends without showing any dialog.
      Thread.sleep( 500 );
	}
	catch (Exception e)
	{
      System.out.println( "sleep failure" );
      return;
	}

	if (fromIndex)
	{
		// create and show the dialog here
		dlgFrame = new DialogFrame(dlgTitle, app, dispBtnStr, cancelBtnStr, dispStr);
		dlgFrame.ShowDialog(topics, target);
		dlgFrame.FillResults();
	}
	else
	{
		// create and show the dialog from TopicsFound object
		topicsFound.ShowResults(topics, target, doKeyLookup);
	}

    stop();
  }
}
