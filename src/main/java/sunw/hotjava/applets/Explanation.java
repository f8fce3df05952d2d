/*
 * Builds a non-modal dialog whose read-only text area is filled from a URL, passing each line
 * through MessageUtils.subst with the caller's replacement strings, and whose cancel button hides
 * it again.
 */
package sunw.hotjava.applets;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import sun.misc.MessageUtils;

import sunw.hotjava.ui.UserDialog;
import sunw.hotjava.ui.UserTextArea;
import sunw.hotjava.ui.UserTextButton;

class Explanation extends UserDialog {

    Explanation(String name, Frame frame, String urlname, String[] replacables) {
	super(name, frame, false);
	setLayout(new BorderLayout());
	add("Center", text = new UserTextArea(name));
	Container bottom = new Panel();
	bottom.add(button = new UserTextButton(name + ".cancel"));
	add("South", bottom);
	
	// Any failure to form the URL, open it or read from it ends loading quietly, leaving whatever
	// lines were already appended.
	try {
	    URL     url = new URL(urlname);
	    BufferedReader fileStream = new BufferedReader(
			    new InputStreamReader(url.openStream()));
	    String line;
	    
	    while ((line = fileStream.readLine()) != null) {
		// readLine strips the line terminator, so a newline is appended to keep the source's line
		// breaks.
		text.appendText(MessageUtils.subst(line, replacables) + "\n");
	    }
	    fileStream.close();
	} catch (Exception e) {}
	text.setEditable(false);
	text.setBackground(Color.white);
	pack();
    }

 /**
  * Only the cancel button is handled; the dialog is hidden, not disposed.
  */
 public boolean action(Event e, Object what) {
    if (e.target == button) {
	hide();
	return true;
    }
    return false;
 }

    TextArea text;
    Button button;
}
