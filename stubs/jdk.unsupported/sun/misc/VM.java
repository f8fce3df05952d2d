package sun.misc;

import java.util.Vector;

/**
 * Stand-in for the 1.1 JDK's sun.misc.VM allocation states (gone from JDK 17): the state is
 * computed from the heap in use against Runtime.maxMemory() (green, yellow past 70%, red past
 * 90%); a daemon thread polls it, collecting first while it is not green, and tells the
 * registered notifications when it changes.
 */
public class VM {
    private static final Vector notifications = new Vector();
    private static Thread poller;

    public static int getState() {
	Runtime rt = Runtime.getRuntime();
	long used = rt.totalMemory() - rt.freeMemory();
	long pct = used * 100 / rt.maxMemory();
	return pct > 90 ? 3 : pct > 70 ? 2 : 1;
    }

    public static synchronized void registerVMNotification(VMNotification n) {
	if (!notifications.contains(n))
	    notifications.addElement(n);
	if (poller != null)
	    return;
	poller = new Thread("VM allocation state") {
	    public void run() {
		int state = VM.getState();
		while (true) {
		    try {
			Thread.sleep(500);
		    } catch (InterruptedException e) {
			return;
		    }
		    if (state != 1)
			System.gc();	// count only live data, so the state goes back to green
		    int now = VM.getState();
		    if (now == state)
			continue;
		    Object[] list;
		    synchronized (VM.class) {
			list = notifications.toArray();
		    }
		    for (int i = 0; i < list.length; i++) {
			try {
			    ((VMNotification)list[i]).newAllocState(state, now, false);
			} catch (Throwable t) {
			    t.printStackTrace();
			}
		    }
		    state = now;
		}
	    }
	};
	poller.setDaemon(true);
	poller.start();
    }
}
