/*
 * Keeps the state of one page in a view's history: the applets made from its tags, its cached
 * images and the streams applets share. getApplet loads and instantiates an applet once per tag
 * index and records it in creation order. startApplets, stopApplets and destroyApplets do not call
 * the applets directly. They queue lifecycle jobs that one daemon worker thread per page runs in
 * posting order, inside a thread group for that page. The worker is created on demand and ends
 * after ten idle seconds. The stub and context methods give applets their parameters, bases,
 * status line and document navigation.
 */
package sunw.hotjava.doc;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import sunw.hotjava.applet.AppletClassLoader;
import sunw.hotjava.ui.EditorFrame;
import sunw.html.Attributes;

/** One page in a view's back stack: its applets (run in a thread group of the page) and images. */
class PageContext implements AppletContext, Runnable {
    /**
     * Job codes for the worker queue. REMOVE takes the applet's component off the page view rather
     * than calling the applet.
     */
    static final int INIT = 0, START = 1, STOP = 2, DESTROY = 3, REMOVE = 4;
    /**
     * Parent of every page's thread group, so all applet threads sit under one group.
     */
    static ThreadGroup appletGroups = new ThreadGroup("applets");

    MasterDocumentPanel panel;
    Document doc;
    URL url;
    /**
     * Maps an Integer tag index to its Stub, or to the Throwable that stopped it being made, so a
     * failed tag is not retried.
     */
    Hashtable stubs = new Hashtable();
    /**
     * Stubs in the order their applets were made; the lifecycle methods walk this order.
     */
    Vector order = new Vector();
    /**
     * Images cached by URL external form; flushImages empties it.
     */
    Hashtable images = new Hashtable();
    Hashtable streams = new Hashtable();
    boolean dead, delayImages, delayApplets;
    ThreadGroup group;
    Thread worker;
    /**
     * Pending jobs, each an Object[] of {Stub, Integer op}, taken from the front by run().
     */
    Vector queue = new Vector();

    /** The stub of one applet: its tag attributes and parameters, bases and state. */
    static class Stub implements AppletStub {
	PageContext ctx;
	Applet applet;
	Attributes atts;
	Hashtable params;
	URL codeBase;
	boolean inited, active;

	Stub(PageContext ctx, Attributes atts, Hashtable params, URL codeBase) {
	    this.ctx = ctx;
	    this.atts = atts;
	    this.params = params;
	    this.codeBase = codeBase;
	}

	public boolean isActive() {
	    return active;
	}

	public URL getDocumentBase() {
	    // Uses the document's base when there is a document, otherwise the page URL.
	    return ctx.doc != null ? ctx.doc.getBase() : ctx.url;
	}

	public URL getCodeBase() {
	    return codeBase;
	}

	public String getParameter(String name) {
	    // Parameters are keyed in lower case, so the name is lowered before lookup; when there is
	    // no parameter, the tag attribute of that name (such as width) answers.
	    String v = (String)params.get(name.toLowerCase());
	    return v != null ? v : atts.get(name);
	}

	public AppletContext getAppletContext() {
	    return ctx;
	}

	public void appletResize(int w, int h) {
	    // Writes the new size back into the tag attributes so later layouts use it, then sizes the
	    // applet and lays the page out again.
	    atts.put("width", String.valueOf(w));
	    atts.put("height", String.valueOf(h));
	    applet.setSize(w, h);
	    ctx.panel.relayout();
	}
    }

    PageContext(MasterDocumentPanel panel, Document doc) {
	this.panel = panel;
	this.doc = doc;
	url = doc.getURL();
	// delayed loading (until the user clicks a placeholder) spares the browser's own doc: pages
	boolean own = url == null || "doc".equals(url.getProtocol());
	// Boolean.getBoolean is true only when the system property is set to "true".
	delayImages = !own && Boolean.getBoolean("delayImageLoading");
	delayApplets = !own && Boolean.getBoolean("delayAppletLoading");
    }

