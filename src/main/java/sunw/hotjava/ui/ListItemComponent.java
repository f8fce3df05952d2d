/*
 * Draws a lone ListItem for the drag window. It sizes itself to the image plus the title with
 * small padding, then frames the result with a one-pixel border.
 */
package sunw.hotjava.ui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/** Draws one ListItem (image and title) on its own, as a dragged item is shown. */
public class ListItemComponent extends Canvas {
    ListItem item;

    public ListItemComponent(ListItem item) {
	this.item = item;
    }

    public ListItem getBaseItem() {
	return item;
    }

    public Dimension getPreferredSize() {
	FontMetrics fm = getFontMetrics(getFont());
	Image im = item.getImage();
	int iw = (im != null) ? im.getWidth(this) + 4 : 0;
	int ih = (im != null) ? im.getHeight(this) : 0;
	// For example, a 16x16 image with a 50-pixel title 15 high gives 74 by 20.
	return new Dimension(iw + fm.stringWidth(item.getTitle()) + 4,
			     Math.max(ih, fm.getHeight()) + 4);
    }

    public void paint(Graphics g) {
	Dimension d = getSize();
	Image im = item.getImage();
	int x = 2;
	if (im != null) {
	    // The image is centred vertically, and the title starts 4 pixels after it, or at x 2 when
	    // there is no image.
	    g.drawImage(im, x, (d.height - im.getHeight(this)) / 2, this);
	    x += im.getWidth(this) + 4;
	}
	FontMetrics fm = g.getFontMetrics();
	g.drawString(item.getTitle(), x, (d.height + fm.getAscent() - fm.getDescent()) / 2);
	g.drawRect(0, 0, d.width - 1, d.height - 1);
    }
}
