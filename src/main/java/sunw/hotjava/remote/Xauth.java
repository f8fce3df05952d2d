/*
 * Finds the cookie for this X display by scanning the authority file once, in the constructor, and
 * keeps only its bytes. A missing or unreadable file leaves the cookie null and the object
 * invalid. read prefers an entry whose address matches the display's host exactly, and otherwise
 * takes the first usable entry of the same kind, local or remote.
 */
package sunw.hotjava.remote;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * This X display's MIT-MAGIC-COOKIE-1, read from $XAUTHORITY or ~/.Xauthority. Requests carry
 * it; two are equal when their cookies are.
 */
public class Xauth implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int FAMILY_INTERNET = 0, FAMILY_INTERNET6 = 6, FAMILY_LOCAL = 256, FAMILY_WILD = 65535;

    private byte[] cookie;

    public Xauth() {
	String f = System.getenv("XAUTHORITY");
	// An unset or empty XAUTHORITY falls back to .Xauthority in the user's home folder.
	if (f == null || f.length() == 0)
	    f = new File(System.getProperty("user.home"), ".Xauthority").getPath();
	try {
	    cookie = read(new File(f), new XDisplay());
	} catch (IOException e) {
	    cookie = null;
	}
    }

    // Entries: family (u16), address, display number, auth name, auth data (each u16 length + bytes).
    private static byte[] read(File file, XDisplay d) throws IOException {
	String local = "", host = d.getHost();
	byte[] ip = null;
	// Failed name lookups are ignored: local stays empty and ip stays null, so entries that need
	// them cannot match exactly.
	try {
	    local = InetAddress.getLocalHost().getHostName();
	    if (!d.isLocal())
		ip = InetAddress.getByName(host).getAddress();
	} catch (IOException e) {
	}
	byte[] fallback = null;
	DataInputStream in = new DataInputStream(new FileInputStream(file));
	try {
	    while (true) {
		// Entries are read until the stream ends. An EOFException, also on a truncated last entry,
		// returns the fallback, which may be null.
		int family = in.readUnsignedShort();
		byte[] addr = field(in);
		String number = new String(field(in), "ISO-8859-1");
		String name = new String(field(in), "ISO-8859-1");
		byte[] data = field(in);
		// Only non-empty MIT-MAGIC-COOKIE-1 entries are considered, and only for this display
		// number or a blank one.
		if (!name.equals("MIT-MAGIC-COOKIE-1") || data.length == 0
		    || (number.length() > 0 && !number.equals(d.getDisplay())))
		    continue;
		String a = new String(addr, "ISO-8859-1");
		// A wildcard entry matches exactly. So does a local entry naming this machine, or the host
		// for a remote display, and an internet entry with the same address bytes. Arrays.equals
		// with a null ip is false.
		if (family == FAMILY_WILD
		    || (family == FAMILY_LOCAL && (d.isLocal() ? a.equals(local) : a.equals(host)))
		    || ((family == FAMILY_INTERNET || family == FAMILY_INTERNET6) && Arrays.equals(addr, ip)))
		    return data;
		// Otherwise the first entry whose family fits the display, local for a local one and
		// non-local for a remote one, is kept in case no exact match follows.
		if (fallback == null && (family == FAMILY_LOCAL) == d.isLocal())
		    fallback = data;
	    }
	} catch (EOFException e) {
	    return fallback;
	} finally {
	    in.close();
	}
    }

    private static byte[] field(DataInputStream in) throws IOException {
	// The length is an unsigned big-endian 16-bit value from 0 to 65535, and readFully throws
	// EOFException when fewer bytes remain.
	byte[] b = new byte[in.readUnsignedShort()];
	in.readFully(b);
	return b;
    }

    public boolean isValid() {
	return cookie != null;
    }

    public boolean equals(Object o) {
	// An invalid Xauth equals nothing, not even itself.
	return o instanceof Xauth && cookie != null && Arrays.equals(cookie, ((Xauth)o).cookie);
    }

    public int hashCode() {
	// Arrays.hashCode gives 0 for a null cookie.
	return Arrays.hashCode(cookie);
    }
}
