/*
 * Shows a labelled checkbox for whether hotlist menus appear. reset sets it from the system
 * property name.state, and apply stores the checkbox state under that key, then adds the hotlist
 * menus to, or removes them from, each frame that EditorFrame.getAllFrames returns.
 */
package sunw.hotjava.applets;

import java.awt.Checkbox;
import java.awt.Label;
import java.util.Vector;

import sunw.hotjava.ui.EditorFrame;
import sunw.hotjava.ui.HotList;
import sunw.hotjava.ui.UserCheckbox;
import sunw.hotjava.ui.UserLabel;

public class HotListMenuApplet extends AlignedPreferencesApplet {
    Checkbox checkbox;

    public HotListMenuApplet() {
        super("hotlistmenucheckbox");
    }

    public void init() {
	super.init();
	Label lab;
	add(lab = new UserLabel(name + ".label"));
	lab.setAlignment(Label.RIGHT);
	add(checkbox = new UserCheckbox(name));
	reset();
    }

    public void reset() {
	// Boolean.getBoolean is true only when that system property equals true, ignoring case, so an
	// unset property leaves the box clear.
	checkbox.setState(Boolean.getBoolean(name + ".state"));
    }

    public boolean apply() {
	boolean showMenus = checkbox.getState();
	putProp(name + ".state", showMenus ? "true" : "false");
	if (showMenus) {
	    // Install the hotlist menus in every frame.
	    HotList hotlist = HotList.getHotList();
	    Vector frames = EditorFrame.getAllFrames();
	    for (int i = 0; i < frames.size(); i++) {
		hotlist.addMenusToFrame((EditorFrame)frames.elementAt(i));
	    }
	    return true;
	} else {
	    HotList hotlist = HotList.getHotList();
	    Vector frames = EditorFrame.getAllFrames();
	    for (int i = 0; i < frames.size(); i++) {
		hotlist.removeMenusFromFrame((EditorFrame)frames.elementAt(i));
	    }
	    return true;
	}
    }
}
