/*
 * Previews the dragged list item in a borderless window that copies the source's font and
 * background. The drag's source component must forward its mouse events to
 * processDragAndDropEvent. Drag events move the window, keeping the grab offset under the pointer,
 * and show it on the first move. A release hides it and sends one DROP event, carrying the item
 * component and the release point, to every listener in the order they were added.
 */
package sunw.hotjava.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Vector;

/** A small window showing the dragged item that follows the pointer; a release drops it on the listeners. */
public class DraggableContainer extends Window {
    ListItemComponent itemComponent;
    Point offset;
    Vector listeners = new Vector();

    public DraggableContainer(Frame f, Component source, DragStartInfo info) {
	super(f);
	offset = info.getOffset();
	setLayout(new BorderLayout());
	setFont(source.getFont());
	setBackground(source.getBackground());
	add("Center", itemComponent = new ListItemComponent(info.getItem()));
	pack();
    }

    public void addDragAndDropListener(DragAndDropListener l) {
	listeners.addElement(l);
    }

    /** Handles a mouse event of the drag's source component c: a drag moves the window, a release drops. */
    public boolean processDragAndDropEvent(Component c, MouseEvent evt) {
	// Event coordinates are relative to c, so they are turned into screen coordinates. For
	// example, c at screen (100,200) with an event at (5,7) gives (105,207).
	Point p = c.getLocationOnScreen();
	p.translate(evt.getX(), evt.getY());
	switch (evt.getID()) {
	case MouseEvent.MOUSE_DRAGGED:
	    setLocation(p.x - offset.x, p.y - offset.y);
	    if (!isVisible())
		setVisible(true);
	    return true;
	case MouseEvent.MOUSE_RELEASED:
	    setVisible(false);
	    // The window is only hidden here, not disposed; each listener gets the same event object.
	    DragAndDropEvent e = new DragAndDropEvent(this, DragAndDropEvent.DROP, itemComponent, p);
	    for (int i = 0; i < listeners.size(); i++)
		((DragAndDropListener)listeners.elementAt(i)).processDragAndDropEvent(e);
	    return true;
	}
	// Presses, moves and other events are left to the caller.
	return false;
    }
}
