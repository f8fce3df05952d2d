/*
 * Preference panel with one checkbox bound to the quitConfirmation property: reset ticks it only
 * when the stored value is exactly "true", and apply writes "true" or "false" back and always
 * reports success.
 */
package sunw.hotjava.applets;

import java.awt.Checkbox;
import java.awt.Label;

import sunw.hotjava.ui.UserCheckbox;
import sunw.hotjava.ui.UserLabel;

public class QuitConfirmationApplet extends AlignedPreferencesApplet
{
    Checkbox confirm;


    public QuitConfirmationApplet () {
	super("quit.confirmation");
    }

    public void init () {
	super.init();

	Label label;
	add(label = new UserLabel(name + ".label"));
	label.setAlignment(Label.RIGHT);
	add(confirm = new UserCheckbox(name));

	reset();
    }

    public void reset () {
	confirm.setState("true".equals(PreferencesApplet.getProp("quitConfirmation")));
    }

    public boolean apply () {
	PreferencesApplet.putProp("quitConfirmation", confirm.getState() ? "true" : "false");
	return true;
    }
}
