/*
 * Displays one image found through a system property, sized exactly to the image and drawn at the
 * origin. loadImage is shared with UserImageButton. It blocks on a MediaTracker until the image is
 * complete, so getWidth and getHeight return real sizes when layout asks for them.
 */
package sunw.hotjava.ui;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import sunw.hotjava.misc.Globals;

/** Shows the image that the property named by its key locates. */
public class UserImageLabel extends Canvas {
    Image image;

    public UserImageLabel(String key) {
	setImage(key);
    }

    /** Shows the image of property key instead (none when it is missing). */
    public void setImage(String key) {
	setName(key);
	image = loadImage(this, key);
	// The preferred size changes with the image, so the container must lay out again.
	invalidate();
	repaint();
    }

    public Dimension getPreferredSize() {
	// A missing image gives a 0x0 label that takes up no room.
	return image == null ? new Dimension(0, 0)
			     : new Dimension(image.getWidth(this), image.getHeight(this));
    }

    public Dimension getMinimumSize() {
	return getPreferredSize();
    }

    public void paint(Graphics g) {
	if (image != null)
	    g.drawImage(image, 0, 0, this);
    }

    /** The fully loaded image that property prop locates, null when missing or broken. */
    static Image loadImage(Component c, String prop) {
	String loc = System.getProperty(prop);
	Image im = (loc == null) ? null : Globals.getImage(loc);
	if (im != null) {
	    MediaTracker t = new MediaTracker(c);
	    t.addImage(im, 0);
	    try {
		// Blocks the calling thread until loading finishes or fails.
		t.waitForID(0);
	    } catch (InterruptedException e) {
	    }
	    // A failed load yields null, so UserImageButton falls back to its text.
	    if (t.isErrorID(0))
		im = null;
	}
	return im;
    }
}
