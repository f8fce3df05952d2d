package sunw.hotjava.applets;

import java.awt.Event;

import sunw.hotjava.ui.EditorFrame;

/**

  The DisplayPrefsButtonApplet class implements a button in the preferences
  editor that, when applied, resets the decorations of all editors.

 */

public class DisplayPrefsButtonApplet extends PrefsButtonApplet
{

  public boolean handleEvent(Event evt)
  {
		// Decorations are reset only when the superclass handled the event and its message is
		// "apply" in any case.
		if (super.handleEvent(evt)) {
	  	if ("apply".equalsIgnoreCase(getMessage()))	{
			EditorFrame.resetDecorationsAllEditors();
		    return true;
		}
	}
	return false;
  }


}
