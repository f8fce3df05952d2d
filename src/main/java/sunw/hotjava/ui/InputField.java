/*
 * Handles Enter in the locator's text field. Trimmed empty input is ignored. In find mode the text
 * is searched for in the current page, and a miss is reported on the message line. Otherwise the
 * text becomes a URL and loads into the frame. A press into the unfocused field is also forwarded
 * to the enclosing Locator.
 */
package sunw.hotjava.ui;

import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import sunw.hotjava.misc.Globals;

/** The locator's address field: Enter opens the typed address, or in find mode searches the page. */
public class InputField extends TextField {
    EditorFrame frame;

    public InputField(EditorFrame frame) {
	this.frame = frame;
	addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		enter();
	    }
	});
	// the first press into the field goes to the Locator (back to address mode, all selected),
	// after the field itself has placed its caret
	addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent e) {
		// Only a press made before the field has focus is forwarded, and only when the parent
		// really is a Locator.
		if (isFocusOwner() || !(getParent() instanceof Locator))
		    return;
		// The field's position shifts the coordinates into the Locator's space. For example, a
		// press at (3,4) in a field at (50,2) becomes (53,6).
		final MouseEvent le = new MouseEvent(getParent(), e.getID(), e.getWhen(), e.getModifiers(),
		    e.getX() + getX(), e.getY() + getY(), e.getClickCount(), false);
		EventQueue.invokeLater(new Runnable() {
		    public void run() {
			((Locator)getParent()).processMouseEvent(le);
		    }
		});
	    }
	});
    }

    void enter() {
	String s = getText().trim();
	if (s.length() == 0)
	    return;
	if (getParent() instanceof Locator && ((Locator)getParent()).getLabelState() == Locator.FIND_LBL) {
	    if (!frame.win.find(s))
		frame.setMessage(Globals.localProps.handleGetString("hotjava.find.notfound", "Not found:") + " " + s);
	    return;
	}
	try {
	    // The typed text goes through Globals.canonicalize before parsing; a parse failure shows
	    // its message on the message line.
	    frame.push(new URL(Globals.canonicalize(s)), false);
	} catch (MalformedURLException ex) {
	    frame.setMessage(ex.getMessage());
	}
    }
}
