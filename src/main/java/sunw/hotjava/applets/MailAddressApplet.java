/*
 * Edits the sender mail address in a text field that reset fills from getMailAddress. apply trims
 * the text and stores it as user.fromaddr, or removes that property when only whitespace was
 * entered, and always returns true.
 */
package sunw.hotjava.applets;

import java.awt.Label;
import java.awt.TextField;

import sunw.hotjava.ui.UserLabel;
import sunw.hotjava.ui.UserTextField;

public class MailAddressApplet extends AlignedPreferencesApplet {
    TextField txt;
    
    public MailAddressApplet() {
        super("mailaddr");
    }

    public void init() {
	super.init();
	Label lab;
	add(lab = new UserLabel(name + ".label"));
	lab.setAlignment(Label.RIGHT);
	add(txt = new UserTextField(name + ".addr"));
	reset();
    }

    public void reset() {
	txt.setText(getMailAddress());
    }

    public boolean apply() {
	String s = txt.getText().trim();
	if (s.length() == 0)
	    PreferencesApplet.remProp("user.fromaddr");
	else {
	    PreferencesApplet.putProp("user.fromaddr", s);
	}
	return true;
    }
}
