/*
 * A button applet that sends its "message" parameter to every PreferencesApplet on the page when
 * pressed; "apply" also saves the preferences and reports the outcome on the status line. A
 * "reset" button starts disabled and disables itself when pressed, and only enableButton turns it
 * back on.
 */
package sunw.hotjava.applets;

import java.applet.Applet;
import java.awt.Event;
import java.util.Enumeration;

import sunw.hotjava.misc.Globals;

public class PrefsButtonApplet extends ButtonApplet
{
    String message;


    public void init () {
	message = getParameter("message");
	createButton();

	if (message.equals("reset")) {
	    disable();
	}
    }

    public String getName () {
	return name;
    }

    public String getMessage () {
	return message;
    }

    public void enableButton () {
	if (message.equals("reset")) {
	    enable();
	}
    }

    public void disableButton () {
	if (message.equals("reset")) {
	    disable();
	}
    }

    public boolean handleEvent (Event evt) {

	switch (evt.id) {
	case Event.ACTION_EVENT:
	    if (evt.target == button) {
		if (message.equals("reset")) {
		    disable();
		}

		// Every PreferencesApplet gets the message before the save below runs; the status
		// line is cleared first, so the messages they show stay.
		if (!"apply".equals(message))
		    showStatus("");
		Enumeration applets = getApplets(true);
		
		while (applets.hasMoreElements()) {
		    Applet applet = (Applet)applets.nextElement();
		    
		    if (applet instanceof PreferencesApplet) {
			((PreferencesApplet) applet).receive(message);
		    }
		}

		// Only "apply" writes the preferences.
		if ("apply".equals(message)) {
		    // save() returning false sends the shared props object's own error text to showError
		    // instead of the saved notice.
		    if (PreferencesApplet.save()) {
			showStatus(Globals.localProps.handleGetString("hotjava.props.saved"));
		    } else {
			showError("saveerror", PreferencesApplet.props().getSaveErrorMessage());
		    }		    
		}

		return true;
	    }
	}
	return false;
    }
}
