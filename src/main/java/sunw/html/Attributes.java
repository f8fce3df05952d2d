/*
 * Stores one tag's attributes as an ordered list of names plus a name-to-value table, both keyed
 * by lower-cased names so lookups ignore case. Values are added one at a time or parsed from a
 * comma-separated list. toString writes them back in the order the names were first seen.
 */
package sunw.html;

import java.util.Hashtable;
import java.util.Vector;

/** The attributes of one tag: lower-case names to values, in the order given. */
public class Attributes {
    /**
     * Names in order of first insertion; a repeated put keeps the name's first position and
     * replaces only its value.
     */
    Vector names = new Vector();
    Hashtable values = new Hashtable();

    public Attributes() {
    }

    /** From a list of the form "name=value,name=value". */
    public Attributes(String list) {
	int start = 0;
	// "A=1, b ,c=x=y" gives a="1", b="" and c="x=y": each pair splits at its first '=', and values
	// cannot hold commas.
	while (list != null && start < list.length()) {
	    int end = list.indexOf(',', start);
	    if (end < 0)
		end = list.length();
	    String pair = list.substring(start, end);
	    int eq = pair.indexOf('=');
	    if (eq < 0)
		put(pair.trim(), "");
	    else
		put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
	    start = end + 1;
	}
    }

    public Attributes(String name, String value) {
	put(name, value);
    }

    public void put(String name, String value) {
	// Empty or null names and null values are dropped, so ",," adds nothing.
	if (name == null || name.length() == 0 || value == null)
	    return;
	name = name.toLowerCase();
	if (!values.containsKey(name))
	    names.addElement(name);
	values.put(name, value);
    }

    public String get(String name) {
	return (String)values.get(name.toLowerCase());
    }

    public String toString() {
	StringBuffer b = new StringBuffer();
	// Each pair prints as a space, the name and the quoted value, so a="1" then b="" prints '
	// a="1" b=""'.
	for (int i = 0; i < names.size(); i++)
	    b.append(' ').append(names.elementAt(i)).append("=\"").append(values.get(names.elementAt(i))).append('"');
	return b.toString();
    }
}
