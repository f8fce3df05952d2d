package sunw.hotjava.ui;

import java.awt.Event;
import java.awt.TextField;
import java.net.MalformedURLException;
import java.net.URL;

import sunw.hotjava.misc.Globals;

/** The locator's address field: Enter opens the typed address, or in find mode searches the page. */
public class InputField extends TextField {
    EditorFrame frame;

    public InputField(EditorFrame frame) {
	this.frame = frame;
    }

    public boolean action(Event e, Object arg) {
	String s = getText().trim();
	if (s.length() == 0)
	    return true;
	if (getParent() instanceof Locator && ((Locator)getParent()).getLabelState() == Locator.FIND_LBL) {
	    if (!frame.win.find(s))
		frame.setMessage(Globals.localProps.handleGetString("hotjava.find.notfound", "Not found:") + " " + s);
	    return true;
	}
	try {
	    frame.push(new URL(Globals.canonicalize(s)), false);
	} catch (MalformedURLException ex) {
	    frame.setMessage(ex.getMessage());
	}
	return true;
    }
}
