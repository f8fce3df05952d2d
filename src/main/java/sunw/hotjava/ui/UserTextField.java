/*
 * Creates an empty TextField named by its key, with a width in columns taken from a localized
 * number, or 20 when that is absent or unparsable.
 */
package sunw.hotjava.ui;

import java.awt.TextField;

/** A TextField named by its key, as wide as "textfield.<key>.columns" says. */
public class UserTextField extends TextField {
    public UserTextField(String key) {
	super(UserLabel.getInt("textfield", key, "columns", 20));
	setName(key);
    }
}
