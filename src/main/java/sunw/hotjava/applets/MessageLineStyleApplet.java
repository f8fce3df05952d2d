/*
 * Lets the user pick where the message line sits, from a choice list keyed by this applet's name.
 * reset selects the entry whose data matches hotjava.messageline.position, and apply stores the
 * selected entry's data back.
 */
package sunw.hotjava.applets;

import java.awt.Label;

import sunw.hotjava.ui.UserChoice;
import sunw.hotjava.ui.UserLabel;

public
class MessageLineStyleApplet extends AlignedPreferencesApplet {

    UserChoice style;

    public MessageLineStyleApplet() {
	super("messagelinestyle");
    }

    public void init() {
	super.init();

	Label l;

	add(l = new UserLabel(name+".label"));
	l.setAlignment(Label.RIGHT);

	add(style = new UserChoice(name));
	reset();
    }

    public void reset() {
	style.selectData(getProp("hotjava.messageline.position"));
    }

    public boolean apply() {
	putProp("hotjava.messageline.position", style.getSelectedData());

	return true;
    }

}
