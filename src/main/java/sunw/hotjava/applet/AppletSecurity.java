/*
 * Security manager base that reads the applet network mode from a system property and tells
 * whether a thread or thread group lies under the current thread's group. The mode is read at
 * construction and again on each reset, so a changed property takes effect only after reset.
 */
package sunw.hotjava.applet;

/**
 * The browser's security manager base: the network access of applets
 * (appletviewer.security.mode: none, host, unrestricted) and thread group tests.
 */
public class AppletSecurity extends SecurityManager {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_HOST = 1;
    public static final int NETWORK_UNRESTRICTED = 2;

    private int networkMode = NETWORK_HOST;

    public AppletSecurity() {
	reset();
    }

    /** Re-reads appletviewer.security.mode. */
    public void reset() {
	// Any value other than none or unrestricted, including a missing property, gives host.
	String mode = System.getProperty("appletviewer.security.mode", "host");
	if (mode.equals("none"))
	    networkMode = NETWORK_NONE;
	else if (mode.equals("unrestricted"))
	    networkMode = NETWORK_UNRESTRICTED;
	else
	    networkMode = NETWORK_HOST;
    }

    public int getNetworkMode() {
	return networkMode;
    }

    /** Whether g is the current thread's group or lies below it. */
    public boolean inThreadGroup(ThreadGroup g) {
	return getThreadGroup().parentOf(g);
    }

    public boolean inThreadGroup(Thread t) {
	return inThreadGroup(t.getThreadGroup());
    }
}
