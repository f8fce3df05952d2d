/*
 * Extends the list canvas so that selection changes and drag-and-drop moves are reported as
 * ActionEvents to an AdvSecurityPrefs observer. A drag begins with DRAG_START, which opens a
 * floating DraggableContainer over the enclosing frame. Mouse drags are then forwarded to it. The
 * mouse release forwards the last event, hides and disposes the container, and clears the field so
 * the next drag can start. The container reports back through this canvas's own listener, so a
 * DROP arrives here and produces ITEM_MOVED.
 */
package sunw.hotjava.security;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import sunw.hotjava.ui.DragAndDropEvent;
import sunw.hotjava.ui.DragStartInfo;
import sunw.hotjava.ui.DraggableContainer;
import sunw.hotjava.ui.ListCanvas;
import sunw.hotjava.ui.ListItem;
import sunw.hotjava.ui.ListItemComponent;

class SecurityListCanvas extends ListCanvas {
    ListItem lastSelection;
    AdvSecurityPrefs observer;
    private DraggableContainer draggable;

    public SecurityListCanvas(Panel p, String propBase, int width, int height) {
	super(p, propBase, width, height);
	addDragAndDropListener(getDragAndDropListener());
    }

    protected boolean isDragSource() {
	return true;
    }

    public void processCanvasMouseEvent(MouseEvent evt) {
	switch(evt.getID()) {

	case MouseEvent.MOUSE_PRESSED:
	    mousePressedOnCanvas(evt);
	    break;
	case MouseEvent.MOUSE_RELEASED:
	    mouseReleasedOnCanvas(evt);
	    break;
	case MouseEvent.MOUSE_DRAGGED:
	    mouseDraggedOnCanvas(evt);
	    break;
	}
    }

    public boolean mousePressedOnCanvas(MouseEvent evt) {
	boolean b = super.mousePressedOnCanvas(evt);
	// Fires only when the selection changes, so pressing the same item twice sends one
	// ITEM_SELECTED.
	if (getSelectedItem() != lastSelection) {
	    lastSelection = getSelectedItem();
	    ActionEvent e = new ActionEvent(lastSelection, 
					    SecurityList.ITEM_SELECTED, 
					    "ITEMSELECTED");
	    if (observer != null) {
		observer.notify(e);
	    }
	}
	return b;
    }

    public boolean mouseReleasedOnCanvas(MouseEvent evt) {
	boolean b = super.mouseReleasedOnCanvas(evt);
        if (draggable != null) {
            draggable.processDragAndDropEvent(this, evt);
            draggable.setVisible(false);
            draggable.dispose();
            draggable = null;
            repaint();
        }
	return b;
    }


    public boolean mouseDraggedOnCanvas(MouseEvent evt) {
	boolean b = super.mouseDraggedOnCanvas(evt);
        if (draggable != null) {
            draggable.processDragAndDropEvent(this, evt);
        }
	return b;
    }

    public boolean processDragAndDropEvent(DragAndDropEvent evt) {
        switch(evt.getID()) {
	    case DragAndDropEvent.DROP:
        {
            // The moved item is taken from the dropped component before the superclass handles the
            // drop.
            ListItem base = ((ListItemComponent)evt.getArgument()).getBaseItem();
            boolean b = super.processDragAndDropEvent(evt);
            ActionEvent ae = new ActionEvent(base, 
                                            SecurityList.ITEM_MOVED, 
                                            "ITEMMOVED");
            if (observer != null) {
                observer.notify(ae);
            }
            return b;
        }
        // A DRAG_START while a container is already open is ignored.
        case DragAndDropEvent.DRAG_START:
        {
            /*
             * Create a draggable container and set it loose.
             */
            if (draggable == null) {
                DragStartInfo info = (DragStartInfo)evt.getArgument();
                draggable = new DraggableContainer(findEnclosingFrame(), this, info);
                draggable.addDragAndDropListener(getDragAndDropListener());
            }
            break;
        }
        }
        // Every event except DROP reports true.
        return true;
    }

    /**
     * Walks up the parents; returns null when no Frame encloses the canvas.
     */
    private Frame findEnclosingFrame() {
        Component c = this;
        while ((c != null) && !(c instanceof Frame)) {
            c = c.getParent();
        }
        return (Frame)c;
    }

    public void setObserver(AdvSecurityPrefs o) {
	observer = o;
    }
}
