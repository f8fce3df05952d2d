/*
 * A radio-style checkbox applet in which each instance stands for one value, its message
 * parameter, inside a named group. The selection lives in the RadioButtonModel registered in
 * Globals under the group name: clicking calls model.setSelected, and when the model notifies,
 * each button compares the value with its own message to decide whether it is selected. AWT
 * CheckboxGroups come from a static table keyed by group name plus editor frame, so buttons in one
 * frame exclude each other. init and start register with the model and stop removes the
 * registration.
 */
package sunw.hotjava.applets;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.EditorFrame;

public class RadioPushButton extends HotJavaApplet implements Observer
{
    private Component button;
    private String name;
    private String message;
    private String groupName;

    private static Font boldFont;

    /**
     * Shared by all instances so every button asking for the same key gets the same CheckboxGroup;
     * entries are never removed.
     */
    private static Hashtable groups = new Hashtable();
    private boolean state = false;

    private RadioButtonModel model;

    public void init ()
    {
        try {
	message = getParameter("message");
	name = getParameter("label", "???");
	
	groupName = getParameter("group", "default");
	
	model = (RadioButtonModel)Globals.getObservable(groupName);
	
	getFonts();
	
	setLayout(new FlowLayout(FlowLayout.LEFT));
	setFont(boldFont);
	add(button = new Checkbox(name, false, getGroup()));
	
	boolean enabled = Boolean.valueOf(getParameter("enabled", "true")).booleanValue();
	button.setEnabled(enabled);
	
	model.addObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start ()
    {
        try {
	super.start();
	
	// Observable ignores adding an observer that is already registered, so this adds no duplicate
	// after init; it restores the registration that stop removed.
	model.addObserver(this);

	update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void stop ()
    {
	model.deleteObserver(this);
    }

    public void update (Observable obs, Object arg)
    {
	if( !(obs instanceof RadioButtonModel) ) {
	    return;
	}
	updateState( (String)arg );
    }

    public void updateState(String selectedValue)
    {
	// A null value, as passed by update(), means read the current selection from the model; e.g.
	// if the model holds "fast" for this group, only the button whose message is "fast" is
	// selected.
	if (selectedValue == null)
	    selectedValue = model.getSelected(groupName);

	setState( selectedValue.equals(message) );
    }

    public void update ()
    {
	updateState(null);
    }

    protected CheckboxGroup getGroup()
    {
	EditorFrame frame = getEditorFrame();
	String name = groupName;
	// one group per editor frame
	if (frame != null)
	    name += frame.hashCode();

	CheckboxGroup g = (CheckboxGroup)groups.get(name);
	if (g == null) {
	    g = new CheckboxGroup();
	    groups.put(name, g);
	}
	return g;
    }

    private void getFonts ()
    {
	if (boldFont != null) {
	    return;
	}
	// XXX should use applet font
	String typeset = System.getProperty("prefs.font", "SansSerif-14");
	Font newfont = Font.decode(typeset);
	if (newfont == null) {
	    return;
	}
	if (newfont.isBold()) {
	    boldFont = newfont;
	    return;
	}
	// Builds a bold spec from the font spec: "SansSerif-14" becomes "SansSerif-bold-14", while an
	// italic spec gets "bold" inserted after the dash, so "Serif-italic-12" becomes
	// "Serif-bolditalic-12".
	int dash = typeset.indexOf('-');
	String boldtypeset;
	if (typeset.indexOf("italic") >= 0) {
	    boldtypeset = typeset.substring(0, dash + 1) + "bold" + typeset.substring(dash + 1);
	} else {
	    boldtypeset = typeset.substring(0, dash) + "-bold" + typeset.substring(dash);
	}
	boldFont = Font.decode(boldtypeset);
    }


    public boolean handleEvent (Event evt)
    {
	switch (evt.id) {
	case Event.ACTION_EVENT:

	    // Every action event reaches enableResetButton, even one not coming from this checkbox.
	    enableResetButton();
	    if (evt.target == button) {
		// Only the model is told here; this button's own selected state is set through
		// updateState.
		model.setSelected(message, groupName);

		return true;
	    }
	}
	return false;
    }

    private void setState (boolean state)
    {
	this.state = state;
	// Enablement is read again from the model on every state update, whether or not this button is
	// the selected one.
	setEnabled(model.getEnabled(message, groupName));

	// Only a true state acts, because selecting one checkbox in a CheckboxGroup deselects the
	// others.
	if (state && button != null) {
	    // select button
	    Checkbox b = (Checkbox)button;
	    getGroup().setSelectedCheckbox(b);
	}
    }
}
