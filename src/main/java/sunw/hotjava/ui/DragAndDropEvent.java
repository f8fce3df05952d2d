/*
 * Carries a drag-and-drop notice between list canvases and the drag window. It holds an id telling
 * a drag start from a drop, an untyped argument whose type depends on that id, and the pointer's
 * position in screen coordinates.
 */
package sunw.hotjava.ui;

import java.awt.Point;
import java.util.EventObject;

/** A drag start (argument: DragStartInfo) or drop (argument: the dropped ListItemComponent), at a screen point. */
public class DragAndDropEvent extends EventObject {
    public static final int DROP = 91959;
    public static final int DRAG_START = 91960;
    int id;
    Object arg;
    Point screenPoint;

    public DragAndDropEvent(Object source, int id, Object arg, Point screenPoint) {
	super(source);
	this.id = id;
	this.arg = arg;
	this.screenPoint = screenPoint;
    }

    public int getID() {
	return id;
    }

    public Object getArgument() {
	return arg;
    }

    public Point getScreenPoint() {
	return screenPoint;
    }
}
