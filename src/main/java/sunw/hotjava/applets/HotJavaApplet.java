/*
 * Base class for the browser's built-in applets. It finds the enclosing browser frame by walking
 * up the component tree, and falls back to a global frame or a new frame when it needs a dialog
 * owner. It reads parameters with defaults, lists the page's other applets, and shows localized
 * errors on the status line and in a dialog. It also toggles reset buttons across the page and
 * asks for files through a file dialog.
 */
package sunw.hotjava.applets;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import sun.misc.MessageUtils;

import sunw.hotjava.doc.Document;
import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.EditorFrame;

/** Base of the browser's own applets: access to the frame, the page's applets and user dialogs. */
public class HotJavaApplet extends Applet {

    public EditorFrame getEditorFrame() {
	// The walk starts at the parent, so the result is null when no editor frame encloses the
	// applet.
	for (Component c = getParent(); c != null; c = c.getParent()) {
	    if (c instanceof EditorFrame)
		return (EditorFrame)c;
	}
	return null;
    }

    Frame getOwnerFrame() {
	Frame f = getEditorFrame();
	if (f == null)
	    f = Globals.frm;
	// Dialogs need an owner frame, so an unattached Frame is made when neither a browser frame nor
	// Globals.frm is available.
	return f != null ? f : new Frame();
    }

    public String getParameter(String name, String dflt) {
	String v = getParameter(name);
	return v == null ? dflt : v;
    }

    public int getIntParameter(String name, int dflt) {
	try {
	    // A missing parameter (trim on null throws) and a non-number both give dflt; " 42 " gives
	    // 42 because it is trimmed first.
	    return Integer.parseInt(getParameter(name).trim());
	} catch (RuntimeException e) {
	    return dflt;
	}
    }

    /** The page's applets, this one included only when includeSelf is true. */
    public Enumeration getApplets(boolean includeSelf) {
	Vector v = new Vector();
	for (Enumeration e = getAppletContext().getApplets(); e.hasMoreElements(); ) {
	    Object a = e.nextElement();
	    if (includeSelf || a != this)
		v.addElement(a);
	}
	return v.elements();
    }

    /** Shows the localized message for key, with %0 replaced by arg, on the status line and in a dialog. */
    public void showError(String key, String arg) {
	String fmt = Globals.localProps.handleGetString(key);
	// Without a localized format, the message is the key and arg joined by a colon, for example
	// "err.x: foo".
	String msg = fmt == null ? key + ": " + arg : MessageUtils.subst(fmt, new String[] { arg });
	try {
	    showStatus(msg);
	    Dialog d = new Dialog(getOwnerFrame(), Globals.localProps.handleGetString("error.title", "Error"), false) {
		public boolean handleEvent(Event e) {
		    // The dialog is not modal; the OK button's action event or closing the window disposes
		    // it.
		    if (e.id == Event.WINDOW_DESTROY || e.id == Event.ACTION_EVENT) {
			dispose();
			return true;
		    }
		    return super.handleEvent(e);
		}
	    };
	    d.add("Center", new Label(msg));
	    Panel p = new Panel();
	    p.add(new Button(Globals.localProps.handleGetString("error.ok", "OK")));
	    d.add("South", p);
	    d.pack();
	    d.setLocation(getNewDialogPos(d.getSize()));
	    d.show();
	} catch (RuntimeException e) {
	    System.err.println(msg);
	}
    }

    public void enableResetButton() {
	resetButtons(true);
    }

    public void disableResetButton() {
	resetButtons(false);
    }

    private void resetButtons(boolean on) {
	try {
	    // getApplets(false) leaves this applet out, so the caller's own button is never toggled.
	    for (Enumeration e = getApplets(false); e.hasMoreElements(); ) {
		Object a = e.nextElement();
		if (a instanceof ButtonApplet) {
		    if (on)
			((ButtonApplet)a).enableButton();
		    else
			((ButtonApplet)a).disableButton();
		}
	    }
	} catch (NullPointerException e) {
	    // a button applet before its init (AdvSecurityPrefs.init resets before the page's buttons)
	}
    }

    public String getMailAddress() {
	String a = System.getProperty("user.fromaddr");
	// A blank user.fromaddr counts as unset. The fallback is user.name at the local host name, or
	// at localhost when that lookup fails.
	if (a != null && a.trim().length() > 0)
	    return a.trim();
	String host;
	try {
	    host = InetAddress.getLocalHost().getHostName();
	} catch (Exception e) {
	    host = "localhost";
	}
	return System.getProperty("user.name") + "@" + host;
    }

    public File askUserForFile(String key, int mode) {
	return askUserForFile(key, mode, null);
    }

    /** Asks with a FileDialog titled by key + ".title"; null when cancelled. */
    public File askUserForFile(String key, int mode, String dfltName) {
	FileDialog fd = new FileDialog(getOwnerFrame(), Globals.localProps.handleGetString(key + ".title", key), mode);
	if (dfltName != null)
	    fd.setFile(dfltName);
	fd.show();
	String f = fd.getFile();
	// FileDialog.getFile is null on cancel; otherwise the chosen name is joined to its directory.
	return f == null ? null : new File(fd.getDirectory(), f);
    }

    public Document getLastDocument() {
	EditorFrame f = getEditorFrame();
	return f == null ? null : f.getLastDocument();
    }

    /** Where a dialog of size d is centred on the browser window (or the screen). */
    public Point getNewDialogPos(Dimension d) {
	Frame f = getEditorFrame();
	Rectangle r;
	if (f != null && f.isShowing())
	    r = f.getBounds();
	else
	    r = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
	// A frame at (100, 50) sized 800x600 and a 300x100 dialog give (350, 300). A dialog larger
	// than the area is pinned at 0 rather than going negative.
	return new Point(Math.max(0, r.x + (r.width - d.width) / 2), Math.max(0, r.y + (r.height - d.height) / 2));
    }

    public void showDocument(URL url) {
	getAppletContext().showDocument(url);
    }
}
