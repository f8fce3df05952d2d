// Widget keys (Globals.localProps), for a User* widget made with key K: "<kind>.K.text" its text (kind label, button, checkbox, dialog = title, confirm = message), "choice.K.values" a choice's item values v with texts "choice.K.<v>.text", "textfield.K.columns", "textarea.K.rows"/".columns" sizes; images are properties "button.K.up"/".down" and, for UserImageLabel, K itself.
package sunw.hotjava.ui;

import java.awt.Label;

import sunw.hotjava.misc.Globals;

/** A Label showing the localized text of its key. */
public class UserLabel extends Label {
    public UserLabel(String key) {
	// Missing text gives an empty label; the key also becomes the component name.
	super(getText("label", key, "text", ""));
	setName(key);
    }

    /** The localized "kind.key.part", dflt when missing. */
    static String getText(String kind, String key, String part, String dflt) {
	// Joins the parts with dots: kind "label", key "ok" and part "text" look up "label.ok.text".
	return Globals.localProps.handleGetString(kind + "." + key + "." + part, dflt);
    }

    /** The localized number "kind.key.part", dflt when missing or no number. */
    static int getInt(String kind, String key, String part, int dflt) {
	try {
	    // The empty default makes a missing key fail parsing just like a non-number. Surrounding
	    // blanks are trimmed, so " 8 " gives 8 while "8x" gives dflt.
	    return Integer.parseInt(getText(kind, key, part, "").trim());
	} catch (NumberFormatException e) {
	    return dflt;
	}
    }
}
