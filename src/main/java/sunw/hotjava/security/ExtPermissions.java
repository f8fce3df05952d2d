/*
 * Records the user's grants to one applet as string keys in a Hashtable. A kind alone is a blanket
 * grant; "kind what" grants a single resource. PolicyMedium.asked tests ok before showing the
 * dialog and calls allow after a positive answer, so an answer recorded there spares the dialog
 * for later identical requests.
 */
package sunw.hotjava.security;

import java.net.InetAddress;
import java.util.Hashtable;

/**
 * The grants a user gave one applet while it runs: single resources ("read /tmp/x",
 * "connect host:80"; a host alone covers every port) or all requests of a kind.
 */
public class ExtPermissions {
    /**
     * Values are always Boolean.TRUE, so only the presence of a key matters.
     */
    private Hashtable granted = new Hashtable();

    /**
     * For example, after allowConnect("h", 80) the key is "connect h:80". Then connectOK("h", 80)
     * is true and connectOK("h", 81) is false.
     */
    boolean ok(String kind, String what) {
	return granted.get(kind) != null
	    || (what != null && granted.get(kind + " " + what) != null);
    }

    /**
     * A null what stores the bare kind, which ok accepts for any resource.
     */
    void allow(String kind, String what) {
	granted.put((what == null) ? kind : kind + " " + what, Boolean.TRUE);
    }

    public boolean readOK(String file) { return ok("read", file); }
    public boolean writeOK(String file) { return ok("write", file); }
    public boolean deleteOK(String file) { return ok("delete", file); }
    public boolean listenOK(int port) { return ok("listen", String.valueOf(port)); }
    public boolean connectOK(String host, int port) {
	return ok("connect", host) || ok("connect", PolicyMedium.hostPort(host, port));
    }
    public boolean acceptOK(String host, int port) {
	return ok("accept", host) || ok("accept", PolicyMedium.hostPort(host, port));
    }
    /**
     * True only with a blanket connect grant or a grant of "<multicast>:0".
     */
    public boolean multicastOK(InetAddress ia) { return connectOK("<multicast>", 0); }

    public void allowRead(String file) { allow("read", file); }
    public void allowWrite(String file) { allow("write", file); }
    public void allowDelete(String file) { allow("delete", file); }
    public void allowListen(int port) { allow("listen", String.valueOf(port)); }
    public void allowConnect(String host, int port) { allow("connect", PolicyMedium.hostPort(host, port)); }
    public void allowAccept(String host, int port) { allow("accept", PolicyMedium.hostPort(host, port)); }
    public void allowAllRead() { allow("read", null); }
    public void allowAllWrite() { allow("write", null); }
    public void allowAllDelete() { allow("delete", null); }
    public void allowAllListen() { allow("listen", null); }
    public void allowAllConnect() { allow("connect", null); }
    public void allowAllAccept() { allow("accept", null); }
}
