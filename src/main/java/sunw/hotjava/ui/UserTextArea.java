/*
 * Creates an empty TextArea named by its key, with rows and columns taken from localized numbers.
 * It falls back to 5 rows and 40 columns when these are absent or unparsable.
 */
package sunw.hotjava.ui;

import java.awt.TextArea;

/** A TextArea named by its key, sized by "textarea.<key>.rows" and ".columns". */
public class UserTextArea extends TextArea {
    public UserTextArea(String key) {
	super("", UserLabel.getInt("textarea", key, "rows", 5),
	      UserLabel.getInt("textarea", key, "columns", 40));
	setName(key);
    }
}
