/*
 * Builds an AWT checkbox labelled with the localized "checkbox.<key>.text", empty when that text
 * is missing, and names the component by its key. Passing a CheckboxGroup makes it a radio button;
 * either way it starts unselected.
 */
package sunw.hotjava.ui;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;

/** A Checkbox (or radio button, with a group) labelled "checkbox.<key>.text". */
public class UserCheckbox extends Checkbox {
    public UserCheckbox(String key) {
	this(key, null);
    }

    public UserCheckbox(String key, CheckboxGroup group) {
	super(UserLabel.getText("checkbox", key, "text", ""), false, group);
	setName(key);
    }
}
