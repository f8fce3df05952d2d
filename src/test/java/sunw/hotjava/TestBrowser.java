/*
 * Shared helpers for the browser tests. init starts the program once with a temporary user home,
 * page writes throwaway HTML files, and open and load push a URL into a window, then poll until
 * the page shows. Every wait goes through waitFor, which checks a condition every 50 ms and fails
 * the test after 15 seconds. Tests find applets, components and the program's saved files through
 * these helpers and through userHome.
 */
package sunw.hotjava;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import sunw.hotjava.remote.HotJavaFrame;
import sunw.hotjava.ui.EditorFrame;

/** Starts the browser as the remote service does, with a fresh user home, and drives its windows. */
public class TestBrowser {
    /**
     * Temporary user home, null until init runs; tests read the program's saved files under it.
     */
    public static File userHome;

    /** Initializes the program once per JVM (properties, security policy, doc: URLs). */
    public static synchronized void init() throws Exception {
	if (userHome == null) {
	    userHome = Files.createTempDirectory("hjuser").toFile();
	    // Must be set before initialization, so the program writes its files under the temporary
	    // home.
	    System.setProperty("user.home", userHome.getPath());
	    assertTrue(sunw.hotjava.remote.Globals.initFull());
	}
    }

    /** Writes html into a new file of a temp folder and returns its file: URL. */
    public static URL page(String name, String html) throws Exception {
	// A fresh folder for each call lets tests reuse a file name, as the two bug.html pages do.
	File dir = Files.createTempDirectory("hjpage").toFile();
	File f = new File(dir, name);
	try (FileWriter w = new FileWriter(f)) {
	    w.write(html);
	}
	return f.toURI().toURL();
    }

    /** Opens a new window and loads url into it. */
    public static EditorFrame open(URL url) throws Exception {
	init();
	HotJavaFrame f = new HotJavaFrame();
	f.setVisible(true);
	load(f, url);
	return f;
    }

    /** Loads url into the window and waits until it shows with its applets started. */
    public static void load(EditorFrame f, URL url) {
	// The wait also compares the URL, so a window still showing the previous document does not
	// satisfy it.
	f.push(url, false);
	waitFor("page " + url, () -> {
	    synchronized (f.win) {	// held while the view lays out a page and makes its applets
		return f.getDocument() != null && url.equals(f.getDocument().getURL()) && appletsActive(f);
	    }
	});
    }

    public static boolean appletsActive(EditorFrame f) {
	// An empty applet list counts as active, so pages without applets wait only for their URL.
	Vector v = f.win.getApplets();
	for (int i = 0; i < v.size(); i++)
	    if (!((Applet) v.elementAt(i)).isActive())
		return false;
	return true;
    }

    /** The page's applet of that class. */
    public static <T> T applet(EditorFrame f, Class<T> c) {
	Vector v = f.win.getApplets();
	for (int i = 0; i < v.size(); i++)
	    if (c.isInstance(v.elementAt(i)))
		return c.cast(v.elementAt(i));
	// fail throws, so the null return is never reached.
	fail("no " + c.getName() + " on the page");
	return null;
    }

    /** Adds every component inside c, depth first. */
    public static void components(Container c, Vector<Component> all) {
	// Pre-order: each component is added before its own children.
	for (Component k : c.getComponents()) {
	    all.add(k);
	    if (k instanceof Container)
		components((Container) k, all);
	}
    }

    public static void waitFor(String what, BooleanSupplier cond) {
	long end = System.currentTimeMillis() + 15000;
	// The condition is tried at least once before any timeout; if it throws, the exception goes to
	// the caller.
	while (!cond.getAsBoolean()) {
	    if (System.currentTimeMillis() > end)
		fail("timed out waiting for " + what);
	    try {
		Thread.sleep(50);
	    } catch (InterruptedException e) {
	    }
	}
    }
}
