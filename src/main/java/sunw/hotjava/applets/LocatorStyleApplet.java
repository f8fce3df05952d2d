/*
 * Offers a choice list for the locator position. reset selects the entry whose data matches the
 * hotjava.locator.position property, and apply writes the selected entry's data back under the
 * same key and always reports success.
 */
package sunw.hotjava.applets;

import java.awt.Label;

import sunw.hotjava.ui.UserChoice;
import sunw.hotjava.ui.UserLabel;

public class LocatorStyleApplet extends AlignedPreferencesApplet {
    UserChoice style;

    public LocatorStyleApplet() {
        super("locatorstyle");
    }

    public void init() {
	super.init();
	Label lab;
	add(lab = new UserLabel(name + ".label"));
	lab.setAlignment(Label.RIGHT);
	add(style = new UserChoice(name));
	reset();
    }

    public void reset() {
	style.selectData(getProp("hotjava.locator.position"));
    }

    public boolean apply() {
	String sel = style.getSelectedData();

	putProp("hotjava.locator.position", sel);
	return true;
    }
}
