/*
 * Holds the process-wide state every part of the browser reads through static members: properties
 * and localized texts loaded once by initProperties, the handlers and policy installed once by
 * initSystem, a registry of named Observables, and a record of suspendable thread groups. Values
 * read through System.getProperty reflect the loaded files only after initProperties, because it
 * replaces the system properties. frm stays null until initSystem has run outside a headless VM.
 * The remaining methods are stateless helpers that turn typed text, property values and names into
 * URLs, colors, fonts and images.
 */
package sunw.hotjava.misc;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Properties;
import java.util.Vector;

import sun.misc.MessageUtils;

import sunw.hotjava.ui.ConfirmDialog;

/**
 * The browser's shared state: its properties, localized texts, observables and small helpers.
 */
public class Globals {
    /** The browser's properties; initProperties also makes them the system properties. */
    public static BrowserProperties props;
    /** Localized texts from lib/hjResourceBundle[_language].properties. */
    public static LocalProperties localProps = new LocalProperties();
    /** The parent frame of security dialogs. */
    public static Frame frm;

    /**
     * Null until setQuitHandler is called, and quit then ends the VM directly.
     */
    private static QuitHandler quitHandler;
    /**
     * Maps a name to an Observable, and adding under a name already used replaces the earlier one.
     */
    private static Hashtable observables = new Hashtable();
    /**
     * Holds the thread groups recorded by allowSuspension. contains and removeElement compare with
     * equals, which for ThreadGroup is identity.
     */
    private static Vector suspendable = new Vector();
    private static boolean expensiveLoading = true;
    /**
     * Set only after initSystem has installed everything, so a call that throws part way leaves it
     * false and a later call tries again.
     */
    private static boolean systemDone = false;

    /** What a program does when the user quits. */
    public interface QuitHandler {
	void startQuitAction();
	void quitAction();
    }

    /** Localized texts: handleGetString gives null, or the default, when a key is missing. */
    public static class LocalProperties extends Properties {
	public String handleGetString(String key) {
	    return getProperty(key);
	}
	public String handleGetString(String key, String dflt) {
	    return getProperty(key, dflt);
	}
    }

    public static String getHotJavaHome() {
	return System.getProperty("hotjava.home", "/usr/dt/appconfig/hotjava");
    }

    /** The user's state folder, <user.home>/.hotjava, created on demand. */
    public static File getUserDir() {
	// user.home is read from the system properties, so after initProperties it may come from
	// lib/properties or the user's saved file.
	File d = new File(System.getProperty("user.home"), ".hotjava");
	if (!d.isDirectory())
	    d.mkdirs();
	return d;
    }

    /**
     * Loads lib/properties (system properties given to the program win over them), then the
     * user's saved properties over them, installs the result as the system properties and
     * loads the localized texts.
     */
    public static synchronized void initProperties() throws IOException {
	// Only the first successful call loads anything. props is assigned last, so a call that throws
	// on a missing file leaves it null and the next call starts over.
	if (props != null)
	    return;
	String home = getHotJavaHome();
	Properties base = new Properties();
	load(base, new File(home, "lib" + File.separator + "properties"));
	// Copying the running system properties in after the file makes values given on the command
	// line win over lib/properties.
	base.putAll(System.getProperties());
	// The content-type table defaults to a file in the user's folder only when neither source
	// names one, and getUserDir creates that folder as a side effect.
	if (base.getProperty("content.types.user.table") == null)
	    base.put("content.types.user.table",
		     new File(getUserDir(), "content-types.properties").getPath());
	BrowserProperties p = new BrowserProperties(base);
	File user = EditorProperties.getUserFile();
	// A missing user file is skipped, but a missing lib/properties or base resource bundle throws
	// IOException out of initProperties.
	if (user.exists())
	    load(p, user);

	LocalProperties l = new LocalProperties();
	File lib = new File(home, "lib");
	load(l, new File(lib, "hjResourceBundle.properties"));
	// The language bundle is loaded into the same object after the base one, so its keys replace
	// base texts and keys it lacks keep the base text. user.language comes from p, which includes
	// the system properties copied in above.
	File lang = new File(lib, "hjResourceBundle_" + p.getProperty("user.language") + ".properties");
	if (lang.exists())
	    load(l, lang);
	localProps = l;
	props = p;
	// Replacing the system properties makes every later System.getProperty call, including those
	// in this class, see the merged values.
	System.setProperties(p);
    }

