/*
 * Names a web site by its host for security decisions. The host is lower-cased once in the
 * constructor, so equals and hashCode treat host names that differ only in case as the same site.
 * getIP resolves the name again on every call.
 */
package sunw.hotjava.security;

import java.io.Serializable;
import java.net.InetAddress;
import java.security.Principal;

/**
 * A web site, named by its host (kept in lower case, as host names ignore case).
 */
public class SiteIdentity implements Principal, Serializable {
    static final long serialVersionUID = 1L;
    private String host;

    public SiteIdentity(String host) {
	// A null host throws NullPointerException here, so every instance holds a non-null, lower-case
	// name.
	this.host = host.toLowerCase();
    }

    public String getName() {
	return host;
    }

    /**
     * The host's address, or "unknown" when it cannot be resolved.
     */
    public String getIP() {
	try {
	    // Any failure, including a lookup error or a SecurityException, gives the fixed text
	    // instead of an exception.
	    return InetAddress.getByName(host).getHostAddress();
	} catch (Exception e) {
	    return "unknown";
	}
    }

    public boolean equals(Object o) {
	return (o instanceof SiteIdentity) && host.equals(((SiteIdentity)o).host);
    }

    public int hashCode() {
	return host.hashCode();
    }

    public String toString() {
	return host;
    }
}
