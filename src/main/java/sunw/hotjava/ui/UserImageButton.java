/*
 * Draws a push button on a Canvas from two preloaded images, or from centered localized text when
 * the up image fails to load. A mouse press sets pressed and repaints the button sunken. A release
 * inside its bounds then fires both the listener chain and an old-style event, each carrying the
 * key rather than the text. Enabling or disabling the button repaints it, so the greyed look
 * follows at once.
 */
package sunw.hotjava.ui;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A button showing the images of properties button.<key>.up/.down (its "button.<key>.text" when
 * there are none); a click sends an ActionEvent and the old ACTION_EVENT, both with the key.
 */
public class UserImageButton extends Canvas {
    String key;
    String text;
    Image up, down;
    /**
     * True between a press and the next release; paint reads it to sink the bevel and shift the
     * content.
     */
    boolean pressed;
    /**
     * Multicaster chain built by addActionListener; null until a listener is added.
     */
    ActionListener listener;

    public UserImageButton(String key) {
	this.key = key;
	setName(key);
	up = UserImageLabel.loadImage(this, "button." + key + ".up");
	down = UserImageLabel.loadImage(this, "button." + key + ".down");
	// With no down image, the pressed look reuses up, shifted by the one-pixel offset.
	if (down == null)
	    down = up;
	text = UserLabel.getText("button", key, "text", key);
	// Mouse events must be enabled even with no MouseListener registered, so that
	// processMouseEvent gets called.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void addActionListener(ActionListener l) {
	listener = AWTEventMulticaster.add(listener, l);
    }

    public void setEnabled(boolean b) {
	super.setEnabled(b);
	repaint();
    }

    public Dimension getPreferredSize() {
	// Leaves two pixels of bevel on each side, so a 24x24 image asks for 28x28. The images are
	// already fully loaded, so their sizes are known here.
	if (up != null)
	    return new Dimension(up.getWidth(this) + 4, up.getHeight(this) + 4);
	FontMetrics fm = getFontMetrics(font());
	// Text gets 6 pixels of room on each side and 4 above and below.
	return new Dimension(fm.stringWidth(text) + 12, fm.getHeight() + 8);
    }

    public Dimension getMinimumSize() {
	return getPreferredSize();
    }

    Font font() {
	Font f = getFont();
	return (f != null) ? f : new Font("Dialog", Font.PLAIN, 12);
    }

    public void paint(Graphics g) {
	Dimension d = getSize();
	Color bg = (getBackground() != null) ? getBackground() : Color.lightGray;
	g.setColor(bg);
	// The bevel is raised when up and sunken while pressed.
	g.fill3DRect(0, 0, d.width, d.height, !pressed);
	int off = pressed ? 1 : 0;
	Image im = pressed ? down : up;
	if (im != null) {
	    g.drawImage(im, (d.width - im.getWidth(this)) / 2 + off,
			(d.height - im.getHeight(this)) / 2 + off, this);
	} else {
	    g.setFont(font());
	    FontMetrics fm = g.getFontMetrics();
	    g.setColor(isEnabled() ? Color.black : Color.gray);
	    // Centers the baseline: a height of 24, ascent 12 and descent 3 give (24+12-3)/2 = 16.
	    g.drawString(text, (d.width - fm.stringWidth(text)) / 2 + off,
			 (d.height + fm.getAscent() - fm.getDescent()) / 2 + off);
	}
	// Text is greyed by its colour instead, so only images get the stripes.
	if (!isEnabled() && im != null) {
	    // grey out the image with every other line of the background
	    g.setColor(bg);
	    for (int y = 0; y < d.height; y += 2)
		g.drawLine(0, y, d.width, y);
	}
    }

    protected void processMouseEvent(MouseEvent e) {
	if (isEnabled()) {
	    switch (e.getID()) {
	    case MouseEvent.MOUSE_PRESSED:
		pressed = true;
		repaint();
		break;
	    case MouseEvent.MOUSE_RELEASED:
		// A release outside the bounds cancels the click; pressed is still reset below.
		if (pressed && contains(e.getX(), e.getY())) {
		    if (listener != null)
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
								 key, e.getModifiers()));
		    // The old event model sees the click as well, through the handleEvent and action
		    // methods of this canvas and its containers.
		    postEvent(new Event(this, Event.ACTION_EVENT, key));
		}
		pressed = false;
		repaint();
		break;
	    }
	}
	super.processMouseEvent(e);
    }
}
