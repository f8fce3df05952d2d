/*
 * Manages the JDK's default MIME table for the content viewers preferences, through one lazily
 * made shared instance. The preferences edit one current entry at a time, chosen by description or
 * made new by type, through the setter methods. A new entry joins the table only when apply() runs
 * after it has been given a description. Removals take effect at once but are recorded so
 * undoRemove can restore them until apply() clears the record. save() writes the whole table to
 * the user's file, and the notifyObservers overrides always mark the manager changed so observers
 * are told.
 */
package sunw.hotjava.misc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Vector;

import sun.net.www.MimeEntry;
import sun.net.www.MimeTable;

/**
 * The content viewers (the JDK's MIME table) as the viewers preferences edit them: one current
 * viewer, removals that can be undone until apply(), and the user's table saved under .hotjava.
 */
public class ContentViewersManager extends Observable {
    private static ContentViewersManager manager;
    private MimeTable table;
    /**
     * last holds the entry that was current before setCurrentViewerByType, so undoRemove can go
     * back to it.
     */
    private MimeEntry current, last;
    /**
     * Set by setDescription, cleared by setCurrentViewerByType; apply() adds a new entry only when
     * it is true.
     */
    private boolean described;
    /**
     * Entries removed since the last apply(), kept for undoRemove.
     */
    private Vector removed = new Vector();

    public static synchronized ContentViewersManager getManager() {
	if (manager == null)
	    manager = new ContentViewersManager();
	return manager;
    }

    private ContentViewersManager() {
	table = MimeTable.getDefaultTable();
	// Starts on the text/html entry when the table has one, otherwise on the entry whose
	// description sorts first.
	current = table.find("text/html");
	if (current == null)
	    current = getSortedViewers()[0];
    }

    /** The user's table: the file content.types.user.table names (Globals gives its default). */
    private static File getUserTable() {
	return new File(System.getProperty("content.types.user.table"));
    }

    public synchronized MimeEntry getCurrentViewer() {
	return current;
    }

    /** The table's entries in the order of their descriptions. */
    public synchronized MimeEntry[] getSortedViewers() {
	Vector v = new Vector();
	for (Enumeration e = table.elements(); e.hasMoreElements(); )
	    v.addElement(e.nextElement());
	MimeEntry[] a = new MimeEntry[v.size()];
	v.copyInto(a);
	java.util.Arrays.sort(a, new java.util.Comparator() {
	    public int compare(Object x, Object y) {
		// Compares descriptions with String.compareTo, so the order is case-sensitive.
		return ((MimeEntry)x).getDescription().compareTo(((MimeEntry)y).getDescription());
	    }
	});
	return a;
    }

    /** Makes the viewer with that description current; nothing changes when there is none. */
    public synchronized void setCurrentViewerByDescription(String description) {
	MimeEntry m = table.findByDescription(description);
	if (m != null)
	    current = m;
    }

    /** Makes a new entry current (added by apply), of that type or, when an entry has it, type-2, -3... */
    public synchronized void setCurrentViewerByType(String type) {
	String free = type;
	// Finds a free type: if image/x and image/x-2 are both taken, the new entry gets image/x-3.
	for (int n = 2; table.find(free) != null; n++)
	    free = type + "-" + n;
	// Compares by identity, so the old current is remembered only when it is the entry actually in
	// the table, not an unapplied new one.
	if (table.find(current.getType()) == current)
	    last = current;
	current = new MimeEntry(free);
	described = false;
    }

    public synchronized void setDescription(String description) {
	current.setDescription(description);
	described = true;
    }

    public synchronized void setAction(int action) {
	current.setAction(action);
    }

    public synchronized void setCommand(String command) {
	current.setCommand(command);
    }

    /** Sets the extensions (".gif,.jpg"; a missing dot is added); the table's map follows. */
    public synchronized void setFileExtensions(String extensions) {
	StringBuffer b = new StringBuffer();
	for (java.util.StringTokenizer t = new java.util.StringTokenizer(extensions, ", "); t.hasMoreTokens(); ) {
	    String x = t.nextToken();
	    // For example "gif jpg,.png" becomes ".gif,.jpg,.png".
	    b.append(b.length() > 0 ? "," : "").append(x.startsWith(".") ? "" : ".").append(x);
	}
	// An entry already in the table is taken out and put back around the change, so the table
	// re-reads its extensions.
	boolean inTable = table.find(current.getType()) == current;
	if (inTable)
	    table.remove(current);
	current.setExtensions(b.toString());
	if (inTable)
	    table.add(current);
    }

    public synchronized void removeCurrentViewer() {
	// Only the entry actually in the table is removed and recorded; removing an unapplied entry
	// does nothing.
	if (table.find(current.getType()) == current) {
	    table.remove(current);
	    removed.addElement(current);
	}
    }

    /** Puts back the viewers removed since the last apply(); a new viewer not applied is dropped. */
    public synchronized void undoRemove() {
	for (int i = 0; i < removed.size(); i++)
	    table.add((MimeEntry)removed.elementAt(i));
	removed.removeAllElements();
	// If current is now outside the table, such as a new entry that was never applied, the viewer
	// saved by setCurrentViewerByType becomes current again.
	if (table.find(current.getType()) != current && last != null)
	    current = last;
    }

    /** Makes the changes final: a new current viewer given a description joins the table; removals stay. */
    public synchronized void apply() {
	if (described && table.find(current.getType()) != current)
	    table.add(current);
	// Clearing the record makes the removals final, since undoRemove can no longer restore them.
	removed.removeAllElements();
    }

    /** Writes the table to the user's content-types file; false on failure. */
    public synchronized boolean save() {
	try {
	    OutputStream out = new FileOutputStream(getUserTable());
	    try {
		table.getAsProperties().store(out, "content viewers");
	    } finally {
		// The stream is closed even when storing fails; the failure then reaches the catch below
		// and save returns false.
		out.close();
	    }
	    return true;
	} catch (Exception e) {	// an IOException, or a SecurityException
	    System.err.println("ContentViewersManager.save: " + e);
	    return false;
	}
    }

    public void notifyObservers() {
	notifyObservers(null);
    }

    public void notifyObservers(Object arg) {
	// Observable sends notifications only after setChanged, so both overloads set it first.
	setChanged();
	super.notifyObservers(arg);
    }
}
