/*
 * Warns the user that memory is low when run as a request. It uses a non-modal dialog, or standard
 * error when there is no display.
 */
package sunw.hotjava.misc;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Shows the low-memory warning in a dialog.
 */
public class OvertWarningRequest extends RequestProcessor.Request {
    public void execute() {
	// Falls back from the overt text to the discreet one, then to a fixed English text, so some
	// message always appears.
	String msg = Globals.localProps.handleGetString("resource-manager.overtwarning",
	    Globals.localProps.handleGetString("resource-manager.discreetwarning", "Memory is low"));
	// Creating an AWT dialog in a headless VM would throw, so the message goes to standard error
	// instead.
	if (GraphicsEnvironment.isHeadless()) {
	    System.err.println(msg);
	    return;
	}
	// The dialog is not modal, so execute returns at once and the worker thread can go on to the
	// next request.
	final Dialog d = new Dialog(Globals.frm,
	    Globals.localProps.handleGetString("resource-manager.overtwarning.title", "Warning"), false);
	d.add("Center", new Label(msg));
	Panel p = new Panel(new FlowLayout());
	Button ok = new Button(Globals.localProps.handleGetString("resource-manager.overtwarning.ok", "OK"));
	p.add(ok);
	d.add("South", p);
	ok.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		d.dispose();
	    }
	});
	d.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		d.dispose();
	    }
	});
	d.pack();
	// A null reference centres the dialog on the screen.
	d.setLocationRelativeTo(null);
	d.setVisible(true);
    }
}
