/*
 * Asks for one line of text in a modal dialog. getString builds the dialog, shows it, and returns
 * the text once the dialog is closed. Its title, prompt and button labels come from localized
 * properties with built-in fallbacks.
 */
package sunw.hotjava.misc;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal dialog asking for one line of text; texts from name.title and name.prompt.
 */
public class GetStringDialog extends Dialog implements ActionListener {
    private TextField field;
    private Button ok;
    private String result;

    GetStringDialog(String name, Frame parent, String dflt) {
	// The dialog is modal, so setVisible(true) in getString blocks until it is disposed. The title
	// falls back to an empty string.
	super(parent, Globals.localProps.handleGetString(name + ".title", ""), true);
	add("North", new Label(Globals.localProps.handleGetString(name + ".prompt", name)));
	field = new TextField(dflt == null ? "" : dflt, 30);
	field.addActionListener(this);
	add("Center", field);
	Panel p = new Panel(new FlowLayout());
	ok = new Button(Globals.localProps.handleGetString("getstring.ok", "OK"));
	ok.addActionListener(this);
	p.add(ok);
	Button cancel = new Button(Globals.localProps.handleGetString("getstring.cancel", "Cancel"));
	cancel.addActionListener(this);
	p.add(cancel);
	add("South", p);
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		dispose();
	    }
	});
	pack();
	setLocationRelativeTo(parent);
    }

    public void actionPerformed(ActionEvent e) {
	// Only OK or Enter in the field records the text. Cancel and closing the window leave result
	// null.
	if (e.getSource() == ok || e.getSource() == field)
	    result = field.getText();
	dispose();
    }

    /** The text typed, or null when cancelled. */
    public static String getString(String name, Frame parent, String dflt) {
	GetStringDialog d = new GetStringDialog(name, parent, dflt);
	d.setVisible(true);
	// This is read after setVisible returns, which the modal dialog makes happen only once it has
	// been disposed.
	return d.result;
    }
}
