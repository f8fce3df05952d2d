/*
 * Pair built by ListCanvas when a drag begins; DraggableContainer subtracts the offset so the
 * grabbed point stays under the pointer.
 */
package sunw.hotjava.ui;

import java.awt.Point;

/** What a drag starts with: the item and where in its row (x, y from the row's corner) it was grabbed. */
public class DragStartInfo {
    ListItem item;
    Point offset;

    public DragStartInfo(ListItem item, Point offset) {
	this.item = item;
	this.offset = offset;
    }

    public ListItem getItem() {
	return item;
    }

    public Point getOffset() {
	return offset;
    }
}
