/*
 * Shows a single button, labelled by the "button" parameter or "Accept". Pressing it asks the
 * editor frame to load its initial URL, then copies properties.version into hotjava.version to
 * record acceptance and saves the properties. A save failure is only printed.
 */
package sunw.hotjava.applets;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;

import sunw.hotjava.misc.BrowserProperties;
import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.EditorFrame;

public class CopyrightApplet extends HotJavaApplet
{
	public void init()
	{
		setLayout(new BorderLayout());
		setBackground(Color.lightGray);

		// Add components in the order they should be tabbed to
		Button ok = new Button(getParameter("button", "Accept"));
		add("Center", ok);
	}

	public boolean action(Event evt, Object whatAction)
	{
		EditorFrame f = getEditorFrame();
		f.postEditorFrameInitRequest(f.getInitialURL());
		BrowserProperties props = Globals.props;
		props.put("hotjava.version",
			props.getProperty("properties.version"));
		// note that the copyright has been accepted
		if (!props.save())
			System.out.println("error: could not save properties file.");
		// Every action event is treated as acceptance and reported as handled.
		return true;
	}
}
