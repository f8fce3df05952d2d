/*
 * Asks the user whether an applet may do something. Each getAuthorization call lays out a message,
 * radio choices with refuse preselected, and an OK button. It then shows the modal dialog, which
 * blocks until action or handleEvent sets answer and disposes it. PolicyMedium reads the returned
 * 0, 1 or 2.
 */
package sunw.hotjava.security;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.CheckboxGroup;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;

import sunw.hotjava.misc.Globals;

/**
 * Modal question whether an applet may do something; the answers are 0 refuse, 1 this once,
 * 2 all such requests of that applet.
 */
public class SecurityDialog extends Dialog {
    /**
     * One group serves all the choices, so selecting one deselects the others, and action reads
     * the selection from it.
     */
    private CheckboxGroup choices = new CheckboxGroup();
    /**
     * Stays 0 unless OK is pressed, so closing the window refuses.
     */
    private int answer = 0;

    public SecurityDialog(Frame f) {
	super(f, Globals.getString("hotjava.auth.title", null), true);
    }

    public int getReadAuthorization(String file) { return getAuthorization("read", file); }
    public int getWriteAuthorization(String file) { return getAuthorization("write", file); }
    public int getDeleteAuthorization(String file) { return getAuthorization("delete", file); }
    public int getExecAuthorization(String cmd) { return getAuthorization("exec", cmd); }
    public int getListenAuthorization(String port) { return getAuthorization("listen", port); }
    public int getConnectAuthorization(String host) { return getAuthorization("connect", host); }
    public int getAcceptAuthorization(String host) { return getAuthorization("accept", host); }

    /** Shows the question hotjava.auth.<kind>.msg about what and waits for the answer. */
    public int getAuthorization(String kind, String what) {
	setLayout(new BorderLayout(10, 10));
	add("North", new Label(Globals.getString("hotjava.auth." + kind + ".msg",
						 new String[] { what })));
	Panel p = new Panel(new GridLayout(0, 1));
	p.add(new SDCheckbox("refuse", true, choices, 0));
	p.add(new SDCheckbox("once", false, choices, 1));
	// exec requests offer no "all such requests" choice.
	if (!kind.equals("exec"))
	    p.add(new SDCheckbox("always", false, choices, 2));
	add("Center", p);
	Panel b = new Panel();
	b.add(new Button(Globals.getString("hotjava.auth.ok", null)));
	add("South", b);
	pack();
	Dimension s = Toolkit.getDefaultToolkit().getScreenSize(), d = getSize();
	// Centered across the screen and a third of the way down. For example, a 1200x900 screen and a
	// 400x300 dialog give (400, 200).
	setLocation((s.width - d.width) / 2, (s.height - d.height) / 3);
	// Blocks here because the dialog is modal.
	setVisible(true);
	return answer;
    }

    public boolean action(Event e, Object arg) {
	if (e.target instanceof Button) {
	    // The only Button added is OK, so any button event commits the selected choice.
	    answer = ((SDCheckbox) choices.getSelectedCheckbox()).value;
	    dispose();
	    return true;
	}
	return false;
    }

    public boolean handleEvent(Event e) {
	if (e.id == Event.WINDOW_DESTROY) {
	    answer = 0;
	    dispose();
	    return true;
	}
	return super.handleEvent(e);
    }
}
