/*
 * Shows, in a bordered box, the certificate name of the principal currently selected in the shared
 * AdvDialogModel. init fetches the model, start and stop add and remove this applet as an
 * observer, and each model notification looks up the name and repaints, so init must run before
 * start.
 */
package sunw.hotjava.security;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Observable;
import java.util.Observer;

import sunw.hotjava.applets.HotJavaApplet;
import sunw.hotjava.misc.Globals;

// IdentityViewer --- a software toy to provide some feedback
// about the java identity associated with system security
// window
//
public class IdentityViewer extends HotJavaApplet implements Observer
{
    private String text = "";
    private static final int depth = 1;
    private static final int verticalOffset = 5;
    private AdvDialogModel model;

    public void init()
    {
	model = AdvDialogModel.getModel();
    }

    public void start()
    {
	model.addObserver(this);
    }

    public void stop()
    {
	model.deleteObserver(this);
    }

    public void update(Observable o, Object arg)
    {
	notifyItemChanged(model.certMgr.getCertName(model.getCurrentPrincipal()));
    }

    /**
     * A null name becomes empty text so that paint never hands null to drawString.
     */
    void notifyItemChanged(String s) {
	if (s == null)
	    s = "";
	text = s;
	repaint();
    }

    public Insets getInsets() {
	return new Insets(depth, depth, depth, depth);
    }

    public
    void paint(Graphics g)
    {
	super.paint(g);
	int border = 2;
	// x also serves as the bottom margin: with offset 5 and border 2, the text starts at x=8 and
	// its baseline sits 8 pixels above the bottom edge, inside the box drawn from y=5.
	int x = verticalOffset + border + 1;
	Dimension d = getSize();

	g.setColor(Color.black);
	g.drawRect(0, verticalOffset, d.width - border, d.height - verticalOffset - border);

	Font f = Globals.getFont("advpermissions.font");
	g.setFont(f);
	g.drawString(text, x, d.height - x);
    }
}
