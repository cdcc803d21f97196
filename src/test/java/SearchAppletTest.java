/*
 * Drives the search applet on the example pages by setting the query field's text and then
 * dispatching an Enter key release or a Search button action. It reads back the result list and
 * the pages that RecordingHost recorded as opened. open must run before any helper, because the
 * helpers use host and applet; the @AfterEach close tears the host down. The tests cover matches,
 * no match, an invalid query, merged file sets, a restart and an unreadable merge file.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.ff.search.search;

import java.awt.Component;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SearchAppletTest {
	RecordingHost host;
	search applet;

	void open (String page) throws Exception {
		host = new RecordingHost (page);
		applet = (search) host.start ();
	}

	@AfterEach
	void close () {
		host.close ();
	}

	void pressEnter (String words) {
		applet.baseUI.searchWords.setText (words);
		Component field = applet.baseUI.searchWords;
		// Only a KEY_RELEASED is sent, so the search has to start on the release of Enter.
		field.dispatchEvent (new KeyEvent (field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
	}

	void pressSearch (String words) {
		applet.baseUI.searchWords.setText (words);
		applet.baseUI.searchExecute.dispatchEvent (new ActionEvent (applet.baseUI.searchExecute, ActionEvent.ACTION_PERFORMED, "Search"));
	}

	java.util.List<String> results () {
		return Arrays.asList (applet.baseUI.searchResults.getItems ());
	}

	void doubleClick (int row) {
		List list = applet.baseUI.searchResults;
		list.select (row);
		// An AWT List fires ACTION_PERFORMED on a double click, so selecting the row and
		// dispatching that event acts as one.
		list.dispatchEvent (new ActionEvent (list, ActionEvent.ACTION_PERFORMED, list.getItem (row)));
	}

	@Test
	void searchListsPagesHoldingAllWordsAndOpensOneInDefaultFrame () throws Exception {
		open ("search.html");
		pressEnter ("print the document");
		assertEquals (Arrays.asList ("Printing a Document"), results ());
		pressSearch ("Choose MENU");
		assertEquals (Arrays.asList ("Opening Files", "Printing a Document", "Saving Your Work"), results ());
		// Row 2 of the three sorted titles is Saving Your Work, so save.htm opens in the main
		// frame.
		doubleClick (2);
		assertEquals (Arrays.asList (host.page ("save.htm") + " main"), host.shown);
	}

	@Test
	void noMatchAndInvalidQueryShowTheirLines () throws Exception {
		open ("search.html");
		pressEnter ("print zebra");
		assertEquals (Arrays.asList ("No topics found for: print zebra"), results ());
		pressSearch ("the and");
		assertEquals (Arrays.asList ("\"the and\" is an Invalid Query"), results ());
		// A query of only spaces leaves the list empty, with no message line at all.
		pressSearch ("   ");
		assertEquals (0, results ().size ());
	}

	@Test
	void mergedFileSetsOffsetTheirIds () throws Exception {
		open ("search-merge.html");
		pressEnter ("files");
		assertEquals (Arrays.asList ("Exporting Data", "Importing Data", "Opening Files"), results ());
		// Row 1 is Importing Data, whose page lies under sub, so an id from the merged set maps to
		// that set's own file list.
		doubleClick (1);
		assertEquals (Arrays.asList (host.page ("sub/import.htm") + " main"), host.shown);
	}

	@Test
	void restartedAppletWaitsForItsReloadedLists () throws Exception {
		open ("search.html");
		pressEnter ("print the document");
		// Stopping and starting the applet reloads its lists, and the next search still has to
		// find the page once they are back.
		applet.stop ();
		applet.start ();
		pressEnter ("print the document");
		assertEquals (Arrays.asList ("Printing a Document"), results ());
	}

	@Test
	void unreadableMergeDataEndsTheBuildWithNoMatches (@TempDir File dir) throws Exception {
		File page = new File (dir, "search.html");
		Files.writeString (page.toPath (), "<applet code=\"com.ff.search.search\" width=300 height=260><param name=\"MergeDataFile\" value=\"missing.txt\"></applet>");
		host = new RecordingHost (page.toURI ().toURL ());
		applet = (search) host.start ();
		// The preemptive timeout fails the test if the search hangs, waiting for a build that
		// never ends, instead of reporting no matches.
		assertTimeoutPreemptively (Duration.ofSeconds (10), () -> pressEnter ("print"));
		assertEquals (Arrays.asList ("No Matches Found For: print"), results ());
	}
}
