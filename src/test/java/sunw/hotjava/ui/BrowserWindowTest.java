/*
 * Drives browser windows through their own commands and events. It covers loading a page with two
 * named applets and going back, the Recent Places history page and a cloned window, and typing a
 * path or a search into the address field. It also covers scrolling with Page Down from the page
 * and from the message line, and the window's response to the resource manager's memory states.
 * Pages are written by the test helpers, and each test closes the windows it opens.
 */
package sunw.hotjava.ui;

import static org.junit.Assert.*;
import static sunw.hotjava.TestBrowser.*;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Scrollbar;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

import sunw.hotjava.applets.DisplayTextApplet;
import sunw.hotjava.doc.Document;
import sunw.hotjava.misc.Globals;
import sunw.hotjava.misc.RequestProcessor;
import sunw.hotjava.misc.ResourceManager;

public class BrowserWindowTest {
    /**
     * The name attribute lets the applet context look an applet up, and the text value is passed
     * as a parameter.
     */
    static final String APPLET = "<applet code=sunw.hotjava.applets.DisplayTextApplet width=100 height=20 name=%s><param name=text value=%s></applet>";

    static URL titled(String name, String title, String body) throws Exception {
	return page(name, "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    static void command(EditorFrame f, String cmd) {
	// Calls the frame's action handler directly, with the command as both the event argument and
	// the action, as a menu choice does.
	f.action(new Event(f, Event.ACTION_EVENT, cmd), cmd);
    }

    @Test
    public void pageWithTwoAppletsLoadsAndBackReturns() throws Exception {
	URL first = titled("first.html", "First", "plain text");
	URL two = titled("two.html", "Two", String.format(APPLET, "a", "one") + String.format(APPLET, "b", "two"));
	EditorFrame f = open(first);
	load(f, two);
	assertEquals("Two", f.getTitle());
	Applet a = (Applet) f.win.getApplets().elementAt(0);
	assertEquals("one", a.getParameter("text"));
	int seen = 0;
	// The update clause only advances the enumeration, so the loop counts the applets the context
	// sees on the page: two.
	for (Enumeration e = a.getAppletContext().getApplets(); e.hasMoreElements(); e.nextElement())
	    seen++;
	assertEquals(2, seen);
	assertEquals("two", a.getAppletContext().getApplet("b").getParameter("text"));

	f.win.back();
	waitFor("back", () -> first.equals(f.getDocument().getURL()));
	f.close();
    }

    @Test
    public void recentPlacesListVisitsInOrderAndCloneHasThem() throws Exception {
	EditorFrame f = open(titled("p1.html", "First", "one"));
	load(f, titled("p2.html", "Second", "two"));
	f.win.back();
	// Recent places keeps visits in order, so Second, left by going back, still comes before
	// Third.
	load(f, titled("p3.html", "Third", "three"));
	command(f, "history");
	Document h = f.getDocument();
	assertEquals("Recent Places", h.getTitle());
	assertTrue(h.getText(), h.getText().trim().endsWith("First\nSecond\nThird"));
	// The header applet must be present and active before its parameter is read.
	waitFor("header applet", () -> !f.win.getApplets().isEmpty() && appletsActive(f));
	assertEquals("Recent Places", applet(f, DisplayTextApplet.class).getParameter("text"));

	command(f, "clone");
	Vector all = EditorFrame.getAllFrames();
	// The clone is the newest entry in the list of all frames.
	EditorFrame c = (EditorFrame) all.lastElement();
	assertNotSame(f, c);
	assertTrue(c.getHistory().getDocument().getText().contains("First\nSecond\nThird"));
	c.close();
	f.close();
    }

    @Test
    public void addressFieldLoadsTypedPathAndFindModeSearchesPage() throws Exception {
	EditorFrame f = open(titled("start.html", "Start", "start"));
	URL b = titled("b.html", "Bee", "a needle here");
	InputField in = f.locator.input;
	// A plain file path typed into the field is loaded and then shown back as its file: URL.
	in.setText(new File(b.toURI()).getPath());
	in.dispatchEvent(new ActionEvent(in, ActionEvent.ACTION_PERFORMED, ""));
	waitFor("typed page", () -> "Bee".equals(f.getTitle()));
	assertEquals(b, f.getDocument().getURL());
	assertEquals(b.toExternalForm(), in.getText());
	waitFor("done", () -> "Done".equals(f.getMessage()));

	// In find mode the same field searches the page. A hit leaves the message at Done; a miss
	// reports "Not found: " with the text and keeps the page.
	command(f, "find");
	in.setText("needle");
	in.dispatchEvent(new ActionEvent(in, ActionEvent.ACTION_PERFORMED, ""));
	assertEquals("Done", f.getMessage());
	in.setText("absent");
	in.dispatchEvent(new ActionEvent(in, ActionEvent.ACTION_PERFORMED, ""));
	assertEquals("Not found: absent", f.getMessage());
	assertTrue(b.equals(f.getDocument().getURL()));
	f.close();
    }

    /** The vertical scrollbar of the page view. */
    static Scrollbar vertical(Container c) {
	Vector<Component> all = new Vector<>();
	components(c, all);
	for (Component k : all)
	    if (k instanceof Scrollbar && ((Scrollbar) k).getOrientation() == Scrollbar.VERTICAL)
		return (Scrollbar) k;
	return null;
    }

    @Test
    public void aPageKeyScrollsThePage() throws Exception {
	StringBuilder b = new StringBuilder("<pre>");
	// Three hundred lines give the page more height than the window, so Page Down has somewhere to
	// go.
	for (int i = 0; i < 300; i++)
	    b.append("line ").append(i).append('\n');
	EditorFrame f = open(titled("tall.html", "Tall", b + "</pre>"));
	waitFor("shown", () -> f.win.isShowing());
	Point p = f.win.getLocationOnScreen();
	Robot r = new Robot();	// a click on the page gives it the keys, as in use
	r.mouseMove(p.x + 40, p.y + 40);
	r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
	r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	r.waitForIdle();
	r.keyPress(KeyEvent.VK_PAGE_DOWN);
	r.keyRelease(KeyEvent.VK_PAGE_DOWN);
	// The position is read from the first vertical scrollbar inside the page view.
	waitFor("scrolled", () -> vertical(f.win).getValue() > 0);
	int scrolled = vertical(f.win).getValue();
	f.messageLine.requestFocus();	// as Tab reaches it: the message line hands the page keys on
	waitFor("message line focus", () -> f.messageLine.isFocusOwner());
	r.keyPress(KeyEvent.VK_PAGE_DOWN);
	r.keyRelease(KeyEvent.VK_PAGE_DOWN);
	waitFor("scrolled from the message line", () -> vertical(f.win).getValue() > scrolled);
	f.close();
    }

    @Test
    public void lowMemoryColoursMessageLineWarnsOnceReleasesAndGreenClears() throws Exception {
	URL first = titled("old.html", "Old", String.format(APPLET, "o", "old"));
	EditorFrame f = open(first);
	Document old = f.getDocument();
	load(f, titled("cur.html", "Current", String.format(APPLET, "c", "cur")));
	ResourceManager m = ResourceManager.getManager();
	// After (1, 2, false) the message line is yellow with the discreet warning; after (2, 3,
	// false) it is red and the applets are gone.
	m.newAllocState(1, 2, false);
	assertEquals(Color.yellow, f.messageLine.message.getBackground());
	assertEquals(Globals.localProps.handleGetString("resource-manager.discreetwarning"), f.getMessage());
	assertFalse("old page released", f.releaseResources(7));
	m.newAllocState(2, 3, false);
	assertEquals(Color.red, f.messageLine.message.getBackground());
	assertTrue("applets killed", f.win.getApplets().isEmpty());
	// Leaving and re-entering the red state must still leave only one Low Memory dialog showing.
	m.newAllocState(3, 2, false);
	m.newAllocState(2, 3, false);
	final boolean ran[] = {false};
	RequestProcessor.postRequest(new RequestProcessor.Request() {
	    public void execute() {
		ran[0] = true;
	    }
	});
	// Waiting until this request has run gives the warning requests posted earlier their turn
	// before the dialogs are counted.
	waitFor("warning requests", () -> ran[0]);
	int dialogs = 0;
	for (Window w : Window.getWindows())
	    if (w instanceof Dialog && "Low Memory".equals(((Dialog) w).getTitle()) && w.isShowing()) {
		dialogs++;
		// Each dialog found is disposed, so none is left for later tests.
		w.dispose();
	    }
	assertEquals(1, dialogs);

	m.newAllocState(3, 1, false);
	assertEquals(Globals.getColor("hotjava.background", null), f.messageLine.message.getBackground());
	assertEquals("", f.getMessage());
	f.win.back();
	// The old page was released, so going back fetches it anew: a different Document whose applet
	// is active again.
	waitFor("old page fetched again", () -> f.getDocument() != null && first.equals(f.getDocument().getURL())
		&& !f.win.getApplets().isEmpty() && appletsActive(f));
	assertNotSame(old, f.getDocument());
	f.close();
    }
}
