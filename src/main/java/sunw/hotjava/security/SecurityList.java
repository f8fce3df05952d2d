/*
 * Wraps a SecurityListCanvas in a scrollable, null-layout panel of the given size and passes the
 * observer through to the canvas, which sends the ITEM_SELECTED and ITEM_MOVED events.
 */
package sunw.hotjava.security;

import java.awt.Panel;
import java.awt.ScrollPane;

import sunw.hotjava.ui.ListCanvas;

public
class SecurityList extends ScrollPane {

    public final static int ITEM_SELECTED = 1002;
    public final static int ITEM_MOVED = 1003;
    SecurityListCanvas canvas;

    public SecurityList(String propBase, int width, int height) {
	Panel panel = new Panel();
	panel.setLayout(null);
	canvas = new SecurityListCanvas(panel, propBase, width, height);
	setSize(width, height);
	panel.add(canvas);
	panel.setSize(width, height);
	add(panel);
    }

    public void setObserver(AdvSecurityPrefs o) {
	canvas.setObserver(o);
    }

    public ListCanvas getCanvas() {
	return canvas;
    }
}
