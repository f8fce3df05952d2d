/*
 * An AWT Button with a localized label, or the key itself when that is missing, which reports the
 * key rather than the label to both event models.
 */
package sunw.hotjava.ui;

import java.awt.Button;
import java.awt.Event;

/** A Button labelled "button.<key>.text" whose name, action command and old-style Event.arg are the key. */
public class UserTextButton extends Button {
    public UserTextButton(String key) {
	super(UserLabel.getText("button", key, "text", key));
	setName(key);
	setActionCommand(key);
    }

    public boolean postEvent(Event e) {
	// The old ACTION_EVENT carries the button label as its arg; swapping in the name keeps
	// handlers independent of the display language.
	if (e.id == Event.ACTION_EVENT && e.target == this)
	    e.arg = getName();
	return super.postEvent(e);
    }
}
