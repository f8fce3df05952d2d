/*
 * A panel that draws one of four localized labels, picked by an index in state. It reports a size
 * wide enough for the widest label, so changing state never needs a new layout.
 */
package sunw.hotjava.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;

import sunw.hotjava.misc.Globals;

class InfoLabel extends Panel {
    static final String labels[]={Globals.localProps.handleGetString("hotjava.uri.text"),
				  Globals.localProps.handleGetString("hotjava.title.text"),
				  Globals.localProps.handleGetString("hotjava.search.text"),
				  Globals.localProps.handleGetString("hotjava.find.text")};
    int state;
    Frame frm;
    
    
    InfoLabel(Frame f, Font font) {
	frm=f;
	setFont(font);
    }
    
    int strWidth(String str) {
	FontMetrics fm=getFontMetrics(getFont());
	return fm.stringWidth(str);
    }
    
    /**
     * Width is the larger of the superclass width and the widest label; height is at least one
     * font line.
     */
    public Dimension getPreferredSize() {
	Dimension d=super.getPreferredSize();
	for (int i=0; i<labels.length; i++) {
	    d.width=Math.max(d.width, strWidth(labels[i]));
	}
	FontMetrics fm=getFontMetrics(getFont());
	d.height=Math.max(d.height, fm.getHeight());
	return d;
    }
    
    public Dimension getMinimumSize() {
	Dimension d=super.getMinimumSize();
	for (int i=0; i<labels.length; i++) {
	    d.width=Math.max(d.width, strWidth(labels[i]));
	}
	FontMetrics fm=getFontMetrics(getFont());
	d.height=Math.max(d.height, fm.getHeight());
	return d;
    }
    
    /**
     * No range check here; paint indexes labels with this value, so it must be 0 to 3.
     */
    void setState(int i) {
	state=i;
    }
    
    int getState() {
	return state;
    }
    
    public void paint(Graphics g) {
	// The baseline is fixed at y=19 whatever the font height.
	g.drawString(labels[state], 0, 19);
    }
}
