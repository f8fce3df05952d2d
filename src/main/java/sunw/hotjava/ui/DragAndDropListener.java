/*
 * Callback for drag starts and drops; the result tells whether the event was handled.
 */
package sunw.hotjava.ui;

/** Receives drag starts and drops. */
public interface DragAndDropListener {
    boolean processDragAndDropEvent(DragAndDropEvent evt);
}
