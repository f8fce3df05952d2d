/*
 * Fills an AWT Choice from a localized value list, shows each value's own localized text, and
 * keeps the raw values in a parallel Vector. Callers can then select and read items by value
 * rather than by the text shown.
 */
package sunw.hotjava.ui;

import java.awt.Choice;
import java.util.StringTokenizer;
import java.util.Vector;

/** A Choice of the items "choice.<key>.values", each keeping its value as data. */
public class UserChoice extends Choice {
    /**
     * Raw values by item index. It stays parallel to the items only through the constructor and
     * remove(int).
     */
    Vector data = new Vector();

    public UserChoice(String key) {
	setName(key);
	// Both commas and spaces split the list, so "a, b c" gives the values a, b and c. A missing
	// list gives no items.
	StringTokenizer t = new StringTokenizer(UserLabel.getText("choice", key, "values", ""), ", ");
	while (t.hasMoreTokens()) {
	    String v = t.nextToken();
	    data.addElement(v);
	    // A value without its own text is shown as itself.
	    add(UserLabel.getText("choice", key + "." + v, "text", v));
	}
    }

    /** Selects the item whose data is d; an unknown d leaves the selection. */
    public void selectData(String d) {
	int i = data.indexOf(d);
	if (i >= 0)
	    select(i);
    }

    /** The data of the selected item; for an item added without data, its text. */
    public String getSelectedData() {
	int i = getSelectedIndex();
	// An index past the data, such as an item added later through add(String), falls back to the
	// displayed text.
	return (i >= 0 && i < data.size()) ? (String)data.elementAt(i) : getSelectedItem();
    }

    public void remove(int i) {
	super.remove(i);
	if (i < data.size())
	    data.removeElementAt(i);
    }
}
