/*
 * Shows a dialog with a site's name and IP address, taken from a SiteIdentity, plus an OK button.
 */
package sunw.hotjava.security;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import sunw.hotjava.ui.UserTextButton;

class SiteDetails extends BagDialog {
    static String propName ="hotjava.site";

    public SiteDetails(Frame frame, 
		       SiteIdentity id) {
	super(propName, frame);
	int x = 0;
	
	GridBagLayout gbl = (GridBagLayout)this.getLayout();
	GridBagConstraints constraints = new GridBagConstraints();
	constraints.anchor = GridBagConstraints.CENTER;
	constraints.fill = GridBagConstraints.NONE;
	constraints.gridwidth =  1;
	constraints.gridheight = 3;
	constraints.gridx = x;
	constraints.gridy = 0;
	constraints.weightx = 1.0;
	constraints.weighty = 1.0;
	constraints.insets = new Insets(8,8,8,8);
	// The icon, if added, sits in column 0 across three rows and pushes the text to column 1;
	// without it the text starts at column 0.
	if (addIcon(constraints))
	    x++;
	constraints.gridheight = 1;
	constraints.gridy = 0;
	constraints.gridx = x;
	constraints.insets = new Insets(4, 0, 0, 0);
	String sitename = getProp("sitename", "Site name:");
	addText(sitename + " " + id.getName(), 
		gbl, constraints);
	// RELATIVE places the IP line, and then the button, below the previous row.
	constraints.gridy = GridBagConstraints.RELATIVE;
	String ip = getProp("ip", "IP Address:");
	addText(ip + " " + id.getIP(),
		gbl, constraints);
	ok = new UserTextButton(propName + ".ok");
	constraints.anchor = GridBagConstraints.CENTER;
	constraints.gridheight = 2;
	constraints.insets = new Insets(0, 0, 4, 0);
	gbl.setConstraints(ok, constraints);
	add(ok);
    }
}
