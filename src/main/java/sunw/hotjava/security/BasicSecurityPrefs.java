/*
 * Preferences applet over the shared `BasicDialogModel`. `init` must run first, because it binds
 * the model that `reset` (reload levels from system properties) and `apply` (save them) use.
 */
package sunw.hotjava.security;

import sunw.hotjava.applets.PreferencesApplet;

public class BasicSecurityPrefs extends PreferencesApplet {

    final static String propName = "basicsecurity";

    BasicDialogModel model;

    public BasicSecurityPrefs() {
	super(propName);
    }

    public void init() {
	super.init();
	model = BasicDialogModel.getModel();
	reset();
    }

    public void reset() {
	showStatus("Settings restored");
	model.reset();
    }

    public boolean apply() {
	model.save();
        return true;
    }

}
