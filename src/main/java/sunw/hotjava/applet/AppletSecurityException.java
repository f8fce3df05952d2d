/*
 * Security exception whose message comes from localized resources and falls back to the bare key.
 */
package sunw.hotjava.applet;

import sunw.hotjava.misc.Globals;

/**
 * A refusal of the applet security policy; the message is the localized text of
 * appletsecurityexception.<key> with %0 = the refused resource.
 */
public class AppletSecurityException extends SecurityException {
    public AppletSecurityException(String key) {
	this(key, null);
    }

    public AppletSecurityException(String key, String arg) {
	super(text(key, arg));
    }

    private static String text(String key, String arg) {
	String k = "appletsecurityexception." + key;
	String s = Globals.getString(k, new String[] { (arg == null) ? "" : arg });
	// A result equal to the full key is taken as no text found, so key "x" with arg "y" then reads
	// "x: y".
	if (s.equals(k))
	    return (arg == null) ? key : key + ": " + arg;
	return s;
    }
}
