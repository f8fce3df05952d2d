/*
 * Holds the chosen security levels for signed and unsigned content as one shared observable model.
 * Levels are seeded from system properties (defaults "medium" and "high"), changed by radio-button
 * name through `setSelected`, and each change notifies observers. `save` writes both levels to
 * preferences and, only when the installed security manager is a `CommonSecurity`, resets
 * permissions.
 */
package sunw.hotjava.security;

import java.util.Observer;

import sunw.hotjava.applets.PreferencesApplet;
import sunw.hotjava.applets.RadioButtonModel;

public class BasicDialogModel extends RadioButtonModel {

    static BasicDialogModel model = null;

    String signedLevel;
    String unsignedLevel;

    private BasicDialogModel() {
	reset();
    }

    public static synchronized BasicDialogModel getModel() {
	if (model == null) {
	    model = new BasicDialogModel();
	}
	return model;
    }      


    /**
     * `setChanged` forces the notification, so a newly added observer at once receives the current
     * levels.
     */
    public void addObserver(Observer o) {
	super.addObserver(o);
	setChanged();
	notifyObservers();
    }

    void reset() {
	signedLevel = System.getProperty("hotjava.default.signed.security", "medium");
        unsignedLevel = System.getProperty("hotjava.default.security", "high");
	setChanged();
	notifyObservers();
    }


    void save() {
        PreferencesApplet.putProp("hotjava.default.signed.security", signedLevel);
        PreferencesApplet.putProp("hotjava.default.security", unsignedLevel);
        if (System.getSecurityManager() instanceof CommonSecurity) {
	    BasePolicy.resetPermissions();
        }
    }

    public void setSelected(String str, String name) {


        // Any name other than "signed" or "unsigned" is ignored and triggers no notification.
        if (name.equals("signed")) {
            signedLevel = str;
        }
	else if (name.equals("unsigned")) {
            unsignedLevel = str;
	}
	else {
            return;
	}
	setChanged();
	notifyObservers();
    }


    public String getSelected(String name) {

        // Every name except "signed" reads the unsigned level.
        if (name.equals("signed"))
            return signedLevel;
	return unsignedLevel;

    }

    public boolean getEnabled(String str, String name) {
        // Only the "low" choice for unsigned content is disabled.
        if (name.equals("unsigned") && str.equals("low"))
           return false;

        return true;
    }
}
