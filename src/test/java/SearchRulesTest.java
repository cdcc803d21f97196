/*
 * Checks how WordObj offsets ids, how WordHash joins the entries of one word, and how MergeData
 * reads the merge file, all without a running applet.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.ff.search.MergeData;
import com.ff.search.WordHash;
import com.ff.search.WordObj;
import com.ff.tpcfnd.StringList;

import java.applet.Applet;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class SearchRulesTest {
	@Test
	void wordIdsAreOffsetAndMergedPerWord () {
		WordObj w = new WordObj ("print", "3\t10.0\t7", 5);
		// Ids 3, 10.0 and 7 each gain the offset 5 and give 8, 15 and 12; 10.0 is read as the
		// number 10.
		assertEquals (Arrays.asList (8, 15, 12), w.file_ids);
		WordHash hash = new WordHash ();
		hash.AddWord ("Print", "1", 0);
		hash.AddWord ("print", "2", 5);
		// Lookup ignores case, and the second add of the same word appends 2 + 5 = 7 to the first
		// entry's list.
		assertEquals (Arrays.asList (1, 7), hash.FindWord ("PRINT").file_ids);
		assertNull (hash.FindWord ("save"));
	}

	@Test
	void mergeDataGivesAbsoluteUrlsInOrderOrFalseForAMissingFile () throws Exception {
		RecordingHost host = new RecordingHost ("search.html");
		Applet applet = new Applet ();
		// With the host as its stub, the bare applet resolves merge.txt and the file names in it
		// against the example page.
		applet.setStub (host);
		StringList words = new StringList (), files = new StringList ();
		assertTrue (new MergeData (applet, "merge.txt").GetFTSDataFiles (words, files));
		assertEquals (Arrays.asList (host.page ("wordlist.txt"), host.page ("sub/wordlist.txt")), words);
		assertEquals (Arrays.asList (host.page ("filelist.txt"), host.page ("sub/filelist.txt")), files);
		StringList rto = new StringList ();
		assertFalse (new MergeData (applet, "missing.txt").GetRTODataFiles (rto));
		assertTrue (rto.isEmpty ());
	}
}
