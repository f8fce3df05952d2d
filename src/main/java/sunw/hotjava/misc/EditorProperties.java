/*
 * Keeps properties over a set of defaults and saves only the user's own changes. save() copies the
 * entries held by this object whose values differ from the defaults, writes them to the user's
 * file and records any failure for getSaveErrorMessage.
 */
package sunw.hotjava.misc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Properties over defaults that save what the user changed, to
 * &lt;user.home&gt;/.hotjava/properties.
 */
public class EditorProperties extends Properties {
    private String saveError;

    public EditorProperties(Properties defaults) {
	super(defaults);
    }

    static File getUserFile() {
	return new File(Globals.getUserDir(), "properties");
    }

    /**
     * Writes the entries whose value differs from the defaults, leaving out the ones the JVM
     * sets for itself (java., sun., jdk., user.timezone); false on failure.
     */
    public synchronized boolean save() {
	Properties out = new Properties();
	// keys() lists only the entries held by this object, not the defaults, so untouched defaults
	// are never written.
	for (Enumeration e = keys(); e.hasMoreElements(); ) {
	    Object k = e.nextElement();
	    Object v = get(k);
	    if (!(k instanceof String) || !(v instanceof String)
		|| ((String)k).matches("(java|sun|jdk)\\..*|user\\.timezone"))
		continue;
	    if (defaults == null || !v.equals(defaults.getProperty((String)k)))
		out.put(k, v);
	}
	try {
	    OutputStream os = new FileOutputStream(getUserFile());
	    try {
		out.store(os, "user properties");
	    } finally {
		os.close();
	    }
	} catch (Exception e) {	// an IOException, or a SecurityException
	    // The message is kept so the caller can show why saving failed after save returns false.
	    saveError = e.toString();
	    return false;
	}
	saveError = null;
	return true;
    }

    /** Why the last save failed, null when it did not. */
    public String getSaveErrorMessage() {
	return saveError;
    }
}