    /**
     * Closes the stream even when parsing fails, and the exception still reaches the caller.
     */
    private static void load(Properties p, File f) throws IOException {
	InputStream in = new FileInputStream(f);
	try {
	    p.load(in);
	} finally {
	    in.close();
	}
    }

    /**
     * Installs what the running program needs: the doc: URL handler, the SSL trust decider, the
     * dialog parent frame and the security policy.
     */
    public static synchronized void initSystem(boolean verbose) {
	if (systemDone)
	    return;
	try {
	    // The URL class accepts a stream handler factory only once per VM and throws an Error on a
	    // second call, which is swallowed here.
	    URL.setURLStreamHandlerFactory(new DocURLConnection.Factory());
	} catch (Error e) {
	    // a factory is already set (a second program in this VM)
	}
	sunw.hotjava.security.TrustDeciderManager.install(new sunw.hotjava.security.SSLTrustUI());
	// In a headless VM no frame is made and frm stays null, so dialogs parented on it have no
	// owner.
	if (!java.awt.GraphicsEnvironment.isHeadless())
	    frm = new Frame();
	// The security manager goes in last, so the factory call above is not subject to its
	// checkSetFactory test.
	System.setSecurityManager(new sunw.hotjava.security.SecurityPolicy());
	systemDone = true;
	if (verbose)
	    System.err.println("Globals: doc: handler, trust decider and security policy installed");
    }

    public static void setQuitHandler(QuitHandler h) {
	quitHandler = h;
    }

    /** Quits, after asking when the property quitConfirmation is "true". */
    public static void quit() {
	// Only the exact string "true" makes it ask, and an unconfirmed dialog returns here with
	// nothing else done.
	if ("true".equals(System.getProperty("quitConfirmation"))) {
	    ConfirmDialog d = new ConfirmDialog("quit.confirm", frm, 2);
	    d.show();
	    if (!d.isConfirmed())
		return;
	}
	// Without a handler the VM exits and the handler calls below are never reached.
	if (quitHandler == null)
	    System.exit(0);
	// startQuitAction always runs before quitAction.
	quitHandler.startQuitAction();
	quitHandler.quitAction();
    }

    public static void addObservable(String name, Observable o) {
	observables.put(name, o);
    }

    /**
     * Returns null for a name never added.
     */
    public static Observable getObservable(String name) {
	return (Observable)observables.get(name);
    }

    /**
     * A typed address as a URL string: URLs with a scheme stay, absolute paths get "file:",
     * anything else is taken for a host name and gets "http://".
     */
    public static String canonicalize(String s) {
	// Null stays null, and surrounding blanks are trimmed before any test.
	if (s == null)
	    return null;
	s = s.trim();
	int colon = s.indexOf(':');
	// Requiring the colon past index 1 keeps a one-letter prefix such as the drive in
	// "C:\tmp\a.gif" from counting as a scheme. That text then reaches the absolute-path test and,
	// on Windows, becomes "file:C:/tmp/a.gif".
	if (colon > 1) {
	    String scheme = s.substring(0, colon);
	    // A scheme must start with a letter and go on with letters, digits, '+', '-' or '.'. "my
	    // host:x" fails on the blank and is treated as a host.
	    boolean isScheme = Character.isLetter(scheme.charAt(0));
	    for (int i = 1; isScheme && i < colon; i++) {
		char c = scheme.charAt(i);
		isScheme = Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.';
	    }
	    // "host:8080/x" is a host with a port, not a scheme
	    int end = colon + 1;
	    while (end < s.length() && Character.isDigit(s.charAt(end)))
		end++;
	    boolean port = end > colon + 1 && (end == s.length() || s.charAt(end) == '/');
	    if (isScheme && !port)
		return s;
	}
	// A leading '/' counts as absolute on every platform, and separators become '/' so a Windows
	// path forms a usable file: URL.
	if (s.startsWith("/") || new File(s).isAbsolute())
	    return "file:" + s.replace(File.separatorChar, '/');
	// Anything left, such as "host/a", is taken for an http address.
	return "http://" + s;
    }

