/*
 * Builds on PolicyMedium, so writes, deletes, listening and accepts still go to the dialog, while
 * reads and connections pass unconditionally.
 */
package sunw.hotjava.security;

import java.net.URL;

/** The medium level, but reads and connections are allowed without asking. */
public class PolicyLow extends PolicyMedium {
    private static PolicyLow policy;

    public static synchronized PolicyLow getPolicyLow() {
	if (policy == null)
	    policy = new PolicyLow();
	return policy;
    }

    public boolean checkRead(String file, URL base) { return true; }
    public boolean checkConnect(String host, int port) { return true; }
}
