package sunw.hotjava.applets;

import java.awt.Checkbox;
import java.awt.Label;

import sunw.hotjava.ui.UserCheckbox;
import sunw.hotjava.ui.UserLabel;

public
class MenuBarApplet extends AlignedPreferencesApplet {

    Checkbox checkbox;

    public MenuBarApplet() {
	super("menubarmode");
    }

    public void init() {
	super.init();

	 Label l;

	 add(l = new UserLabel(name + ".label"));
	 l.setAlignment(Label.RIGHT);

	 // reset() reads the checkbox, so it must be created first.
	 add(checkbox = new UserCheckbox(name + ".showmenubar"));

	 reset();
    }

    // Display current menubar status
    public void reset() {
	// Checked only when the property is exactly "true", the form apply stores.
	checkbox.setState("true".equals(getProp("hotjava.useMenuBar")));
    }

    // When user clicks on Apply, update property
    public boolean apply() {
	putProp("hotjava.useMenuBar",
		(checkbox.getState() ? "true" : "false"));

	return true;
    }
}
