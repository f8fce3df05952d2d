/*
 * Loads the user's hotlist lazily, once, into a shared singleton. It builds a separate hotlist
 * menu for each frame that asks, and remembers which menu belongs to which frame so it can be
 * taken off again. Each menu item pushes its entry's URL into the owning frame and reports a
 * malformed URL on that frame's message line.
 */
package sunw.hotjava.ui;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import sunw.hotjava.misc.Globals;

/** The user's hotlist (.hotjava/hotlist, lines "url title"), shown as a menu in the frames. */
public class HotList {
    static HotList hotList;

    Vector items = new Vector();
    Hashtable menus = new Hashtable();

    public static synchronized HotList getHotList() {
	// Synchronized, so concurrent first calls read the file only once.
	if (hotList == null) {
	    hotList = new HotList();
	    hotList.load(new File(Globals.getUserDir(), "hotlist"));
	}
	return hotList;
    }

    void load(File f) {
	// A missing or unreadable file leaves the list empty, or as filled as far as reading got,
	// without any error.
	try {
	    BufferedReader in = new BufferedReader(new FileReader(f));
	    try {
		for (String l; (l = in.readLine()) != null; ) {
		    l = l.trim();
		    if (l.length() == 0 || l.startsWith("#"))
			continue;
		    int sp = l.indexOf(' ');
		    items.addElement(sp < 0 ? new HotListItem(l) : new HotListItem(l.substring(0, sp), l.substring(sp + 1).trim()));
		}
	    } finally {
		in.close();
	    }
	} catch (IOException e) {
	}
    }

    /** Adds the hotlist menu to the frame's menu bar (made when the frame has none). */
    public synchronized void addMenusToFrame(final EditorFrame f) {
	// Removing first keeps a frame from getting two hotlist menus when this is called again, for
	// example from reset.
	removeMenusFromFrame(f);
	Menu m = new Menu(Globals.localProps.handleGetString("hotlist.menu.text", "Hotlist"));
	for (int i = 0; i < items.size(); i++) {
	    final HotListItem it = (HotListItem)items.elementAt(i);
	    MenuItem mi = new MenuItem(it.title);
	    mi.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    try {
			f.push(new URL(it.url), false);
		    } catch (MalformedURLException ex) {
			f.setMessage(ex.getMessage());
		    }
		}
	    });
	    m.add(mi);
	}
	MenuBar mb = f.getMenuBar();
	if (mb == null)
	    f.setMenuBar(mb = new MenuBar());
	mb.add(m);
	menus.put(f, m);
    }

    public synchronized void removeMenusFromFrame(EditorFrame f) {
	Menu m = (Menu)menus.remove(f);
	MenuBar mb = f.getMenuBar();
	// The menu is removed only if it still sits on the frame's current bar; a bar replaced since
	// then is left alone.
	if (m != null && mb != null && m.getParent() == mb) {
	    mb.remove(m);
	    // A bar left with no menus is taken off the frame entirely.
	    if (mb.getMenuCount() == 0)
		f.setMenuBar(null);
	}
    }
}
