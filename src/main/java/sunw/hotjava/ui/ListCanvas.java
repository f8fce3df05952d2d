/*
 * Lays the tree out as rows of one shared height, in depth-first order over open folders. The
 * visible rows and the row height are recomputed on every query, so a row is found by dividing the
 * y coordinate. An item's depth below main sets its indent, and its title follows its image or a
 * drawn box. Press, drag and release share pressedItem, pressPoint and dragging. A dropped item is
 * reparented with ListContainer.moveHere, after which the canvas resizes and repaints.
 */
package sunw.hotjava.ui;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A tree of ListItems in ListContainers, one row each, drawn on the Panel it sizes (a ScrollPane
 * usually scrolls that). Pressing selects a row; pressing a folder's icon (or a double click) opens
 * or closes it; a drag source sends drag starts to its listeners, and a drop moves the dragged
 * item into the folder under the pointer. A subclass routes the mouse events to these
 * (processCanvasMouseEvent).
 */
public abstract class ListCanvas extends Canvas {
    /**
     * Indent per nesting level, in pixels; BOX is the side of the box drawn for a folder without
     * an image.
     */
    static final int INDENT = 16;
    static final int BOX = 12;
    Panel panel;
    /**
     * The size given at construction stays the lower bound in adjustSize.
     */
    int minWidth, minHeight;
    String propBase;
    ListContainer main;
    ListItem selected;
    Vector listeners = new Vector();
    /**
     * Made on first request, so repeated calls return the same listener object.
     */
    DragAndDropListener ownListener;
    /**
     * Set by a press and cleared by a release; a drag can start only while it is non-null.
     */
    ListItem pressedItem;
    Point pressPoint;
    boolean dragging;

