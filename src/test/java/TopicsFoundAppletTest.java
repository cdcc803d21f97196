/*
 * Calls ShowTopics and ShowKeyTopics through the host, waits for the DialogFrame that
 * TopicsFound.lastOpen refers to, and works its list and buttons. open clears lastOpen first, so a
 * dialog from an earlier test is never taken, and close disposes any dialog still open before
 * closing the host.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.ff.tpcfnd.DialogFrame;
import com.ff.tpcfnd.TopicsFound;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TopicsFoundAppletTest {
	RecordingHost host;
	TopicsFound applet;

	void open (String page) throws Exception {
		TopicsFound.lastOpen = null;
		host = new RecordingHost (page);
		applet = (TopicsFound) host.start ();
	}

	@AfterEach
	void close () {
		if (TopicsFound.lastOpen != null) TopicsFound.lastOpen.dispose ();
		host.close ();
	}

	DialogFrame dialog (int topics) throws Exception {
		// Waits until the current dialog has a List that holds the expected number of topics.
		RecordingHost.waitFor (() -> TopicsFound.lastOpen != null && list (TopicsFound.lastOpen) != null
			&& list (TopicsFound.lastOpen).getItemCount () == topics);
		return TopicsFound.lastOpen;
	}

	/**
	 * Returns the n-th direct child of the given type, counting from 0, or null; nested containers
	 * are not searched.
	 */
	static Component find (Container c, Class type, int n) {
		for (Component child : c.getComponents ()) {
			// n is decremented only on a match, so n = 1 gives the second Button, which is Cancel.
			if (type.isInstance (child) && n-- == 0) return child;
		}
		return null;
	}

	static List list (DialogFrame frame) {
		return (List) find (frame, List.class, 0);
	}

	@Test
	void showTopicsListsTitlesAndDisplayOpensThePage () throws Exception {
		open ("topics.html");
		// The first argument alternates titles and pages, separated by tabs; the second names the
		// target frame.
		host.call ("ShowTopics(\"Printing a Document\\tprint.htm\\tSaving Your Work\\tsave.htm\", \"main\")");
		DialogFrame frame = dialog (2);
		assertEquals ("Topics Found", frame.getTitle ());
		assertEquals (Arrays.asList ("Printing a Document", "Saving Your Work"), Arrays.asList (list (frame).getItems ()));
		list (frame).select (1);
		Button display = (Button) find (frame, Button.class, 0);
		assertEquals ("Display", display.getLabel ());
		display.dispatchEvent (new ActionEvent (display, ActionEvent.ACTION_PERFORMED, "Display"));
		assertEquals (Arrays.asList (host.page ("save.htm") + " main"), host.shown);
		assertFalse (frame.isDisplayable ());
	}

	@Test
	void aNewCallClosesTheOpenDialogAndCancelCloses () throws Exception {
		open ("topics.html");
		host.call ("ShowTopics(\"Introduction\\tintro.htm\", \"main\")");
		DialogFrame first = dialog (1);
		host.call ("ShowTopics(\"Opening Files\\topen.htm\\tSaving Your Work\\tsave.htm\", \"main\")");
		assertFalse (first.isDisplayable ());
		DialogFrame second = dialog (2);
		Button cancel = (Button) find (second, Button.class, 1);
		cancel.dispatchEvent (new ActionEvent (cancel, ActionEvent.ACTION_PERFORMED, "Cancel"));
		assertFalse (second.isDisplayable ());
		// Cancel closes the dialog without opening any page.
		assertTrue (host.shown.isEmpty ());
	}

	@Test
	void showKeyTopicsListsSortedTopicsWithoutRepeats () throws Exception {
		open ("topics.html");
		// Keywords are separated by tabs; the topics of printing and Files are joined, sorted and
		// listed once each, and nothing adds no topic.
		host.call ("ShowKeyTopics(\"printing\\tFiles\\tnothing\", \"main\")");
		DialogFrame frame = dialog (3);
		assertEquals (Arrays.asList ("Opening Files", "Printing a Document", "Saving Your Work"), Arrays.asList (list (frame).getItems ()));
		list (frame).select (0);
		list (frame).dispatchEvent (new ActionEvent (list (frame), ActionEvent.ACTION_PERFORMED, "Opening Files"));
		assertEquals (Arrays.asList (host.page ("open.htm") + " main"), host.shown);
	}

	@Test
	void showKeyTopicsReadsEveryMergedDataFile () throws Exception {
		open ("topics-merge.html");
		// An empty target makes the page open in _self.
		host.call ("ShowKeyTopics(\"files\", \"\")");
		DialogFrame frame = dialog (5);
		assertEquals (Arrays.asList ("Exporting Data", "Importing Data", "Opening Files", "Printing a Document", "Saving Your Work"),
			Arrays.asList (list (frame).getItems ()));
		list (frame).select (0);
		list (frame).dispatchEvent (new ActionEvent (list (frame), ActionEvent.ACTION_PERFORMED, "Exporting Data"));
		assertEquals (Arrays.asList (host.page ("sub/export.htm") + " _self"), host.shown);
	}

	@Test
	void resizingKeepsTheControlsInside () throws Exception {
		open ("topics.html");
		host.call ("ShowTopics(\"Introduction\\tintro.htm\", \"main\")");
		DialogFrame frame = dialog (1);
		// At 600x500 and then at 300x250, every control's bounds must lie within the frame's size;
		// each wait lets the layout catch up, seen when the list's width passes 450 or drops below
		// 300.
		frame.resize (600, 500);
		RecordingHost.waitFor (() -> list (frame).bounds ().width > 450);
		for (int size = 0; size < 2; size++) {
			Rectangle inside = new Rectangle (frame.size ());
			for (Component c : frame.getComponents ()) {
				assertTrue (inside.contains (c.bounds ()), c + " outside " + inside);
			}
			frame.resize (300, 250);
			RecordingHost.waitFor (() -> list (frame).bounds ().width < 300);
		}
	}
}
