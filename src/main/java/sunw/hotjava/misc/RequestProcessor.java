/*
 * Runs posted requests one at a time on a single daemon thread, in posting order. The queue is the
 * only shared state and is guarded by its own lock. Callers post and return, and the worker waits
 * on the queue and is woken by each post.
 */
package sunw.hotjava.misc;

import java.util.Vector;

/**
 * One worker thread that runs posted requests in posting order.
 */
public class RequestProcessor {
    private static final Vector queue = new Vector();
    private static Thread worker;

    /** A piece of work for the worker thread. */
    public static abstract class Request {
	public abstract void execute();
    }

    public static synchronized void startProcessing() {
	// Only one worker is ever started, and later calls return at once.
	if (worker != null)
	    return;
	worker = new Thread("RequestProcessor") {
	    public void run() {
		while (true) {
		    Request r;
		    synchronized (queue) {
			// Emptiness is tested again after each wake, so a spurious wake-up just waits again.
			// An interrupt ends the worker.
			while (queue.isEmpty()) {
			    try {
				queue.wait();
			    } catch (InterruptedException e) {
				return;
			    }
			}
			r = (Request)queue.elementAt(0);
			queue.removeElementAt(0);
		    }
		    try {
			// Runs outside the queue lock so posting never waits for a request. Catching Throwable
			// keeps one failing request from ending the worker.
			r.execute();
		    } catch (Throwable t) {
			t.printStackTrace();
		    }
		}
	    }
	};
	// A daemon worker does not keep the VM alive on its own.
	worker.setDaemon(true);
	worker.start();
    }

    /** Queues r; the worker starts with the first request if startProcessing was not called. */
    public static void postRequest(Request r) {
	startProcessing();
	synchronized (queue) {
	    queue.addElement(r);
	    queue.notify();
	}
    }
}