    public ListCanvas(Panel p, String propBase, int width, int height) {
	panel = p;
	this.propBase = propBase;
	minWidth = width;
	minHeight = height;
	setSize(width, height);
	createInitialFolder();
	// These masks route mouse events through processMouseEvent and processMouseMotionEvent even
	// when no listeners are registered.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    /** Starts over with an empty top-level container. */
    public void createInitialFolder() {
	// The root takes propBase as its title and has no images or parent; only its contents are
	// listed as rows, never the root itself.
	main = new ListContainer(propBase, null, null, null);
	selected = null;
	pressedItem = null;
    }

    public ListContainer getMainContainer() {
	return main;
    }

    public ListItem getSelectedItem() {
	return selected;
    }

    /** Selects item (deselecting the last one) and opens the folders it is in. */
    public void setSelectedItem(ListItem item) {
	// Only the previous item is told it is deselected; selecting the same item again leaves it
	// selected.
	if (selected != null && selected != item)
	    selected.setSelected(false);
	selected = item;
	if (item != null) {
	    item.setSelected(true);
	    // Opening every ancestor makes the row visible, but the size is not adjusted here.
	    for (ListContainer c = item.parent; c != null; c = c.parent)
		c.open = true;
	}
	repaint();
    }

    public void addDragAndDropListener(DragAndDropListener l) {
	listeners.addElement(l);
    }

    /** A listener that hands events to this canvas's processDragAndDropEvent. */
    public DragAndDropListener getDragAndDropListener() {
	if (ownListener == null) {
	    ownListener = new DragAndDropListener() {
		public boolean processDragAndDropEvent(DragAndDropEvent evt) {
		    return ListCanvas.this.processDragAndDropEvent(evt);
		}
	    };
	}
	return ownListener;
    }

    protected boolean isDragSource() {
	return false;
    }

    /** Sizes this canvas and its panel to the rows shown (at least the size first given). */
    public void adjustSize() {
	FontMetrics fm = getFontMetrics(font());
	Vector v = visibleItems();
	int w = minWidth;
	for (int i = 0; i < v.size(); i++) {
	    ListItem it = (ListItem)v.elementAt(i);
	    // Width covers the widest title after its indent plus an 8-pixel margin. For example, a
	    // title 60 wide at textX 36 needs 104.
	    w = Math.max(w, textX(it) + fm.stringWidth(it.getTitle()) + 8);
	}
	// For example, 10 rows of 20 pixels give 200, unless the minimum height is larger.
	int h = Math.max(minHeight, v.size() * rowHeight());
	setSize(w, h);
	if (panel != null) {
	    panel.setSize(w, h);
	    // Validating the panel's parent lets an enclosing container lay out again for the new
	    // size.
	    Container c = panel.getParent();
	    if (c != null)
		c.validate();
	}
    }

    public Dimension getPreferredSize() {
	return getSize();
    }

    Font font() {
	Font f = getFont();
	// Falls back to a 12-point Dialog font, so metrics are never taken from a null font.
	return (f != null) ? f : new Font("Dialog", Font.PLAIN, 12);
    }

    /** The rows shown: the items of open folders, depth first. */
    Vector visibleItems() {
	Vector v = new Vector();
	addVisible(main, v);
	return v;
    }

    void addVisible(ListContainer c, Vector v) {
	for (int i = 0; i < c.contents.size(); i++) {
	    ListItem it = (ListItem)c.contents.elementAt(i);
	    v.addElement(it);
	    // A closed folder still has its own row but hides its contents.
	    if (it instanceof ListContainer && ((ListContainer)it).open)
		addVisible((ListContainer)it, v);
	}
    }

    int rowHeight() {
	// All rows share one height: the tallest of the font height, the box and any visible image,
	// plus 4. For example, a 15-pixel font with 16-pixel icons gives 20.
	int h = Math.max(getFontMetrics(font()).getHeight(), BOX);
	Vector v = visibleItems();
	for (int i = 0; i < v.size(); i++) {
	    Image im = ((ListItem)v.elementAt(i)).getImage();
	    // An image still loading reports -1 and so does not raise the height.
	    if (im != null)
		h = Math.max(h, im.getHeight(this));
	}
	return h + 4;
    }

    /** Where the row of it starts (its icon). */
    int iconX(ListItem it) {
	int d = 0;
	// Depth counts ancestors below main, so top-level items start at x 4 and each level adds 16;
	// depth 2 gives 36.
	for (ListContainer c = it.parent; c != null && c != main; c = c.parent)
	    d++;
	return 4 + d * INDENT;
    }

    /** Where the title of it starts, after the icon. */
    int textX(ListItem it) {
	Image im = it.getImage();
	if (im != null)
	    return iconX(it) + im.getWidth(this) + 4;
	// A folder without an image still reserves room for the box plus a gap; a plain item without
	// an image starts its title at iconX.
	return iconX(it) + ((it instanceof ListContainer) ? BOX + 4 : 0);
    }

    ListItem itemAt(int y) {
	Vector v = visibleItems();
	// Integer division truncates toward zero, so y -5 would give row 0 without the y >= 0 test.
	// For example, y 45 with 20-pixel rows is row 2.
	int r = y / rowHeight();
	return (y >= 0 && r < v.size()) ? (ListItem)v.elementAt(r) : null;
    }

    public void paint(Graphics g) {
	g.setFont(font());
	FontMetrics fm = g.getFontMetrics();
	int rh = rowHeight();
	Vector v = visibleItems();
	for (int r = 0; r < v.size(); r++) {
	    ListItem it = (ListItem)v.elementAt(r);
	    int y = r * rh;
	    int x = iconX(it);
	    Image im = it.getImage();
	    g.setColor(getForeground());
	    if (im != null) {
		// Images are centred vertically in the row.
		g.drawImage(im, x, y + (rh - im.getHeight(this)) / 2, this);
	    } else if (it instanceof ListContainer) {
		// a folder without images: a box with + (closed) or - (open)
		int by = y + (rh - BOX) / 2;
		g.drawRect(x, by, BOX - 1, BOX - 1);
		// The horizontal stroke alone is the minus; a closed folder adds the vertical stroke to
		// make a plus.
		g.drawLine(x + 3, by + BOX / 2, x + BOX - 4, by + BOX / 2);
		if (!((ListContainer)it).open)
		    g.drawLine(x + BOX / 2, by + 3, x + BOX / 2, by + BOX - 4);
	    }
	    int tx = textX(it);
	    if (it == selected) {
		g.setColor(SystemColor.textHighlight);
		// The highlight covers only the title, with 2 pixels each side, not the whole row.
		g.fillRect(tx - 2, y + 1, fm.stringWidth(it.getTitle()) + 4, rh - 2);
		g.setColor(SystemColor.textHighlightText);
	    }
	    // Centres the text's ascent and descent in the row.
	    g.drawString(it.getTitle(), tx, y + (rh + fm.getAscent() - fm.getDescent()) / 2);
	}
    }

    protected void processMouseEvent(MouseEvent e) {
	// The subclass hook sees each event before normal listener dispatch.
	processCanvasMouseEvent(e);
	super.processMouseEvent(e);
    }

    protected void processMouseMotionEvent(MouseEvent e) {
	processCanvasMouseEvent(e);
	super.processMouseMotionEvent(e);
    }

    /**
     * Subclasses decide which of the mousePressed, mouseReleased and mouseDragged OnCanvas helpers
     * each event goes to.
     */
    public abstract void processCanvasMouseEvent(MouseEvent evt);

    /** Selects the row pressed; on a folder's icon, or with a double click, opens or closes it. */
    public boolean mousePressedOnCanvas(MouseEvent evt) {
	// A press below the last row finds no item and clears pressedItem, so no drag can start from
	// there.
	ListItem it = itemAt(evt.getY());
	pressedItem = it;
	pressPoint = evt.getPoint();
	dragging = false;
	if (it == null)
	    return false;
	// The toggle area runs from iconX to textX, covering the image or box. A double click toggles
	// a folder from anywhere in its row.
	if (it instanceof ListContainer && (evt.getClickCount() == 2
		|| (evt.getX() >= iconX(it) && evt.getX() < textX(it)))) {
	    ((ListContainer)it).open = !((ListContainer)it).open;
	    // Toggling changes the row count, so the canvas is resized.
	    adjustSize();
	}
	setSelectedItem(it);
	return true;
    }

    public boolean mouseReleasedOnCanvas(MouseEvent evt) {
	// Returns whether a drag had started, which tells a drag's end from a plain click.
	boolean b = dragging;
	pressedItem = null;
	dragging = false;
	return b;
    }

    /** Once the pointer has moved a few pixels with a row held, a drag source tells its listeners of the drag start. */
    public boolean mouseDraggedOnCanvas(MouseEvent evt) {
	if (dragging || pressedItem == null || !isDragSource())
	    return false;
	// Movement under 4 pixels, counted as |dx| + |dy|, is ignored. For example, dx 2 and dy 1 sum
	// to 3 and start nothing.
	if (Math.abs(evt.getX() - pressPoint.x) + Math.abs(evt.getY() - pressPoint.y) < 4)
	    return false;
	// Set before notifying, so one press starts at most one drag.
	dragging = true;
	int row = visibleItems().indexOf(pressedItem);
	// The offset is measured from the row's top-left at iconX. For example, a press at (50,47) on
	// row 2 of 20-pixel rows with iconX 20 gives (30,7).
	Point off = new Point(pressPoint.x - iconX(pressedItem), pressPoint.y - row * rowHeight());
	Point p = getLocationOnScreen();
	p.translate(evt.getX(), evt.getY());
	DragAndDropEvent e = new DragAndDropEvent(this, DragAndDropEvent.DRAG_START,
						  new DragStartInfo(pressedItem, off), p);
	for (int i = 0; i < listeners.size(); i++)
	    ((DragAndDropListener)listeners.elementAt(i)).processDragAndDropEvent(e);
	return true;
    }

    /** A drop on this canvas moves the dropped item into the folder under the pointer (the top level below the rows). */
    public boolean processDragAndDropEvent(DragAndDropEvent evt) {
	if (evt.getID() != DragAndDropEvent.DROP)
	    return false;
	// DROP events must carry a ListItemComponent, as DraggableContainer sends.
	ListItem item = ((ListItemComponent)evt.getArgument()).getBaseItem();
	Point me = getLocationOnScreen();
	int x = evt.getScreenPoint().x - me.x, y = evt.getScreenPoint().y - me.y;
	// Drops outside this canvas's bounds are refused, so among several listening canvases only the
	// one under the pointer acts.
	if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight())
	    return false;
	ListItem at = itemAt(y);
	// Below the last row means main; on a plain item, its parent folder; on a folder, that folder
	// itself.
	ListContainer target = (at == null) ? main
	    : (at instanceof ListContainer) ? (ListContainer)at : at.parent;
	// A drop into the item's current folder does nothing. A folder cannot move into itself or its
	// own descendants, since that would cut it off from main.
	if (target == item.parent || target.isInside(item))
	    return false;
	target.moveHere(item);
	// The target is opened so the moved item shows.
	target.open = true;
	adjustSize();
	repaint();
	return true;
    }
}
