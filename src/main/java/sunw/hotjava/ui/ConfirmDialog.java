/*
 * Shows a modal message built from localized labels, with OK alone or OK plus Cancel. The dialog
 * is centred over the owner frame when that frame is showing, and over the screen otherwise. After
 * the modal show returns, isConfirmed tells whether OK closed it.
 */
package sunw.hotjava.ui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;

/** A modal message "confirm.<name>.text" with an OK button (and Cancel when buttons is 2). */
public class ConfirmDialog extends UserDialog {
    Button ok;
    boolean confirmed;

    public ConfirmDialog(String name, Frame frame, int buttons) {
	super(name, frame, true);
	setLayout(new BorderLayout());
	add("Center", new Label(UserLabel.getText("confirm", name, "text", ""), Label.CENTER));
	Panel p = new Panel();
	p.add(ok = new UserTextButton("confirm.ok"));
	if (buttons > 1)
	    p.add(new UserTextButton("confirm.cancel"));
	add("South", p);
	pack();
	Dimension d = getSize();
	// A null or hidden frame gives no useful bounds, so the screen rectangle at origin 0,0 is
	// used. For example, a 200x100 dialog on a 1024x768 screen lands at (412, 334).
	Rectangle r = (frame != null && frame.isShowing()) ? frame.getBounds()
		: new Rectangle(getToolkit().getScreenSize());
	setLocation(r.x + (r.width - d.width) / 2, r.y + (r.height - d.height) / 2);
    }

    public boolean action(Event e, Object what) {
	if (e.target instanceof Button) {
	    // confirmed starts false, so Cancel or any other way of closing reads as not confirmed.
	    confirmed = (e.target == ok);
	    hide();
	    dispose();
	    return true;
	}
	return false;
    }

    /** Whether the dialog was closed with OK. */
    public boolean isConfirmed() {
	return confirmed;
    }
}
