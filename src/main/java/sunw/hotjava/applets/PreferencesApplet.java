/*
 * Base class for preference panels. Each subclass passes a name that keys its optional background
 * and foreground colors, builds its widgets in init, loads stored values in reset and writes them
 * in apply. The static property helpers work on the global system properties, which must be an
 * EditorProperties instance. receive routes "apply" and "reset" events to those methods.
 */
package sunw.hotjava.applets;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.net.InetAddress;
import java.net.UnknownHostException;

import sunw.hotjava.misc.EditorProperties;
import sunw.hotjava.misc.Globals;

public
abstract class PreferencesApplet extends HotJavaApplet {

    public static Font font = null;

    String title;
    protected String name;
    FontMetrics fm;
    PrefsButtonApplet applyApplet, resetApplet;

    private static boolean lazyLoadingNotDone = true;

    protected
    PreferencesApplet(String name) {
	// The shared font is loaded by the first instance constructed; later instances reuse the
	// static value.
	if (lazyLoadingNotDone) {
	    font = Globals.getFont("prefs.font");
	    lazyLoadingNotDone = false;
	}
	this.name = name;
	Color perAppletBackground =
	    (Globals.getColor(name + ".background", null));

	if (perAppletBackground != null) {
	    setBackground(perAppletBackground);
	}	
	Color perAppletForeground =
	    (Globals.getColor(name + ".foreground", null));
	if (perAppletForeground != null) {
	    setForeground(perAppletForeground);
	}		


	setLayout(null); // don't set any layout manager
    }

    public void init() {
	setFont(font);
    }

    public void layout() {
	if (fm == null) {
	    fm = getFontMetrics(font);
	}
    }

    protected boolean
    validHost(String h) {
	try {
	    InetAddress.getByName(h);
	} catch(UnknownHostException e) {
	    return false;
	} 

	return true;
    }

    protected boolean
    validPort(String p) {
	// Only a positive integer passes, so "", "0", "-5" and "80a" are all rejected.
	if (p.length() == 0)
	  return false;

	int n;
	try {
	    n = Integer.parseInt(p);
	} catch(NumberFormatException e) {
	    return false;
	}

	if (n < 1)
	  return false;

	return true;
    }

    // these are some handy calls to deal with
    //  user entered hostname and port address
    protected boolean
    validateHostAndPort(String h, String p, String hostErrorKey, String portErrorKey) {
	// The host is checked first, so at most one error is shown, and the port is not checked when
	// the host fails.
	if (!validHost(h)) {
	    showError(hostErrorKey, h);
	    return false;
	}
	if (!validPort(p)) {
	    showError(portErrorKey, p);
	    return false;
	}
	return true;
    }

    public void reset() {
    }

    public boolean apply() {
	return false;
    }

    public static EditorProperties props() {
	return (EditorProperties)System.getProperties();
    }

    public static void remProp(String key) {
	props().remove(key);
    }
    public static String getProp(String key) {
	return props().getProperty(key);
    }

    public static void putProp(String key, Object value) {
	props().put(key, value);
    }

    public static boolean save() {
	return props().save();
    }

    /**
     * Returns apply's result for "apply", true after reset for "reset", and false for any other
     * event.
     */
    public boolean receive(String event) {
	if ("apply".equals(event)) {
	    return apply();
	} else if ("reset".equals(event)) {
	    reset();
	    return true;
	}

	return false;
    }

    /**
     * Any action from a child widget enables the reset button and is consumed; other events return
     * false.
     */
    public boolean handleEvent(Event evt) {
	if (evt.id == Event.ACTION_EVENT) {
	    enableResetButton();
	    return true;
	}
	return false;
    }
}
