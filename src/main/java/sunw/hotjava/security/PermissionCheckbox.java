/*
 * A checkbox bound by id to one boolean entry in the AdvDialogModel registered as "advanced":
 * model notifications set its enabled and checked state, and user clicks write the new state back.
 * Its label comes from a system property under the advpermissions prefix, or else from the local
 * properties.
 */
package sunw.hotjava.security;

import java.awt.Checkbox;
import java.awt.Event;
import java.awt.Font;
import java.util.Observable;
import java.util.Observer;

import sunw.hotjava.misc.Globals;

class PermissionCheckbox extends Checkbox implements Observer
{
    static final String propName = "advpermissions";

    /**
     ** Lazy loading of the bold font.
     **/

    static Font boldFont = null;
    private static boolean lazyLoadingNotDone = true;

    AdvDialogModel model;
    int id;

    PermissionCheckbox(String key, int newid)
    {
	super(" " + getProp(key + ".text"), false, null);
	// The font is read by the first instance only and then shared by all later ones.
	if (lazyLoadingNotDone)
	{
	    boldFont = Globals.getFont(propName + ".font");
	    lazyLoadingNotDone = false;
	}
	setFont(boldFont);
	id = newid;
	model = (AdvDialogModel) Globals.getObservable("advanced");
	model.addObserver(this);
    }

    public void update(Observable o, Object arg)
    {
	// A value of -1 disables the box; 1 checks it, and any other value clears it.
	int val = model.getBooleanState(id);
	setEnabled(val != -1);
	setState(val == 1);
    }

    public
    boolean action(Event e, Object arg)
    {
	Boolean newstate = (Boolean) e.arg;
	model.setBooleanState(id, newstate);
	return(true);
    }

    static
    String getProp(String key)
    {
	String val;
	val = System.getProperty(propName + "." + key);
	if (val == null)
	{
	    val = Globals.localProps.handleGetString(propName + "." + key);
	}
	return(val);
    }
}