    /** A color property: "#rrggbb", "0xrrggbb" or a decimal number; else dflt. */
    public static Color getColor(String key, Color dflt) {
	String v = System.getProperty(key);
	if (v == null)
	    return dflt;
	try {
	    // Color.decode throws NumberFormatException, a RuntimeException, for text it cannot read,
	    // which falls back to dflt. "#ff0000" gives red, and "red" gives dflt.
	    return Color.decode(v.trim());
	} catch (RuntimeException e) {
	    return dflt;
	}
    }

    /** A font property in Font.decode form ("Dialog-bold-12"); the default font when unset. */
    public static Font getFont(String key) {
	return Font.decode(System.getProperty(key));
    }

    /**
     * An image by name: a URL, or a file path (a relative one under hotjava.home); null when
     * absent.
     */
    public static Image getImage(String name) {
	if (name == null)
	    return null;
	try {
	    // Text that canonicalize leaves unchanged already has a scheme and is opened as a URL. A
	    // malformed one, or any other text, is treated as a file path.
	    if (canonicalize(name).equals(name.trim()))
		return getImage(new URL(name));
	} catch (java.net.MalformedURLException e) {
	}
	File f = new File(name);
	// Relative paths resolve under hotjava.home, not the working folder, so "lib/x.gif" becomes
	// <hotjava.home>/lib/x.gif.
	if (!f.isAbsolute())
	    f = new File(getHotJavaHome(), name);
	return f.isFile() ? Toolkit.getDefaultToolkit().getImage(f.getPath()) : null;
    }

    public static Image getImage(URL url) {
	if (url == null)
	    return null;
	String p = url.getProtocol();
	// Local URLs are checked first so a missing file gives null. Other protocols go to the toolkit
	// unchecked, and doc: URLs are mapped to a file by DocURLConnection.getFile.
	if (p.equals("file") || p.equals("doc")) {
	    File f = p.equals("file") ? new File(url.getFile()) : DocURLConnection.getFile(url);
	    if (!f.isFile())
		return null;
	}
	return Toolkit.getDefaultToolkit().getImage(url);
    }

    /** The last part of the URL's path, null when there is none. */
    public static String getFileNameFromURL(URL url) {
	if (url == null)
	    return null;
	String path = url.getPath();
	String name = path.substring(path.lastIndexOf('/') + 1);
	return name.length() == 0 ? null : name;
    }

    public static boolean filesCaseSensitive() {
	// File.equals compares names with the platform's case rules, so "a" and "A" differ only on
	// case-sensitive file systems.
	return !new File("a").equals(new File("A"));
    }

    public static void setExpensiveLoadingAllowed(boolean allowed) {
	expensiveLoading = allowed;
    }

    public static boolean expensiveLoadingAllowed() {
	return expensiveLoading;
    }

    /** Records that the thread group may be suspended; false when it was already recorded. */
    public static synchronized boolean allowSuspension(ThreadGroup g) {
	// Duplicates are refused so a group is recorded at most once and one dontAllowSuspension
	// removes it fully.
	if (suspendable.contains(g))
	    return false;
	suspendable.addElement(g);
	return true;
    }

    /** Takes the thread group off the record; false when it was not on it. */
    public static synchronized boolean dontAllowSuspension(ThreadGroup g) {
	return suspendable.removeElement(g);
    }

    /** Whether the security policy lets the calling code change the property key. */
    public static boolean checkAppletPropertyRights(String key) {
	SecurityManager sm = System.getSecurityManager();
	if (sm == null)
	    return true;
	try {
	    // The policy signals refusal by throwing SecurityException, which is turned here into
	    // false. With no security manager every key is allowed.
	    sm.checkPropertyAccess(key);
	    return true;
	} catch (SecurityException e) {
	    return false;
	}
    }

    /** The localized text for key (the key itself when missing) with %0.. replaced by args. */
    public static String getString(String key, String[] args) {
	// For example, getString("urlsaver.progress", {"42"}) puts 42 in place of %0 in that entry's
	// text.
	return MessageUtils.subst(localProps.handleGetString(key, key), args);
    }
}
