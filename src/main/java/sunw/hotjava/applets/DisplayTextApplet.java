package sunw.hotjava.applets;

import java.awt.BorderLayout;
import java.awt.TextArea;
import java.awt.TextComponent;

/** Display a text block in a scrollable non-editable window.
  *
  * Params: text The text block to display.
  */

public class DisplayTextApplet extends HotJavaApplet
{
  /**
   * The text area sits in the BorderLayout center, so it fills the whole applet.
   */
  public void init()
  {
	// get text
	TextComponent black = new TextArea(getParameter("text"));

	// setup black to be uneditable
	black.setEditable(false);

	// setup layout manager
	setLayout(new BorderLayout());

	// stick black in applet
	add("Center", black);
  }
}
