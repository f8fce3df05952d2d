/*
 * Each check first tries the PolicyHigh answer where one exists, then the applet's ExtPermissions,
 * then the SecurityDialog. A positive answer is stored through obtainPermissions, so later
 * identical requests from the same applet skip the dialog. Hosts go through canonical first; a
 * null result refuses.
 */
package sunw.hotjava.security;

import java.net.URL;

/**
 * The sandbox, but files, other hosts and listening are asked of the user, whose "all such
 * requests" answers last while the applet runs.
 */
public class PolicyMedium extends PolicyHigh {
    private static PolicyMedium policy;

    public static synchronized PolicyMedium getPolicyMedium() {
	if (policy == null)
	    policy = new PolicyMedium();
	return policy;
    }

    /** Asks for kind (read, write, delete, listen, connect, accept) of what, unless granted. */
    boolean asked(String kind, String what) {
	ExtPermissions e = findPermissions();
	if (e != null && e.ok(kind, what))
	    return true;
	// Answer 1 stores the single resource. For example, writing "/tmp/x" stores "write /tmp/x".
	// Answer 2 stores a blanket grant; 0 stores nothing.
	int answer = GenericSecurity.getSecurityDialog().getAuthorization(kind, what);
	if (answer > 0)
	    obtainPermissions().allow(kind, (answer == 2) ? null : what);
	return answer > 0;
    }

    static String hostPort(String host, int port) {
	// -1 means "any port" and leaves just the host, which ExtPermissions treats as covering all
	// ports.
	return (port == -1) ? host : host + ":" + port;
    }

    public boolean checkRead(String file, URL base) {
	return super.checkRead(file, base) || asked("read", getRealPath(file));
    }
    public boolean checkWrite(String file) { return asked("write", getRealPath(file)); }
    public boolean checkDelete(String file) { return asked("delete", getRealPath(file)); }
    public boolean checkListen(int port) { return asked("listen", String.valueOf(port)); }

    public boolean checkConnect(String host, int port) {
	if (super.checkConnect(host, port))
	    return true;
	String h = canonical(host);
	if (h == null)
	    return false;
	ExtPermissions e = findPermissions();
	return (e != null && e.connectOK(h, port)) || asked("connect", hostPort(h, port));
    }

    public boolean checkAccept(String host, int port) {
	String h = canonical(host);
	if (h == null)
	    return false;
	ExtPermissions e = findPermissions();
	return (e != null && e.acceptOK(h, port)) || asked("accept", hostPort(h, port));
    }
}
