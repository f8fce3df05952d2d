/*
 * Shows one button that fills the applet, labelled from the lbl parameter or "quit", and calls
 * Globals.quit on any action event the applet receives.
 */
package sunw.hotjava.applets;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;

import sunw.hotjava.misc.Globals;

public class QuitApplet extends HotJavaApplet
{
    public void init () {
	setLayout(new BorderLayout());
	add("Center", new Button(getParameter("lbl", "quit")));
	setBackground(Color.lightGray);
    }

    public boolean action (Event evt, Object arg) {
	Globals.quit();
	return true;
    }
}
