/*
 * A browser window that remote requests drive. getTargetFrame maps a target name to an existing or
 * new frame, and the static showDocument and showStatus push a URL or a status message into it and
 * raise it. Frames track their iconified state from window events so toFront can restore them.
 * Menu actions can start or stop the remote service, which is also stopped on quit or when the
 * last window closes.
 */
package sunw.hotjava.remote;

import java.awt.Event;
import java.awt.Point;
import java.net.URL;
import java.util.Vector;

import sunw.hotjava.doc.Document;
import sunw.hotjava.ui.EditorFrame;

/**
 * Provides a "draw-in-able" frame showing a document using the 
 * HotJava editor frame.
 */

public class HotJavaFrame extends EditorFrame {
    boolean iconic = false;

    public HotJavaFrame() {
	this(false);
    }

    /**
     * With show false only the initial home URL is set; initFrame runs later from
     * setVisible(true).
     */
    public HotJavaFrame(boolean show) {
	super();

        // Initialize to URL.
	setInitialURL(Globals.getHomeURL());

	if (show) {
	    initFrame();
	}
    }

    protected void clone(Document d, String name) {
	EditorFrame.checkFrameAccess();

	// The copy opens already shown, takes this frame's history and size, and gets d pushed on top,
	// named when name is given.
	HotJavaFrame f = new HotJavaFrame(true);
	f.getHistory().cloneHistory(getHistory());
	f.setLastDocument(super.win.getDocument());
	f.win.push(d);
	if (name != null)
	    f.win.setName(name);
	f.setSize(this.getSize());
	f.setVisible(true);
	return;
    }

    public void setVisible(boolean visible) {
	EditorFrame.checkFrameAccess();
	super.setVisible(visible);
	
	if (visible) {
	    initFrame();
	    getToolkit().sync();
	}
    }

    public void toFront() {
	EditorFrame.checkFrameAccess();
	// When iconic, the window is hidden and shown again at its saved location to de-iconify it,
	// instead of calling toFront.
	if (iconic) {
	    // force window to de-iconify
	    Point p = this.getLocation();
	    super.setVisible(false);
	    this.setLocation(p);
	    super.setVisible(true);
	} else {
	    super.toFront();
	}
    }

    public boolean action(Event e, 
			  String arg) {
	EditorFrame.checkFrameAccess();
	if (arg.equals("startremote")) {
	    HotJavaImpl.start();
	    return true;
	}

	if (arg.equals("stopremote")) {
	    HotJavaImpl.stop();
	    return true;
	}

	if (arg.equals("closewin")) {
	    if (EditorFrame.getAllFrames().size() == 1) {
		// shutdown the service if this is the last frame
		Globals.fini();			
	    }
	}

	if (arg.equals("quit")) {
	    Globals.fini();
	}	

	// closewin and quit fall through here after stopping the service, so the normal close or quit
	// still runs in the parent class.
	return super.action(e, arg);
    }

    public boolean handleEvent(Event evt) {
	switch (evt.id) { 
	  case Event.WINDOW_ICONIFY:
	    iconic = true;
	    break;
	  case Event.WINDOW_DEICONIFY:
	    iconic = false;
	    break;
	}

	return super.handleEvent(evt);
    }
    
    protected synchronized static HotJavaFrame getPrimaryFrame() {
	HotJavaFrame f = null;
	    
	// always get the first frame.
	Vector v = EditorFrame.getAllFrames();
	// The first listed frame is cast to HotJavaFrame; with no frames a new shown one becomes the
	// primary frame.
	if ((v != null) && (v.size() > 0)) {
	    f = ((HotJavaFrame)v.elementAt(0));
	}
	if (f == null) {
	    f = new HotJavaFrame();
	    f.setVisible(true);
	}
	
	return f;
    }

    protected synchronized static HotJavaFrame getTargetFrame(String target) {
	HotJavaFrame f = null;

	if (target == null) {
	    // A null target behaves like _self and reuses the primary frame.
	    target = "_self";
	}

	if ((target.equals("_self")) ||
	    (target.equals("_top")) ||
	    (target.equals("_parent"))) {
	    return getPrimaryFrame();
	} else 	if (target.equals("_blank")) {
	    // Starting a new window
	    f = new HotJavaFrame();
	    f.setVisible(true);
	    return f;
	}

	// any other target names a window; look it up.
	// if it's not null, then we found it.
	f = (HotJavaFrame)EditorFrame.getNamedFrame(target);

	// otherwise, the named frame hasn't been created yet.
	if (f == null) {
	    // Go to the new frame
	    f = new HotJavaFrame();
	    f.setVisible(true);
	    
	    // create the target
	    f.win.setName(target);
	}

	return f;
    }

    public static void showDocument(URL url, 
				    String target) {
	HotJavaFrame f;
	
	if (url == null) {
	    // Fall back to the home page
	    url = Globals.getHomeURL();
	}
	   
	f = getTargetFrame(target);
	
	f.push(url, false);
	f.toFront();
    }

    public static void showStatus(String status, 
				  String target) {
	if (status == null) {
	    status = "";
	}
	HotJavaFrame f = getTargetFrame(target);

	f.setMessage(status);
	f.toFront();
    }
}
