/*
 * Wraps Dialog with a localized title and uses the key as its name. A window-close request only
 * hides the dialog, so the same dialog can be shown again.
 */
package sunw.hotjava.ui;

import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;

/** A Dialog titled "dialog.<name>.text"; closing its window hides it. */
public class UserDialog extends Dialog {
    public UserDialog(String name, Frame frame, boolean modal) {
	super(frame, UserLabel.getText("dialog", name, "text", ""), modal);
	setName(name);
    }

    public boolean handleEvent(Event e) {
	// Returning true consumes the close, so the superclass never handles it.
	if (e.id == Event.WINDOW_DESTROY) {
	    hide();
	    return true;
	}
	return super.handleEvent(e);
    }
}