    /** The applet of the tag at item index, made on first call; null when it cannot be made. */
    synchronized Stub getApplet(int index, Attributes atts, Hashtable params) {
	Integer key = new Integer(index);
	// A second call for the same index returns the stored stub, or null when the first attempt
	// failed. After destroyApplets, dead is set and every call returns null.
	if (dead || stubs.containsKey(key))
	    return stubs.get(key) instanceof Stub ? (Stub)stubs.get(key) : null;
	// A missing code attribute gives null here; the NullPointerException it causes below is caught
	// and recorded like any other failure.
	String code = atts.get("code");
	try {
	    if (code.endsWith(".class"))
		code = code.substring(0, code.length() - 6);
	    // For example "pkg/Foo.class" becomes "pkg.Foo".
	    code = code.replace('/', '.');
	    URL base = doc.getBase();
	    String cb = atts.get("codebase");
	    URL codeBase = null;
	    if (base != null)
		codeBase = new URL(base, cb == null ? "." : cb.endsWith("/") ? cb : cb + "/");
	    Class c;
	    try {
		// The browser's own class loader is tried first; the codebase loader is used only when
		// that fails and a codebase exists.
		c = Class.forName(code, true, PageContext.class.getClassLoader());
	    } catch (ClassNotFoundException e) {
		if (codeBase == null)
		    throw e;
		AppletClassLoader l = AppletClassLoader.getLoader(codeBase);
		// the jars of the archive attribute (a signed one gives its classes their signers)
		String ar = atts.get("archive");
		// Archive names may be separated by commas or spaces and are resolved against the
		// codebase.
		for (StringTokenizer t = new StringTokenizer(ar == null ? "" : ar, ", "); t.hasMoreTokens(); )
		    l.addArchive(new URL(codeBase, t.nextToken()));
		c = l.loadClass(code);
	    }
	    Stub s = new Stub(this, atts, params, codeBase);
	    // The stub is attached before the applet is recorded, so getParameter and the bases work
	    // from the first lifecycle call.
	    s.applet = (Applet)c.newInstance();
	    s.applet.setStub(s);
	    stubs.put(key, s);
	    order.addElement(s);
	    return s;
	} catch (Throwable t) {
	    stubs.put(key, t);
	    System.err.println("applet " + code + ": " + t);
	    showStatus("applet " + code + ": " + t);
	    return null;
	}
    }

    /** Inits applets not yet inited, and starts them (all of them when all). */
    synchronized void startApplets(boolean all) {
	for (int i = 0; i < order.size(); i++) {
	    Stub s = (Stub)order.elementAt(i);
	    if (!s.inited) {
		s.inited = true;
		// INIT and START are queued together for a new applet, so the worker runs init before
		// start.
		post(s, INIT);
		post(s, START);
	    } else if (all) {
		// Already-inited applets get only a fresh START, and only when all is true.
		post(s, START);
	    }
	}
    }

    /** Stops the applets and takes them off the page view. */
    synchronized void stopApplets() {
	for (int i = 0; i < order.size(); i++) {
	    Stub s = (Stub)order.elementAt(i);
	    // STOP is queued before REMOVE, so the component stays in the view while stop() runs.
	    post(s, STOP);
	    post(s, REMOVE);
	}
    }

    /** Destroys the applets for good; true when there were any. */
    synchronized boolean destroyApplets() {
	boolean had = !order.isEmpty();
	for (int i = 0; i < order.size(); i++) {
	    Stub s = (Stub)order.elementAt(i);
	    post(s, STOP);
	    post(s, DESTROY);
	    post(s, REMOVE);
	}
	// Queued jobs keep their own Stub references, so clearing the lists here does not cancel the
	// jobs just posted.
	order.removeAllElements();
	stubs.clear();
	// Marking the page dead makes later getApplet calls return null, and makes REMOVE jobs take
	// applets off the view even if this page is shown again.
	dead = true;
	return had;
    }

    synchronized boolean flushImages() {
	// Reports whether any images were cached, then flushes each one and empties the cache.
	boolean had = !images.isEmpty();
	for (Enumeration e = images.elements(); e.hasMoreElements(); )
	    ((Image)e.nextElement()).flush();
	images.clear();
	return had;
    }

    Image pageImage(URL u) {
	Image i = (Image)images.get(u.toExternalForm());
	if (i == null)
	    images.put(u.toExternalForm(), i = Toolkit.getDefaultToolkit().createImage(u));
	return i;
    }

    /**
     * Adds a job and wakes the worker. When no worker is running it makes one, and the page's
     * thread group is made on first use. This runs under the same lock as the worker's exit check,
     * so a job cannot be left with no thread to run it.
     */
    synchronized void post(Stub s, int op) {
	queue.addElement(new Object[] {s, new Integer(op)});
	if (worker == null) {
	    if (group == null)
		group = new ThreadGroup(appletGroups, "applets of " + url);
	    worker = new Thread(group, this, "applet runner " + url);
	    worker.setDaemon(true);
	    worker.start();
	}
	notifyAll();
    }

