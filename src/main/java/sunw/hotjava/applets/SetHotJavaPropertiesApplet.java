/*
 * Overrides system properties while the applet runs. start reads the consecutive parameters item1,
 * item2 and so on, each of the form key=value, installs a Properties set layered over the current
 * one and queues a rebuild of the enclosing editor frame. stop puts back the saved properties and
 * queues another rebuild. A key is kept only when Globals.checkAppletPropertyRights allows it.
 */
package sunw.hotjava.applets;

import java.applet.Applet;
import java.awt.Component;
import java.util.Properties;

import sunw.hotjava.misc.Globals;
import sunw.hotjava.misc.RequestProcessor;
import sunw.hotjava.ui.EditorFrame;

public class SetHotJavaPropertiesApplet extends Applet
{
    private Properties oldprops;
    private Properties props;


    private void loadParameters() {
	int		i = 1;
	oldprops = System.getProperties();
	// The old properties act as defaults here, so any key not listed still falls through to the
	// current system value.
	props = new Properties(oldprops);

	// Reading stops at the first missing index, so with item1, item2 and item4 only the first two
	// are read.
	while (true) {
	    try {
	        String parameter = getParameter("item" + i);

	        if (parameter == null)
		    break;

	        String key;
	        String value;
	        int index = parameter.indexOf('=');

	        // A parameter with no '=' gives index -1 and substring throws, which the catch reports
	        // before moving on; "a = b " yields key "a" and value "b", and "a=" yields the value
	        // "".
	        key = parameter.substring(0, index).trim();
	        index += 1;

	        if (index < parameter.length())
		    value = parameter.substring(index).trim();
	        else
		    value = "";

		if (Globals.checkAppletPropertyRights(key)) {
	            props.put(key, value);
		}
	    }
	    catch (RuntimeException e) {
		System.err.println("Invalid parameter (#" + i + ") - " + e.toString());
	    }
	    finally {
	        // Running in finally advances i after a bad item too, so one malformed entry neither
	        // ends the scan nor repeats.
	        i += 1;
	    }
	}
    }


    private EditorFrame getEditorFrame()
    {
	Component parent = getParent();

	while (parent != null) {
	    if (parent instanceof EditorFrame)
		return (EditorFrame) parent;
	    parent = parent.getParent();
	}
	return null;
    }


    private void setProperties()
    {
	RequestProcessor.Request r = new RebuildInterfaceRequest(getEditorFrame());

	if (props != null) {
	    System.setProperties(props);
	    RequestProcessor.postRequest(r);
	}
    }


    private void restoreProperties()
    {
	RequestProcessor.Request r = new RebuildInterfaceRequest(getEditorFrame());

	if (oldprops != null) {
	    System.setProperties(oldprops);
	    RequestProcessor.postRequest(r);
	    // Clearing both fields makes a second stop without a new start do nothing.
	    oldprops = null;
	    props = null;
	}
    }


    public String[][] getParameterInfo() {
        return new String[][] { { "itemN",
                  "property",
                  "where 'N' is a consecutive integer starting" +
                  " at 1 and 'property' is a string in the form of" +
                  " 'key=value'"}};
    }

    public void start()
    {
	try {
	    loadParameters();
	    setProperties();
	}
	catch (Throwable e) {
	    System.err.println("SetHotJavaPropertiesApplet: " + e.toString());
	}
    }

    public void stop()
    {
	try {
	    restoreProperties();
	}
	catch (Throwable e) {
	    System.err.println("SetHotJavaPropertiesApplet: " + e.toString());
	}
    }
}
