/*
 * Implements the browser's top-level window and keeps a static registry of every open one. The
 * registry serves lookup by page-view name, finding the window the user last touched, and closing,
 * hiding or redecorating all windows. After construction, initFrame must run to lay the parts out
 * through reset and to load the initial URL; each of these happens only once. Menu selections
 * become old-style action events, so the menus, the window close box and direct calls share the
 * command switch in action. Closing the last window quits through Globals instead of leaving no
 * window.
 */
package sunw.hotjava.ui;

import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import sunw.hotjava.doc.Document;
import sunw.hotjava.doc.MasterDocumentPanel;
import sunw.hotjava.misc.Globals;
import sunw.hotjava.misc.RequestProcessor;

/** The browser window: locator, page view, message line and, when chosen, a menu bar. */
public class EditorFrame extends Frame {
    /**
     * Every constructed frame joins this vector and leaves it only through close.
     */
    static Vector frames = new Vector();
    /**
     * May still point to a closed frame; getLastFocusHolder checks membership before returning it.
     */
    static EditorFrame lastFocus;

    public MasterDocumentPanel win;
    Locator locator;
    MessageLine messageLine;
    History history;
    URL initialURL;
    Document lastDocument;
    /**
     * built and loaded make repeated initFrame calls harmless; allowOpens gates both openFrame and
     * the clone command.
     */
    boolean built, loaded, allowOpens = true;

