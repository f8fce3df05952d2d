/*
 * Holds a tree folder's ordered children and the open flag ListCanvas reads for drawing and row
 * listing; new folders start open. Children get this container as their parent when created, and
 * moveHere keeps the parent link and both contents vectors in step.
 */
package sunw.hotjava.ui;

import java.awt.Image;
import java.util.Vector;

/** A folder of a ListCanvas tree; shows its contents below it while open. */
public class ListContainer extends ListItem {
    Image closedImage;
    boolean open = true;
    Vector contents = new Vector();

    ListContainer(String title, Image openImage, Image closedImage, ListContainer parent) {
	super(title, openImage, parent);
	this.closedImage = closedImage;
    }

    public ListContainer addContainer(String title, Image openImage, Image closedImage) {
	ListContainer c = new ListContainer(title, openImage, closedImage, this);
	contents.addElement(c);
	return c;
    }

    public ListItem addElement(String title, Image image) {
	ListItem i = new ListItem(title, image, this);
	contents.addElement(i);
	return i;
    }

    /** The items directly inside, in order. */
    public Vector getContents() {
	// Returns the field itself, so changes to the vector alter the tree.
	return contents;
    }

    Image getImage() {
	// The open image is used while the folder is open, or always when there is no closed image.
	return (open || closedImage == null) ? image : closedImage;
    }

    /** Moves item (from wherever it is) to the end of this container. */
    void moveHere(ListItem item) {
	// Removing from the old parent first keeps the item in exactly one container; a move within
	// the same container sends it to the end.
	if (item.parent != null)
	    item.parent.contents.removeElement(item);
	item.parent = this;
	contents.addElement(item);
    }
}
