/*
 * Stand-in for the browser and its Java plug-in, which host these applets and are not on these
 * machines. It does the host's part and no more:
 *
 *   java -cp target/classes AppletHost PAGE.html
 *
 * reads the page's first <applet> tag and its <param> tags, creates the applet with a stub and a
 * context, puts it in a Frame, calls init() and start(), and shows it. Page script calls are read
 * from standard input, one a line, written as in the page's script:
 *
 *   ShowTopics("Printing\tprint.htm\tSaving\tsave.htm", "main")
 *
 * showDocument prints "showDocument <url> <target>", which is where the browser would go.
 * Closing the window stops and destroys the applet and ends the program.
 */

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub, AppletContext {
	static final Pattern TAG = Pattern.compile ("<(applet|param)\\s([^>]*)>|</applet", Pattern.CASE_INSENSITIVE);
	static final Pattern ATTR = Pattern.compile ("(\\w+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	URL page;
	URL codeBase;
	Hashtable tag = new Hashtable ();
	Hashtable params = new Hashtable ();
	Hashtable streams = new Hashtable ();
	Applet applet;
	Frame frame;

	public static void main (String[] args) throws Exception {
		AppletHost host = new AppletHost (new File (args[0]).toURI ().toURL ());
		host.start ();
		BufferedReader in = new BufferedReader (new InputStreamReader (System.in));
		String line;
		while ((line = in.readLine ()) != null) {
			host.call (line);
		}
	}

	/**
	 * Reads the applet tag and its parameters from the page; names are matched ignoring case.
	 */
	public AppletHost (URL page) throws Exception {
		this.page = page;
		InputStream in = page.openStream ();
		String html = new String (in.readAllBytes (), "ISO-8859-1");
		in.close ();
		Matcher m = TAG.matcher (html);
		boolean inApplet = false;
		while (m.find ()) {
			if (m.group (1) == null) {
				if (inApplet) break;
			}
			else if (m.group (1).equalsIgnoreCase ("applet")) {
				if (inApplet) break;
				inApplet = true;
				tag = attributes (m.group (2));
			}
			else if (inApplet) {
				Hashtable p = attributes (m.group (2));
				if (p.get ("name") != null && p.get ("value") != null)
					params.put (((String) p.get ("name")).toLowerCase (), p.get ("value"));
			}
		}
		String base = (String) tag.get ("codebase");
		codeBase = new URL (page, base == null ? "." : base);
	}

	static Hashtable attributes (String text) {
		Hashtable attrs = new Hashtable ();
		Matcher m = ATTR.matcher (text);
		while (m.find ()) {
			String value = m.group (3) != null ? m.group (3) : m.group (4) != null ? m.group (4) : m.group (5);
			attrs.put (m.group (1).toLowerCase (), value);
		}
		return attrs;
	}

	/**
	 * Creates the applet, sizes it as the tag says, and starts it in a Frame.
	 */
	public Applet start () throws Exception {
		String code = ((String) tag.get ("code")).replace ('/', '.');
		if (code.endsWith (".class")) code = code.substring (0, code.length () - 6);
		applet = (Applet) Class.forName (code).getDeclaredConstructor ().newInstance ();
		applet.setStub (this);
		frame = new Frame (page.toString ()) {
			public boolean handleEvent (Event e) {
				if (e.id == Event.WINDOW_DESTROY) {
					applet.stop ();
					applet.destroy ();
					dispose ();
					System.exit (0);
				}
				return super.handleEvent (e);
			}
		};
		frame.setLayout (null);
		frame.add (applet);
		frame.addNotify ();
		int width = Integer.parseInt ((String) tag.get ("width"));
		int height = Integer.parseInt ((String) tag.get ("height"));
		applet.reshape (frame.insets ().left, frame.insets ().top, width, height);
		frame.resize (frame.insets ().left + width + frame.insets ().right, frame.insets ().top + height + frame.insets ().bottom);
		applet.init ();
		applet.start ();
		frame.show ();
		applet.validate ();
		return applet;
	}

	/**
	 * Calls the applet's public method named in a line of page script, with its String
	 * arguments; \t, \", \\ and \n escapes are understood.
	 */
	public Object call (String line) throws Exception {
		line = line.trim ();
		int open = line.indexOf ('(');
		if (open == -1) return null;
		String name = line.substring (0, open).trim ();
		Vector args = new Vector ();
		StringBuffer arg = null;
		for (int i = open + 1; i < line.length (); i++) {
			char c = line.charAt (i);
			if (arg == null) {
				if (c == '"') arg = new StringBuffer ();
			}
			else if (c == '\\' && i + 1 < line.length ()) {
				c = line.charAt (++i);
				arg.append (c == 't' ? '\t' : c == 'n' ? '\n' : c);
			}
			else if (c == '"') {
				args.addElement (arg.toString ());
				arg = null;
			}
			else arg.append (c);
		}
		Method[] methods = applet.getClass ().getMethods ();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName ().equals (name) && methods[i].getParameterCount () == args.size ()) {
				return methods[i].invoke (applet, args.toArray ());
			}
		}
		System.out.println ("No method " + name + " with " + args.size () + " arguments");
		return null;
	}

	// AppletStub
	public boolean isActive () {
		return applet != null;
	}
	public URL getDocumentBase () {
		return page;
	}
	public URL getCodeBase () {
		return codeBase;
	}
	public String getParameter (String name) {
		return (String) params.get (name.toLowerCase ());
	}
	public AppletContext getAppletContext () {
		return this;
	}
	/**
	 * The applet has already taken the new size; the page around it stays as it is.
	 */
	public void appletResize (int width, int height) {
	}

	// AppletContext
	public AudioClip getAudioClip (URL url) {
		return null;
	}
	public Image getImage (URL url) {
		return Toolkit.getDefaultToolkit ().getImage (url);
	}
	public Applet getApplet (String name) {
		return null;
	}
	public Enumeration getApplets () {
		Vector v = new Vector ();
		v.addElement (applet);
		return v.elements ();
	}
	public void showDocument (URL url) {
		showDocument (url, "_self");
	}
	public void showDocument (URL url, String target) {
		System.out.println ("showDocument " + url + " " + target);
	}
	public void showStatus (String status) {
		System.out.println ("status: " + status);
	}
	public void setStream (String key, InputStream stream) {
		streams.put (key, stream);
	}
	public InputStream getStream (String key) {
		return (InputStream) streams.get (key);
	}
	public Iterator getStreamKeys () {
		return streams.keySet ().iterator ();
	}
}