    /**
     * Wraps a menu item's command string in an ACTION_EVENT, so it reaches action like any other
     * command.
     */
    ActionListener menuListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	    String cmd = e.getActionCommand();
	    action(new Event(EditorFrame.this, Event.ACTION_EVENT, cmd), cmd);
	}
    };

    public EditorFrame() {
	super("");
	win = new MasterDocumentPanel(this);
	messageLine = new MessageLine(this);
	locator = new Locator(this);
	history = new History(this);
	setBackground(Globals.getColor("hotjava.background", Color.lightGray));
	// Registering in the constructor counts a frame as open even before initFrame or setVisible.
	frames.addElement(this);
	lastFocus = this;
    }

    public static Vector getAllFrames() {
	return frames;
    }

    /** The frame whose page view has this name, or null. */
    public static EditorFrame getNamedFrame(String name) {
	for (int i = 0; i < frames.size(); i++) {
	    EditorFrame f = (EditorFrame)frames.elementAt(i);
	    // The null test means a null name matches nothing, not even a page view that has no name.
	    if (name != null && name.equals(f.win.getName()))
		return f;
	}
	return null;
    }

    public static EditorFrame getLastFocusHolder() {
	if (lastFocus != null && frames.contains(lastFocus))
	    return lastFocus;
	// Falls back to the first registered frame; the result is null only when no frames are open.
	return frames.isEmpty() ? null : (EditorFrame)frames.elementAt(0);
    }

    /** Refuses (SecurityException) code the security policy does not trust. */
    public static void checkFrameAccess() {
	SecurityManager sm = System.getSecurityManager();
	// The properties-access check serves as the permission test; with no security manager every
	// caller passes.
	if (sm != null)
	    sm.checkPropertiesAccess();
    }

    public static void hideAllWindows() {
	Vector v = (Vector)frames.clone();
	for (int i = 0; i < v.size(); i++)
	    ((EditorFrame)v.elementAt(i)).setVisible(false);
    }

    /** Closes every window and ends the program. */
    public static void quitFromAllWindows() {
	// close removes each frame from frames, so looping over the live vector would skip every other
	// entry; the copy prevents that.
	Vector v = (Vector)frames.clone();
	for (int i = 0; i < v.size(); i++)
	    ((EditorFrame)v.elementAt(i)).close();
	System.exit(0);
    }

    public static void resetDecorationsAllEditors() {
	Vector v = (Vector)frames.clone();
	for (int i = 0; i < v.size(); i++)
	    ((EditorFrame)v.elementAt(i)).reset();
    }

    static String text(String key, String dflt) {
	return Globals.localProps.handleGetString(key, dflt);
    }

    public void setInitialURL(URL url) {
	initialURL = url;
    }

    public URL getInitialURL() {
	return initialURL;
    }

    /** Builds the window once and loads the initial URL once. */
    public void initFrame() {
	if (!built) {
	    built = true;
	    reset();
	    // A frame narrower or shorter than 100 pixels, such as one never sized (0x0), gets
	    // 700x600.
	    if (getSize().width < 100 || getSize().height < 100)
		setSize(700, 600);
	}
	// With no initial URL yet, loaded stays false, so a later call can still load one.
	if (!loaded && initialURL != null) {
	    loaded = true;
	    push(initialURL, false);
	}
    }

    public void postEditorFrameInitRequest(final URL url) {
	// Runs on the RequestProcessor, not on the caller's thread. A frame that has already loaded
	// just navigates to url. Otherwise url becomes the initial URL and initFrame builds the frame
	// and loads it.
	RequestProcessor.postRequest(new RequestProcessor.Request() {
	    public void execute() {
		if (url != null)
		    setInitialURL(url);
		if (loaded && url != null)
		    push(url, false);
		else
		    initFrame();
	    }
	});
    }

    /** Loads url into the page view; reload bypasses caches. */
    public void push(URL url, boolean reload) {
	// Navigating makes this frame the one getLastFocusHolder prefers.
	lastFocus = this;
	win.push(url, reload);
    }

    public void setMessage(String msg) {
	// null clears the line instead of being passed on.
	messageLine.setMessage(msg == null ? "" : msg);
    }

    public String getMessage() {
	return messageLine.getMessage();
    }

    public void setMessageLineColor(Color c) {
	messageLine.setColor(c);
    }

    public History getHistory() {
	return history;
    }

    public Document getDocument() {
	return win.getDocument();
    }

    public void setLastDocument(Document d) {
	lastDocument = d;
    }

    /** The page shown before the current one. */
    public Document getLastDocument() {
	return lastDocument;
    }

    /** Called by the page view when it shows d. */
    public void documentShown(Document d) {
	locator.setInfo(d);
	String t = d.getTitle();
	// An untitled page shows its URL in the title bar, or an empty title when it has no URL.
	if (t == null || t.length() == 0)
	    t = d.getURL() != null ? d.getURL().toExternalForm() : "";
	setTitle(t);
    }

    /** Rebuilds the decorations from the properties. */
    public void reset() {
	// the page view stays in place, so its applets keep their peers while the rest is rebuilt
	for (int i = getComponentCount() - 1; i >= 0; i--)
	    if (getComponent(i) != win)
		remove(i);
	// Boolean.getBoolean is true only when the system property equals "true", ignoring case. Unset
	// means no menu bar, which also drops any hotlist menu that was on the old bar.
	setMenuBar(Boolean.getBoolean("hotjava.useMenuBar") ? makeMenuBar() : null);
	// This runs after the bar is set, so the hotlist menu lands on the new bar or creates one.
	if (Boolean.getBoolean("hotlistmenucheckbox.state"))
	    HotList.getHotList().addMenusToFrame(this);
	// One-column grids stack whatever goes north or south, in the order added.
	Panel north = new Panel(new GridLayout(0, 1));
	Panel south = new Panel(new GridLayout(0, 1));
	String lp = System.getProperty("hotjava.locator.position", "top");
	String mp = System.getProperty("hotjava.messageline.position", "bottom");
	// The value "none" hides a part. The locator goes north unless its position is "bottom", and
	// the message line goes south unless its position is "top". For example, both set to "top"
	// puts the locator above the message line.
	if (!lp.equals("none"))
	    (lp.equals("bottom") ? south : north).add(locator);
	if (!mp.equals("none"))
	    (mp.equals("top") ? north : south).add(messageLine);
	if (north.getComponentCount() > 0)
	    add("North", north);
	// The page view is added only when it is not already a child, since the removal loop kept it.
	if (win.getParent() != this)
	    add("Center", win);
	if (south.getComponentCount() > 0)
	    add("South", south);
	validate();
    }

    MenuBar makeMenuBar() {
	MenuBar mb = new MenuBar();
	// Each command string is also a property-key stem and the argument action switches on, so a
	// new entry needs a matching branch there.
	mb.add(makeMenu("file", new String[] {"clone", "closewin", "quit"}));
	mb.add(makeMenu("go", new String[] {"back", "home", "history", "find"}));
	mb.add(makeMenu("remote", new String[] {"startremote", "stopremote"}));
	return mb;
    }

    Menu makeMenu(String key, String cmds[]) {
	Menu m = new Menu(text("menu." + key + ".text", key));
	for (int i = 0; i < cmds.length; i++) {
	    // The label comes from menu.<cmd>.text, falling back to the command name itself.
	    MenuItem mi = new MenuItem(text("menu." + cmds[i] + ".text", cmds[i]));
	    mi.setActionCommand(cmds[i]);
	    mi.addActionListener(menuListener);
	    m.add(mi);
	}
	return m;
    }

    public boolean releaseResources(int degree) {
	return win.releaseResources(degree);
    }

    public void setAllowOpensAndClones(boolean allow) {
	allowOpens = allow;
    }

    public void processKeyActionEvent(KeyEvent e) {
	win.scroll(e.getKeyCode());
    }

    /** Opens url in a new window of this kind, named name (null for none). */
    public EditorFrame openFrame(URL url, String name) {
	// A refused open returns null, so callers must test the result.
	if (!allowOpens) {
	    setMessage(text("hotjava.noopen", "No new windows now: memory is low."));
	    return null;
	}
	EditorFrame f;
	try {
	    // Creates the same runtime class, so a subclass window opens subclass windows. A class
	    // without an accessible no-argument constructor falls back to a plain EditorFrame.
	    f = (EditorFrame)getClass().newInstance();
	} catch (Exception e) {
	    f = new EditorFrame();
	}
	f.setInitialURL(url);
	if (name != null)
	    f.win.setName(name);
	f.initFrame();
	// The size is copied after initFrame, so it overrides the 700x600 default.
	f.setSize(getSize());
	f.setVisible(true);
	return f;
    }

    /** Opens a new window showing d. */
    protected void clone(Document d, String name) {
	// Unlike openFrame, this always makes a plain EditorFrame and copies the history. No initial
	// URL is set, so initFrame builds the window but loads nothing, and d is pushed directly.
	EditorFrame f = new EditorFrame();
	f.getHistory().cloneHistory(history);
	f.setLastDocument(d);
	f.initFrame();
	if (d != null)
	    f.win.push(d);
	if (name != null)
	    f.win.setName(name);
	f.setSize(getSize());
	f.setVisible(true);
    }

    void close() {
	// Applets are destroyed before the frame leaves the registry and its window is disposed.
	win.destroyAllApplets(true);
	frames.removeElement(this);
	HotList.getHotList().removeMenusFromFrame(this);
	dispose();
    }

    public boolean action(Event e, String arg) {
	if (arg.equals("closewin")) {
	    // Closing the only remaining window quits the program instead of leaving none.
	    if (frames.size() <= 1)
		Globals.quit();
	    else
		close();
	} else if (arg.equals("quit")) {
	    Globals.quit();
	} else if (arg.equals("clone")) {
	    if (allowOpens)
		clone(win.getDocument(), null);
	    else
		setMessage(text("hotjava.noopen", "No new windows now: memory is low."));
	} else if (arg.equals("back")) {
	    win.back();
	} else if (arg.equals("home")) {
	    URL u = initialURL;
	    try {
		String h = System.getProperty("www.home");
		if (h != null)
		    u = new URL(Globals.canonicalize(h));
	    } catch (MalformedURLException ex) {
	    }
	    if (u != null)
		push(u, false);
	} else if (arg.equals("history")) {
	    win.push(history.getDocument());
	} else if (arg.equals("find")) {
	    locator.find();
	} else {
	    return false;
	}
	return true;
    }

    public boolean handleEvent(Event e) {
	switch (e.id) {
	case Event.WINDOW_DESTROY:
	    // The close box is treated as the closewin command.
	    return action(e, "closewin");
	case Event.GOT_FOCUS:
	case Event.MOUSE_DOWN:
	case Event.KEY_PRESS:
	    // Focus, clicks and key presses make this the preferred frame, and the event still goes on
	    // to default handling.
	    lastFocus = this;
	    break;
	}
	return super.handleEvent(e);
    }
}
