/*
 * Holds access settings (file-name patterns, host patterns, listen-port entries and one warn flag
 * per category) and answers each request with one of three verdicts: ALLOWED, WARN or DENIED.
 * Every check method follows the same path. It looks the request up in its list through a private
 * matcher and returns ALLOWED on a hit; otherwise the category's warn flag picks WARN over DENIED.
 * Deletes reuse the writeFiles list, and multicast reuses connectHosts.
 */
package sunw.hotjava.security;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

import sunw.hotjava.misc.Globals;

public class Permissions implements Serializable {
    Vector listenPorts = new Vector();
    boolean useDefaultPermissions = true;
    boolean localApplications;
    boolean warnBeforeStartingLocalApps = true;
    Vector acceptHosts = new Vector();
    boolean acceptWarn = true;
    boolean originatingHost = true;
    Vector connectHosts = new Vector();
    boolean connectWarn = true;
    boolean listenWarn = true;
    Vector readFiles = new Vector();
    boolean readWarn = true;
    Vector writeFiles = new Vector();
    boolean writeWarn = true;
    boolean deleteWarn = true;
    boolean deleteWriteable = false;
    boolean accessProperties;
    boolean allowClipboardAccess;
    boolean allowPrintJobAccess;
    boolean mayStart = true;
    boolean noWarningBanner;
    static final long serialVersionUID = -3617323450581590527L;
    /**
     * Verdict codes returned by every check method below.
     */
    static final int WARN = 4;
    static final int DENIED = 0;
    static final int ALLOWED = 1;

    Permissions() { }

    Permissions(String str) { }

    /**
     * Each entry is compiled as a Regexp and tried against the name, ignoring case when Globals
     * reports file names as case-insensitive. The first match returns true, and an empty list
     * returns false.
     */
    private boolean findMatchingResourcename(String str, Vector vector) {
	String string;
	Regexp regexp;
	for (Enumeration enumeration = vector.elements();
	     enumeration.hasMoreElements(); ) {
	    string = (String) enumeration.nextElement();
	    regexp = new Regexp(string);
	    regexp.ignoreCase = !Globals.filesCaseSensitive();
	    if (regexp.matches(str)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Only a literal "*" entry counts here; any other entry, even one containing "*", is not
     * matched.
     */
    private boolean findWildcardNetResource(Vector vector) {
	String string;
	for (Enumeration enumeration = vector.elements();
	     enumeration.hasMoreElements(); ) {
	    string = (String) enumeration.nextElement();
	    if ("*".equals(string)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Resolves the requested host once, and nothing matches if that fails. Entries containing "*"
     * are case-insensitive Regexps tried against the host as given, with ":port" appended when the
     * entry has a colon, so "*:80" is tried against "h:80". Other entries are resolved and
     * compared by numeric address, so a host name and its address match each other.
     */
    private boolean findMatchingNetResourcename(String string, int port,
						Vector vector) {
	try {
	    InetAddress inetaddress =
		InetAddress.getByName(string);
	    String hostAddress = inetaddress.getHostAddress();
	    for (Enumeration enumeration = vector.elements();
		 enumeration.hasMoreElements(); ) {
		String pattern = (String) enumeration.nextElement();
		if (pattern.indexOf('*') >= 0) {
		    // patterns containing a port are matched against "host:port"
		    String target = string;
		    if (pattern.indexOf(':') >= 0)
			target = string + ":" + port;
		    Regexp regexp = new Regexp(pattern);
		    regexp.ignoreCase = true;
		    if (regexp.matches(target))
			return true;
		} else {
		    try {
			InetAddress patternAddress
			    = InetAddress.getByName(pattern);
			if (patternAddress.getHostAddress().equals
			    (hostAddress))
			    return true;
		    } catch (UnknownHostException unknownhostexception) {
			// unresolvable entries are skipped
		    }
		}
	    }
	    return false;
	} catch (UnknownHostException unknownhostexception) {
	    return false;
	}
    }

    /**
     * Falls back to dflt on unparsable text, so the empty side of a range such as "6000-" takes
     * its default.
     */
    private int getInt(String string, int dflt) {
	try {
	    return Integer.parseInt(string);
	} catch (NumberFormatException numberformatexception) {
	} catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) {
	}
	return dflt;
    }

    /**
     * Entries are "*", a single port or an inclusive range "low-high" whose missing side defaults
     * to 0 or Integer.MAX_VALUE, so "-1024" allows 0 through 1024.
     */
    private boolean checkListenPort(int port, Vector vector) {
	for (Enumeration enumeration = vector.elements();
	     enumeration.hasMoreElements(); ) {
	    String string = (String) enumeration.nextElement();
	    int low = 0;
	    int high = Integer.MAX_VALUE;
	    if (string.equals("*"))
		return true;
	    int dash = string.indexOf('-');
	    if (dash < 0) {
		if (port == Integer.parseInt(string))
		    return true;
	    } else {
		String lowText = string.substring(0, dash);
		String highText = string.substring(dash + 1);
		low = getInt(lowText, low);
		high = getInt(highText, high);
		if (port >= low && port <= high)
		    return true;
	    }
	}
	return false;
    }

    int readOK(String string) {
	if (findMatchingResourcename(string, readFiles))
	    return ALLOWED;
	if (readWarn)
	    return WARN;
	return DENIED;
    }

    int writeOK(String string) {
	if (findMatchingResourcename(string, writeFiles))
	    return ALLOWED;
	if (writeWarn)
	    return WARN;
	return DENIED;
    }

    /**
     * Deletion is allowed only for names that match writeFiles and only while deleteWriteable is
     * set; otherwise deleteWarn decides.
     */
    int deleteOK(String string) {
	if (findMatchingResourcename(string, writeFiles) && deleteWriteable)
	    return ALLOWED;
	if (deleteWarn)
	    return WARN;
	return DENIED;
    }

    int listenOK(int port) {
	if (checkListenPort(port, listenPorts))
	    return ALLOWED;
	if (listenWarn)
	    return WARN;
	return DENIED;
    }

    int connectOK(String string, int port) {
	if (findMatchingNetResourcename(string, port, connectHosts))
	    return ALLOWED;
	if (connectWarn)
	    return WARN;
	return DENIED;
    }

    /**
     * Allowed only when connectHosts holds a literal "*" entry; the address is not consulted.
     */
    int multicastOK(InetAddress inetaddress) {
	if (findWildcardNetResource(connectHosts))
	    return ALLOWED;
	if (connectWarn)
	    return WARN;
	return DENIED;
    }

    int acceptOK(String string, int port) {
	if (findMatchingNetResourcename(string, port, acceptHosts))
	    return ALLOWED;
	if (acceptWarn)
	    return WARN;
	return DENIED;
    }
}