    /** Runs the applets' init, start, stop and destroy calls in posting order. */
    public void run() {
	while (true) {
	    Object job[];
	    synchronized (this) {
		if (queue.isEmpty()) {
		    try {
			// Waits up to ten seconds for a job. A worker still idle after that clears worker and
			// ends, and the next post starts a new one.
			wait(10000);
		    } catch (InterruptedException e) {
		    }
		}
		if (queue.isEmpty()) {
		    worker = null;
		    return;
		}
		job = (Object[])queue.elementAt(0);
		queue.removeElementAt(0);
	    }
	    // The job runs outside the context lock, so applet code cannot hold up post() or the other
	    // synchronized methods.
	    Stub s = (Stub)job[0];
	    try {
		switch (((Integer)job[1]).intValue()) {
		case INIT:
		    s.applet.init();
		    s.applet.validate();
		    break;
		case START:
		    // active is set before start() runs, so isActive() is already true inside start().
		    s.active = true;
		    s.applet.start();
		    break;
		case STOP:
		    // STOP does nothing for an applet that was never started or is already stopped, so
		    // repeated stopApplets calls are harmless.
		    if (s.active) {
			s.active = false;
			s.applet.stop();
		    }
		    break;
		case DESTROY:
		    s.applet.destroy();
		    break;
		case REMOVE:
		    // off the view once stopped (stop() may still look for its frame), unless shown again
		    synchronized (panel) {
			if (dead || panel.cur != this)
			    panel.page.remove(s.applet);
		    }
		    break;
		}
	    } catch (Throwable t) {
		// A failing job is reported on the status line and the loop goes on with the next job.
		showStatus(s.applet.getClass().getName() + ": " + t);
		t.printStackTrace();
	    }
	}
    }

    public AudioClip getAudioClip(URL u) {
	return Applet.newAudioClip(u);
    }

    public Image getImage(URL u) {
	return Toolkit.getDefaultToolkit().getImage(u);
    }

    public Applet getApplet(String name) {
	for (int i = 0; i < order.size(); i++) {
	    Stub s = (Stub)order.elementAt(i);
	    // Matches the applet's name parameter, falling back to its name attribute as getParameter
	    // does.
	    if (name.equals(s.getParameter("name")))
		return s.applet;
	}
	return null;
    }

    Vector applets() {
	// Returns a copy, so enumerating it is not affected when order changes later.
	Vector v = new Vector();
	for (int i = 0; i < order.size(); i++)
	    v.addElement(((Stub)order.elementAt(i)).applet);
	return v;
    }

    public Enumeration getApplets() {
	return applets().elements();
    }

    public void showDocument(URL u) {
	showDocument(u, "_self");
    }

    /** Named targets go to the window of that name, or to a new one; done by the browser's own thread. */
    public void showDocument(final URL u, final String target) {
	// Applets call this from their own threads, so frame navigation is moved onto the AWT event
	// thread.
	EventQueue.invokeLater(new Runnable() {
	    public void run() {
		EditorFrame f = panel.frame;
		// Null, empty, _self, _parent and _top all replace the page in this frame.
		if (target == null || target.length() == 0 || target.equals("_self")
		    || target.equals("_parent") || target.equals("_top")) {
		    f.push(u, false);
		    return;
		}
		// _blank always opens a new unnamed frame. Any other name reuses the open frame with that
		// name, or opens a new frame with that name when none exists.
		EditorFrame t = target.equals("_blank") ? null : EditorFrame.getNamedFrame(target);
		if (t != null)
		    t.push(u, false);
		else
		    f.openFrame(u, target.equals("_blank") ? null : target);
	    }
	});
    }

    public void showStatus(String status) {
	panel.frame.setMessage(status);
    }

    public void setStream(String key, InputStream stream) {
	// A null stream removes the key, since a Hashtable cannot hold null values.
	if (stream == null)
	    streams.remove(key);
	else
	    streams.put(key, stream);
    }

    public InputStream getStream(String key) {
	return (InputStream)streams.get(key);
    }

    public Iterator getStreamKeys() {
	return streams.keySet().iterator();
    }
}
