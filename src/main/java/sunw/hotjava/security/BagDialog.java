/*
 * Serves as a base for modal dialogs. Subclasses add components with GridBagConstraints and set ok
 * to the component whose press confirms. Calling handleDialog then blocks until the dialog is
 * hidden and returns result.
 */
package sunw.hotjava.security;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;

import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.UserImageLabel;

/**
 * Modal dialog laid out by a GridBagLayout, its texts being the localized "propName.key" entries.
 * handleDialog shows it and returns result: 0 when closed, 1 when OK was pressed, or what a
 * subclass set.
 */
public class BagDialog extends Dialog {
    protected String propName;
    protected Component ok;
    /**
     * Stays 0 unless the component in ok is pressed or a subclass sets it.
     */
    protected int result = 0;
    protected UserImageLabel icon;

    public BagDialog(String propName, Frame frame) {
	super(frame, "", true);
	this.propName = propName;
	// The title comes from propName.title and is empty when that is missing.
	setTitle(getProp("title", ""));
	setLayout(new GridBagLayout());
    }

    /**
     * The localized text for propName.key, or that full key when there is none.
     */
    protected String getProp(String key) {
	// With propName "x", getProp("y") looks up "x.y" and returns "x.y" itself when it is absent.
	return getProp(key, propName + "." + key);
    }

    protected String getProp(String key, String dflt) {
	return Globals.localProps.handleGetString(propName + "." + key, dflt);
    }

    protected boolean addIcon(GridBagConstraints gbc) {
	return addIcon(gbc, propName);
    }

    /**
     * Makes icon show the image named by property name.icon, and adds it when that image exists.
     */
    protected boolean addIcon(GridBagConstraints gbc, String name) {
	// icon is set even when nothing is added, so it is non-null after any call.
	icon = new UserImageLabel(name + ".icon");
	String loc = System.getProperty(name + ".icon");
	// Returns false when the property is unset or no image loads from it, so the caller can lay
	// out without an icon.
	if (loc == null || Globals.getImage(loc) == null)
	    return false;
	((GridBagLayout)getLayout()).setConstraints(icon, gbc);
	add(icon);
	return true;
    }

    protected Label addText(String text, GridBagLayout gb, GridBagConstraints gbc) {
	Label l = new Label(text);
	gb.setConstraints(l, gbc);
	add(l);
	return l;
    }

    /**
     * Shows the dialog centred on its frame, waits until it is closed and returns result.
     */
    public int handleDialog() {
	pack();
	setLocationRelativeTo(getOwner());
	// On a modal dialog setVisible(true) blocks until something hides it, here action or
	// handleEvent.
	setVisible(true);
	// Disposing after the wait frees the native window, and result is still readable afterwards.
	dispose();
	return result;
    }

    public boolean action(Event e, Object arg) {
	if (e.target == ok) {
	    result = 1;
	    // Hiding releases the blocked handleDialog call.
	    setVisible(false);
	    return true;
	}
	return super.action(e, arg);
    }

    public boolean handleEvent(Event e) {
	if (e.id == Event.WINDOW_DESTROY) {
	    // Closing the window hides it without touching result, so a close returns 0 unless a
	    // subclass set another value.
	    setVisible(false);
	    return true;
	}
	return super.handleEvent(e);
    }
}
