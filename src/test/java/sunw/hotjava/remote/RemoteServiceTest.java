/*
 * Exercises the browser's RMI remote service end to end. The service is started on a free port and
 * looked up through the registry. A client then uses the stub to open pages in a new window and in
 * a named window, and to set a window's status. A request carrying an altered X authority cookie
 * must be refused. A second test stops and starts the service through the window's menu commands
 * and checks the registry binding each time. Both tests stop the service in finally, so the next
 * start can bind again.
 */
package sunw.hotjava.remote;

import static org.junit.Assert.*;

import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.util.Vector;

import org.junit.Test;

import sunw.hotjava.TestBrowser;
import sunw.hotjava.ui.EditorFrame;

public class RemoteServiceTest {

    /** Waits until the window shows u and its fetch has ended (without pushing u again). */
    static void shown(EditorFrame f, URL u) {
	// A fetch counts as running while a thread named "fetch " plus the URL exists. The wait
	// therefore needs the document URL to match and that thread to be gone.
	TestBrowser.waitFor("page " + u, () -> f.getDocument() != null && u.equals(f.getDocument().getURL())
		&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("fetch " + u)));
    }

    /** Starts the service on a free loopback port and returns its stub from the registry. */
    static HotJava service() throws Exception {
	// Only a port still at its default, set or not, is replaced. The ServerSocket on port 0 picks
	// a free port and is closed at once, so the service can bind it.
	if (System.getProperty("rmi.port", "1492").equals("1492"))
	    try (ServerSocket s = new ServerSocket(0)) {
		System.setProperty("rmi.port", Integer.toString(s.getLocalPort()));
	    }
	TestBrowser.init();
	assertTrue(HotJavaImpl.start());
	return (HotJava) Naming.lookup(HotJavaImpl.getName());
    }

    @Test
    public void clientsOpenPagesAndStatusThroughTheStubAndForeignCookiesAreRefused() throws Exception {
	HotJava service = service();
	assertEquals(HotJava.NAME + HotJava.VERSION, service.getVersion());
	Xauth auth = new Xauth();
	assertTrue("needs the display's cookie (xvfb-run gives one)", auth.isValid());
	URL one = TestBrowser.page("one.html", "<p>one</p>"), two = TestBrowser.page("two.html", "<p>two</p>");
	Vector frames = EditorFrame.getAllFrames();
	int before = frames.size();
	try {
	    service.showDocument(auth, one, "_blank");
	    // frames is the list getAllFrames keeps of all windows, so its last element is the one
	    // "_blank" just opened.
	    EditorFrame blank = (EditorFrame) frames.lastElement();
	    shown(blank, one);
	    service.showDocument(auth, one, "results");
	    // A target name that no window has yet makes one more window with that name, so two
	    // requests add two windows.
	    assertEquals(before + 2, frames.size());
	    EditorFrame named = EditorFrame.getNamedFrame("results");
	    assertNotSame(blank, named);
	    shown(named, one);

	    service.showDocument(auth, two, "results");
	    service.showStatus(auth, "from a client", "results");
	    // The second request to "results" reuses the named window: the count is unchanged and the
	    // blank window keeps page one.
	    assertEquals(before + 2, frames.size());
	    shown(named, two);
	    assertEquals(one, blank.getDocument().getURL());
	    assertEquals("from a client", named.getMessage());

	    Xauth foreign = new Xauth();
	    Field cookie = Xauth.class.getDeclaredField("cookie");
	    cookie.setAccessible(true);
	    // The private cookie field is overwritten through reflection, so this Xauth no longer
	    // carries the display's cookie.
	    cookie.set(foreign, new byte[16]);
	    PrintStream err = System.err;
	    ByteArrayOutputStream log = new ByteArrayOutputStream();
	    // System.err is redirected so the service's log line can be checked, and restored in
	    // finally whether or not the call throws.
	    System.setErr(new PrintStream(log, true));
	    try {
		service.showDocument(foreign, two, "_blank");
		fail("a foreign cookie was accepted");
	    } catch (AuthorizationException expected) {
	    } finally {
		System.setErr(err);
	    }
	    assertTrue(log.toString(), log.toString().contains("Unauthorized request"));
	    // A refused request opens no window.
	    assertEquals(before + 2, frames.size());
	} finally {
	    HotJavaImpl.stop();
	    for (Object f : frames.toArray())
		((EditorFrame) f).dispose();
	}
    }

    @Test
    public void theRemoteMenuStopsAndStartsTheService() throws Exception {
	service();
	HotJavaFrame f = new HotJavaFrame(true);
	try {
	    menu(f, "stopremote");
	    try {
		Naming.lookup(HotJavaImpl.getName());
		fail("still bound after stopremote");
	    } catch (NotBoundException expected) {
	    }
	    menu(f, "startremote");
	    assertNotNull(Naming.lookup(HotJavaImpl.getName()));
	} finally {
	    HotJavaImpl.stop();
	    f.dispose();
	}
    }

    /** Chooses the window's menu item with that command, as a click does. */
    static void menu(HotJavaFrame f, String cmd) {
	// Searches every item of every menu for the action command and dispatches the event straight
	// to the item, so no on-screen click is needed. The first match wins, and no match fails the
	// test.
	MenuBar mb = f.getMenuBar();
	for (int i = 0; i < mb.getMenuCount(); i++)
	    for (int j = 0; j < mb.getMenu(i).getItemCount(); j++) {
		MenuItem mi = mb.getMenu(i).getItem(j);
		if (cmd.equals(mi.getActionCommand())) {
		    mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, cmd));
		    return;
		}
	    }
	fail("no menu item " + cmd);
    }
}
