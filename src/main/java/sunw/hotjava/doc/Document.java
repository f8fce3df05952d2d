/*
 * Flat item list for a page. Parsers and builders insert text and tag items at encoded positions
 * and get back the position just after what they inserted, so successive calls append in order.
 * Views register in views to be told when the page must be laid out again, and props holds extra
 * values such as the base URL.
 */
package sunw.hotjava.doc;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import sunw.html.Attributes;

/**
 * A page: a flat run of items (text, start tags, end tags, lone tags). A position is an item
 * index * 65536 plus an offset inside a text item.
 */
public class Document {
    static final int TEXT = 0, START = 1, END = 2, TAG = 3;

    /** One item of the page. */
    static class Item {
	int kind;
	String name;
	Attributes atts;
	String text;

	Item(int kind, String name, Attributes atts, String text) {
	    this.kind = kind;
	    // Tag names are lowercased so that checks such as "br" match in any case.
	    this.name = name == null ? null : name.toLowerCase();
	    this.atts = atts != null ? atts : new Attributes();
	    this.text = text;
	}
    }

    Vector items = new Vector();
    String title;
    URL url;
    Hashtable props = new Hashtable();
    Vector views = new Vector();

    public Document(String title) {
	this.title = title;
    }

    public String getTitle() {
	return title;
    }

    public URL getURL() {
	return url;
    }

    /** The URL relative addresses in the page are read against. */
    public URL getBase() {
	URL b = (URL)props.get("base");
	return b != null ? b : url;
    }

    public void setProperty(String key, Object value) throws DocException {
	if ("base".equals(key) && !(value instanceof URL))
	    throw new DocException("base is not a URL: " + value);
	if (value == null)
	    props.remove(key);
	else
	    props.put(key, value);
    }

    /**
     * pos 131075 is item 2, offset 3: text "hello" there is split into "hel" and "lo", the new
     * item goes in at index 3, and 4<<16 is returned. Offset 0 inserts before item i. A nonzero
     * offset on a non-text item, or at or past the end of a text, inserts after that item. Offsets
     * have 16 bits, so only 0..65535 can be addressed.
     */
    synchronized int insertItem(int pos, Item it) throws DocException {
	int i = pos >>> 16, off = pos & 0xffff;
	if (i > items.size())
	    throw new DocException("position past the end: " + pos);
	if (off > 0 && i < items.size()) {
	    Item t = (Item)items.elementAt(i);
	    if (t.kind == TEXT && off < t.text.length()) {
		items.insertElementAt(new Item(TEXT, null, null, t.text.substring(off)), i + 1);
		t.text = t.text.substring(0, off);
	    }
	    i++;
	}
	items.insertElementAt(it, i);
	return (i + 1) << 16;
    }

    /** Inserts a start and an end tag; returns the position between them. */
    public int insertTagPair(int pos, String tag, Attributes atts) throws DocException {
	// From position 0, the start tag goes to index 0 and returns 1<<16, the end tag goes to index
	// 1, and 1<<16 still lies between them.
	pos = insertItem(pos, new Item(START, tag, atts, null));
	insertItem(pos, new Item(END, tag, null, null));
	return pos;
    }

    public int insertTag(int pos, String tag, Attributes atts) throws DocException {
	return insertItem(pos, new Item(TAG, tag, atts, null));
    }

    int insertEndTag(int pos, String tag) throws DocException {
	return insertItem(pos, new Item(END, tag, null, null));
    }

    public int insert(int pos, String text) throws DocException {
	return insertItem(pos, new Item(TEXT, null, null, text));
    }

    /** History marks its page complete; nothing reads it: the plain renderer lays out what a page holds. */
    public void setParsingCompleted(boolean done) {
    }

    /** Asks every view showing this document to lay it out again. */
    public void dispatchFormatScreen() {
	// Iterates over a copy, so views may register or leave while being notified.
	Vector v = (Vector)views.clone();
	for (int i = 0; i < v.size(); i++)
	    ((MasterDocumentPanel)v.elementAt(i)).formatScreen(this);
    }

    /** The text of the page, without tags. */
    public synchronized String getText() {
	StringBuffer b = new StringBuffer();
	for (int i = 0; i < items.size(); i++) {
	    Item it = (Item)items.elementAt(i);
	    if (it.kind == TEXT)
		b.append(it.text);
	    else if ("br".equals(it.name) || "p".equals(it.name))
		b.append('\n');
	}
	return b.toString();
    }

    synchronized int getItemCount() {
	return items.size();
    }

    synchronized Item getItem(int i) {
	return (Item)items.elementAt(i);
    }
}
