/*
 * Wraps AppletHost so that each showDocument call is still passed on but is also kept in shown as
 * "url target", the form the tests compare against. page resolves a path against the hosted page,
 * and close stops the applet, destroys it and disposes its frame.
 */
import java.io.File;
import java.net.URL;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * Hosts an example page as AppletHost does, and records what the applet asks the browser to show.
 */
class RecordingHost extends AppletHost {
	Vector<String> shown = new Vector<> ();

	RecordingHost (String page) throws Exception {
		this (new File ("example", page).toURI ().toURL ());
	}

	RecordingHost (URL page) throws Exception {
		super (page);
	}

	public void showDocument (URL url, String target) {
		super.showDocument (url, target);
		shown.add (url + " " + target);
	}

	String page (String path) throws Exception {
		return new URL (page, path).toString ();
	}

	void close () {
		applet.stop ();
		applet.destroy ();
		frame.dispose ();
	}

	static void waitFor (BooleanSupplier done) throws Exception {
		// Polls at most 100 times, 50 ms apart, about five seconds in all, then checks once more
		// before failing.
		for (int i = 0; i < 100 && !done.getAsBoolean (); i++) Thread.sleep (50);
		if (!done.getAsBoolean ()) throw new AssertionError ("timed out");
	}
}
