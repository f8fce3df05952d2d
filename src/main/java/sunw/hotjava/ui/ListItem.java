/*
 * Stores a row's title, image and parent link. The parent chain, ending at the root's null parent,
 * gives both the depth used for indenting and the containment test that refuses moving a folder
 * under itself.
 */
package sunw.hotjava.ui;

import java.awt.Image;

/** One row of a ListCanvas tree: a title with an image, inside a ListContainer. */
public class ListItem {
    String title;
    Image image;
    ListContainer parent;

    ListItem(String title, Image image, ListContainer parent) {
	this.title = title;
	this.image = image;
	this.parent = parent;
    }

    public String getTitle() {
	return title;
    }

    Image getImage() {
	return image;
    }

    /** The canvas keeps the selection (ListCanvas.getSelectedItem); an item keeps none. */
    public void setSelected(boolean b) {
    }

    public ListContainer getParentListContainer() {
	return parent;
    }

    /** Whether this item is c or lies inside it. */
    boolean isInside(ListItem c) {
	// Walks up the parent links from this item to the root, so the cost grows with depth.
	for (ListItem i = this; i != null; i = i.parent)
	    if (i == c)
		return true;
	return false;
    }
}
