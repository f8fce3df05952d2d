/*
 * Splits the DISPLAY environment variable once, in the constructor, into a host and a display
 * number. Without DISPLAY, or without a colon in it, the display is local number "0".
 */
package sunw.hotjava.remote;

/** The X display this program runs on, from $DISPLAY ([host][/unix]:display[.screen]). */
public class XDisplay {
    private String host = "", display = "0";

    public XDisplay() {
	String d = System.getenv("DISPLAY");
	if (d == null)
	    return;
	// The last colon is used. "host/unix:0.1" gives host "host" after the slash cut and display
	// "0" after the dot cut.
	int colon = d.lastIndexOf(':');
	if (colon < 0)
	    return;
	host = d.substring(0, colon);
	int slash = host.indexOf('/');
	if (slash >= 0)
	    host = host.substring(0, slash);
	display = d.substring(colon + 1);
	int dot = display.indexOf('.');
	if (dot >= 0)
	    display = display.substring(0, dot);
    }

    /** Whether the display is on this machine. */
    public boolean isLocal() {
	// ":0", "unix:0" and "localhost:0" all count as local.
	return host.length() == 0 || host.equals("unix") || host.equals("localhost");
    }

    /** The display's host name; "localhost" for a display on this machine. */
    public String getHost() {
	return isLocal() ? "localhost" : host;
    }

    /** The display number, e.g. "0". */
    public String getDisplay() {
	return display;
    }
}
