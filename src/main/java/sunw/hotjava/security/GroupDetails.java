/*
 * Builds a small dialog under the hotjava.group property prefix: an optional icon, one fixed
 * message and an OK button, all laid out with one shared GridBagConstraints object.
 */
package sunw.hotjava.security;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import sunw.hotjava.ui.UserTextButton;

class GroupDetails extends BagDialog
{
	static String propName = "hotjava.group";

    public GroupDetails(Frame f)
    {
	super(propName, f);

	GridBagLayout g = (GridBagLayout) getLayout();
	GridBagConstraints cs = new GridBagConstraints();

	cs.anchor = GridBagConstraints.CENTER;
	cs.fill = GridBagConstraints.NONE;
	cs.gridwidth = 1;
	cs.gridheight = 1;
	cs.gridx = 0;
	cs.gridy = GridBagConstraints.RELATIVE;
	cs.weightx = 1.0;
	cs.weighty = 1.0;
	cs.insets = new Insets(8, 8, 8, 8);

	// Put icons in left column; text on right.

	if (addIcon(cs))
	    cs.gridx = 1;

	// The text goes in column 1 when an icon took column 0, else in column 0; gridy RELATIVE
	// stacks each added component below the one before it.
	cs.insets = new Insets(16, 4, 4, 4);
	this.addText(getProp("noinfo",
			     "No additional information to display."),
		     g, cs);

	// The button reuses cs, so it keeps the text's column and gets a taller cell with padding only
	// below.
	ok = new UserTextButton(propName + ".ok");
	cs.anchor = GridBagConstraints.CENTER;
	cs.gridheight = 2;
	cs.insets = new Insets(0, 0, 16, 0);
	g.setConstraints(ok, cs);
	add(ok);
    }

}
