/*
 * Preferences applet that lays out a label and a field in one row, with the label right-aligned at
 * a column taken from the "align" parameter (0 when absent).
 */
package sunw.hotjava.applets;

import java.awt.Component;
import java.awt.Dimension;

/** A preferences applet whose first child (a label) ends at param "align" and whose second starts there. */
public abstract class AlignedPreferencesApplet extends PreferencesApplet {
    protected int align;

    protected AlignedPreferencesApplet(String name) {
	super(name);
    }

    public void init() {
	super.init();
	align = getIntParameter("align", 0);
    }

    // the x where the second child starts: align, or the label's width when that is larger
    private int split() {
	return Math.max(align, getComponent(0).getPreferredSize().width);
    }

    public void layout() {
	super.layout();
	if (countComponents() >= 2) {
	    Component label = getComponent(0), field = getComponent(1);
	    Dimension l = label.getPreferredSize(), f = field.getPreferredSize();
	    int h = size().height, x = split();
	    // With align 120 and a label 80 wide, the label spans 40 to 120 and the field starts at
	    // 120; a label 150 wide moves both to 150. Both are centred vertically.
	    label.setBounds(x - l.width, (h - l.height) / 2, l.width, l.height);
	    field.setBounds(x, (h - f.height) / 2, f.width, f.height);
	}
    }

    public Dimension getPreferredSize() {
	return getMinimumSize();
    }

    public Dimension getMinimumSize() {
	if (countComponents() < 2)
	    return new Dimension(0, 0);
	Dimension l = getComponent(0).getPreferredSize(), f = getComponent(1).getPreferredSize();
	return new Dimension(split() + f.width, Math.max(l.height, f.height));
    }
}
