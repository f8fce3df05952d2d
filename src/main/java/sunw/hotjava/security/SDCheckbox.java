/*
 * A checkbox whose label comes from a localized property and which carries an int value for the
 * caller to read.
 */
package sunw.hotjava.security;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;

import sunw.hotjava.misc.Globals;

class SDCheckbox extends Checkbox {
    public int value;
    
    public SDCheckbox(String string, boolean state, CheckboxGroup checkboxgroup,
		      int answer) {
	super(getName(string), state, checkboxgroup);
	value = answer;
    }
    
    /**
     * Looks up "hotjava.auth." plus the key in Globals.localProps first, then in system
     * properties; the result is null if neither has it.
     */
    private static String getName(String string) {
	String name = Globals.localProps.handleGetString("hotjava.auth." + string);
	if (name == null)
	    name = System.getProperty("hotjava.auth." + string);
	return name;
    }
}
