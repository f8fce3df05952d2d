/*
 * Applet showing one button labelled by its "label" parameter ("???" when absent); only a button
 * named "reset" answers the page-wide enable and disable calls.
 */
package sunw.hotjava.applets;

import java.awt.BorderLayout;
import java.awt.Button;

import sunw.hotjava.ui.UserTextButton;

/** An applet that is one button; its name (and resource key) is the "label" parameter. */
public class ButtonApplet extends HotJavaApplet {
    protected Button button;
    protected String name;

    protected void createButton() {
	name = getParameter("label", "???");
	setLayout(new BorderLayout());
	add("Center", button = new UserTextButton(name));
    }

    /** Told by enableResetButton: only a button named "reset" reacts. */
    public void enableButton() {
	if ("reset".equals(name))
	    enable();
    }

    public void disableButton() {
	if ("reset".equals(name))
	    disable();
    }

    public void enable() {
	// Before createButton has run, button is null and enabling or disabling does nothing.
	if (button != null)
	    button.setEnabled(true);
    }

    public void disable() {
	if (button != null)
	    button.setEnabled(false);
    }
}
