package sunw.hotjava.applets;

import static org.junit.Assert.*;
import static sunw.hotjava.TestBrowser.*;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.net.*;
import java.util.*;

import org.junit.After;
import org.junit.Test;

import sunw.hotjava.applet.AppletSecurity;
import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.EditorFrame;

/** The preference pages and the browser-control pages, as the user works them. */
public class PreferencePagesTest {
    /**
     * Windows opened through show; close disposes them, along with every dialog.
     */
    Vector<Window> opened = new Vector<>();

    @After
    public void close() {
	for (Window w : Window.getWindows())
	    if (w instanceof Dialog || opened.contains(w))
		w.dispose();
    }

    EditorFrame show(String page) throws Exception {
	init();
	// A name containing a colon is a full URL, such as one from page(...); any other name is a
	// page under doc:/lib/hotjava/.
	EditorFrame f = open(page.contains(":") ? new URL(page) : new URL("doc:/lib/hotjava/" + page));
	opened.add(f);
	return f;
    }

    /** Posts e as the user's action makes it and waits until it is handled (or a modal dialog shows). */
    static void post(AWTEvent e) throws Exception {
	Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
	// The queue runs in order, so this empty task finishes only after e has been dispatched.
	EventQueue.invokeAndWait(() -> {});
    }

    static void press(Component b) throws Exception {
	post(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ""));
    }

    static void press(EditorFrame f, String message) throws Exception {
	// Presses every matching button, not just the first.
	for (Object a : f.win.getApplets())
	    if (a instanceof PrefsButtonApplet && message.equals(((PrefsButtonApplet) a).getMessage()))
		press(((PrefsButtonApplet) a).button);
    }

    static boolean resetEnabled(EditorFrame f) {
	for (Object a : f.win.getApplets())
	    if (a instanceof PrefsButtonApplet && "reset".equals(((PrefsButtonApplet) a).getMessage()))
		return ((PrefsButtonApplet) a).button.isEnabled();
	// Also false when the page has no reset button.
	return false;
    }

    static Properties saved() throws IOException {
	Properties p = new Properties();
	// Throws if the program has not saved yet.
	try (InputStream in = new FileInputStream(new File(userHome, ".hotjava/properties"))) {
	    p.load(in);
	}
	return p;
    }

    static String p(String key) {
	return System.getProperty(key);
    }

    /** The showing dialog whose label or text area holds text; disposed after. */
    static Dialog dialog(String text) {
	Dialog found[] = new Dialog[1];
	waitFor("dialog " + text, () -> {
	    // Only a dialog's direct children are checked, and the last matching dialog wins.
	    for (Window w : Window.getWindows())
		if (w instanceof Dialog && w.isShowing())
		    for (Component c : ((Dialog) w).getComponents())
			if ((c instanceof Label && ((Label) c).getText().contains(text))
			    || (c instanceof TextArea && ((TextArea) c).getText().contains(text)))
			    found[0] = (Dialog) w;
	    return found[0] != null;
	});
	return found[0];
    }

    @Test
    public void generalPageResetsAppliesAndSaves() throws Exception {
	EditorFrame f = show("general.html");
	HomePageOrSplashApplet home = applet(f, HomePageOrSplashApplet.class);
	MailAddressApplet mail = applet(f, MailAddressApplet.class);
	QuitConfirmationApplet quit = applet(f, QuitConfirmationApplet.class);
	DelayedLoadingApplet delay = applet(f, DelayedLoadingApplet.class);
	// A freshly shown page has no changes to reset.
	assertFalse(resetEnabled(f));
	// Waits until the page is laid out before editing it.
	waitFor("laid out", () -> delay.delayImages.getParent().getHeight() > 0);
	mail.txt.setText("jane@example.org");
	quit.confirm.setState(true);
	// Setting the state in code fires no event, so the item event is posted to mark the page as
	// changed, which enables reset.
	post(new ItemEvent(quit.confirm, ItemEvent.ITEM_STATE_CHANGED, quit.confirm, ItemEvent.SELECTED));
	assertTrue(resetEnabled(f));
	press(f, "reset");
	assertFalse(resetEnabled(f));
	// Reset shows the stored address again and clears the checkbox.
	assertEquals(mail.getMailAddress(), mail.txt.getText());
	assertFalse(quit.confirm.getState());

	home.txt.setText("localhost/start.html");
	home.group.setSelectedCheckbox(home.showHomeBox);
	mail.txt.setText("jane@example.org");
	applet(f, MailServerApplet.class).host.setText("localhost");
	quit.confirm.setState(true);
	delay.delayApplets.setState(true);
	press(f, "apply");
	// Apply confirms in the status line with the localized saved message.
	assertEquals(Globals.localProps.handleGetString("hotjava.props.saved"), f.getMessage());
	Properties s = saved();
	// Each applied value is both live and saved, with the same text.
	for (String k : new String[] {"www.home", "user.fromaddr", "mail.host", "quitConfirmation", "delayAppletLoading"})
	    assertEquals(k, p(k), s.getProperty(k));
	assertEquals("http://localhost/start.html|true", s.getProperty("www.home") + "|" + p("hotjava.gohome"));
	assertEquals("jane@example.org|localhost|true|true", p("user.fromaddr") + "|" + p("mail.host") + "|" + p("quitConfirmation") + "|" + p("delayAppletLoading"));
	home.txt.setText("");	// no page: the default start page, and no saved www.home
	press(f, "apply");
	assertEquals(p("home.url") + "|null", p("www.home") + "|" + saved().getProperty("www.home"));

	// the page view now waits for a click before making a page's applets
	EditorFrame g = show(page("a.html", "<applet code=sunw.hotjava.applets.GCApplet width=50 height=20></applet>").toString());
	assertTrue(g.win.getApplets().isEmpty());
	delay.delayApplets.setState(false);
	press(f, "apply");
	// Clearing the option saves "false" rather than dropping the key.
	assertEquals("false", saved().getProperty("delayAppletLoading"));
    }

    @Test
    public void displayPageRelaysEveryWindow() throws Exception {
	StringBuilder text = new StringBuilder();
	// 1500 words make the page long enough that a font change alters its preferred height.
	for (int i = 0; i < 1500; i++)
	    text.append("word ");
	EditorFrame other = show(page("t.html", text.toString()).toString());
	// The page view: the first child of the first child of the window's win.
	Component view = ((Container) other.win.getComponent(0)).getComponent(0);
	int before = view.getPreferredSize().height;
	EditorFrame f = show("display.html");
	MenuBarApplet menu = applet(f, MenuBarApplet.class);
	FontChooserApplet font = applet(f, FontChooserApplet.class);
	menu.checkbox.setState(false);
	// selectData picks items by their stored values, not by the displayed text.
	applet(f, LocatorStyleApplet.class).style.selectData("bottom");
	applet(f, MessageLineStyleApplet.class).style.selectData("none");
	applet(f, HotListMenuApplet.class).checkbox.setState(true);
	font.fontname.select("Monospaced");
	// Index 4 of the size choice is expected to be stored as 3 below.
	applet(f, FontSizeApplet.class).fontsize.select(4);
	press(f, "apply");
	// Apply rebuilds every open window, not only the one showing the page.
	for (EditorFrame w : new EditorFrame[] {f, other}) {
	    // With the menu bar off, only the hotlist menu remains; the location bar moved to the
	    // bottom fills SOUTH, and NORTH stays empty.
	    assertEquals("only the hotlist menu", 1, w.getMenuBar().getMenuCount());
	    BorderLayout l = (BorderLayout) w.getLayout();
	    assertNull(l.getLayoutComponent(BorderLayout.NORTH));
	    assertNotNull(l.getLayoutComponent(BorderLayout.SOUTH));
	}
	// The other window's text was laid out again in the new font.
	assertTrue(view.getPreferredSize().height > before);
	Properties s = saved();
	assertEquals("false|Monospaced|3|true", s.getProperty("hotjava.useMenuBar") + "|" + s.getProperty("hotjava.docfont")
		     + "|" + s.getProperty("hotjava.docfontsize") + "|" + s.getProperty("hotlistmenucheckbox.state"));

	menu.checkbox.setState(true);
	press(f, "apply");
	// Turning the menu bar back on gives the other window its full 4 menus.
	assertEquals(4, other.getMenuBar().getMenuCount());
	// reset shows what apply stored
	menu.checkbox.setState(false);
	font.fontname.select("Dialog");
	// Reset brings back the applied values and discards both unapplied edits.
	press(f, "reset");
	assertTrue(menu.checkbox.getState());
	assertEquals("Monospaced", font.fontname.getSelectedItem());
    }

    @Test
    public void proxiesPageAppliesAndExplainsNetworkAccess() throws Exception {
	EditorFrame f = show("proxies.html");
	FtpProxyApplet ftp = applet(f, FtpProxyApplet.class);
	ftp.host.setText("localhost");
	ftp.port.setText("2121");
	GopherProxyApplet gopher = applet(f, GopherProxyApplet.class);
	gopher.host.setText("localhost");
	gopher.port.setText("70");
	SecureHttpProxyApplet https = applet(f, SecureHttpProxyApplet.class);
	https.host.setText("localhost");
	https.port.setText("8443");
	// A leading dot becomes a wildcard, and the comma-space list is saved with | between hosts, as
	// checked below.
	applet(f, DontProxyApplet.class).proxies.setText("good.example.org, .local.net");
	NetworkAccessApplet net = applet(f, NetworkAccessApplet.class);
	net.networkaccess.selectData("unrestricted");
	applet(f, HomePageApplet.class).txt.setText("localhost/proxied.html");
	press(f, "apply");
	// Unrestricted access also opens an explanation dialog at a readable width.
	Dialog d = dialog("Unrestricted");
	assertTrue(d instanceof Explanation && d.getWidth() > 100);
	// The installed security manager follows the network choice at once.
	assertEquals(AppletSecurity.NETWORK_UNRESTRICTED, ((AppletSecurity) System.getSecurityManager()).getNetworkMode());
	// The JVM's default ProxySelector already routes ftp through the new proxy.
	InetSocketAddress a = (InetSocketAddress) ProxySelector.getDefault().select(new URI("ftp://example.org/")).get(0).address();
	assertEquals("localhost:2121", a.getHostString() + ":" + a.getPort());
	Properties s = saved();
	for (String k : new String[] {"ftpProxyHost", "ftpProxyPort", "gopherProxyHost", "gopherProxyPort", "https.proxyHost",
				      "https.proxyPort", "http.nonProxyHosts", "appletviewer.security.mode", "www.home"})
	    assertEquals(k, p(k), s.getProperty(k));
	assertEquals("good.example.org|*.local.net|8443|http://localhost/proxied.html",
		     p("http.nonProxyHosts") + "|" + p("https.proxyPort") + "|" + p("www.home"));
	net.networkaccess.selectData("host");
	press(f, "apply");
	assertEquals(AppletSecurity.NETWORK_HOST, ((AppletSecurity) System.getSecurityManager()).getNetworkMode());
    }

    @Test
    public void refusalsShowTheValueAndStoreNothing() throws Exception {
	EditorFrame f = show("proxies.html");
	String keys[] = {"ftpProxyHost", "ftpProxyPort", "gopherProxyHost", "gopherProxyPort", "http.nonProxyHosts"};
	// A snapshot of the live and saved values of the keys the bad inputs target, compared again
	// after apply.
	String before = "";
	for (String k : keys)
	    before += p(k) + "|" + saved().getProperty(k) + ",";
	FtpProxyApplet ftp = applet(f, FtpProxyApplet.class);
	// An unresolvable host, a non-numeric port and a host name with '*' must each be refused.
	ftp.host.setText("no-such-host.invalid");
	ftp.port.setText("21");
	GopherProxyApplet gopher = applet(f, GopherProxyApplet.class);
	gopher.host.setText("localhost");
	gopher.port.setText("7x");
	applet(f, DontProxyApplet.class).proxies.setText("ok.example.org bad*host");
	press(f, "apply");
	// Each refusal shows its own dialog naming the rejected value.
	dialog("Unknown FTP proxy host: no-such-host.invalid");
	dialog("Not a valid Gopher proxy port: 7x");
	dialog("Not a valid host name: bad*host");
	String after = "";
	for (String k : keys)
	    after += p(k) + "|" + saved().getProperty(k) + ",";
	// None of the keys changed, live or saved.
	assertEquals(before, after);
    }

    @Test
    public void controlPagesWorkTheBrowser() throws Exception {
	EditorFrame f = show("misc.html");
	// the page's own property holds while it shows; the window is rebuilt without the location bar
	assertEquals("none", p("hotjava.locator.position"));
	waitFor("no location bar", () -> !hasLocator(f));
	// The GC button reports in the window's status line.
	press(applet(f, GCApplet.class).getComponent(0));
	assertEquals("Memory freed.", f.getMessage());

	// With confirmation on, quit asks first.
	System.setProperty("quitConfirmation", "true");
	press(applet(f, QuitApplet.class).getComponent(0));
	Dialog q = dialog("really want to quit");
	// Presses the second button of the dialog's second component, which closes the question; the
	// window stays in use afterwards.
	press(((Container) q.getComponent(1)).getComponent(1));
	assertFalse(q.isShowing());

	// ShowDocument on the misc page leads to preferences.html, and leaving misc brings the
	// location bar back.
	press(applet(f, ShowDocument.class).button);
	waitFor("preferences", () -> f.getDocument().getURL().toString().endsWith("preferences.html"));
	waitFor("location bar back", () -> hasLocator(f));

	// An href that is not a page makes the status line report it.
	URL bad = page("bad.html", "<applet code=sunw.hotjava.applets.ShowDocument width=50 height=20>"
		       + "<param name=label value=go><param name=href value=nowhere></applet>");
	load(f, bad);
	press(applet(f, ShowDocument.class).button);
	waitFor("status", () -> "Could not show page: nowhere".equals(f.getMessage()));

	load(f, new URL("doc:/lib/hotjava/misc.html"));
	Component home = applet(f, GoHomeApplet.class).button;
	// The home page is set to the bad page, so the resulting page is recognisable.
	System.setProperty("www.home", bad.toString());
	post(new MouseEvent(home, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
	post(new MouseEvent(home, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
	waitFor("home page", () -> bad.equals(f.getDocument().getURL()));
    }

    static boolean hasLocator(Container c) {
	// Matches by simple class name and searches nested containers.
	for (Component k : c.getComponents())
	    if (k.getClass().getSimpleName().equals("Locator") || (k instanceof Container && hasLocator((Container) k)))
		return true;
	return false;
    }

    @Test
    public void copyrightAcceptLoadsTheStartPageAndRecordsIt() throws Exception {
	EditorFrame f = show("copyright.html");
	URL start = page("start.html", "start");
	// The page to load after acceptance.
	f.setInitialURL(start);
	// Removing and saving the version leaves the saved file without it, so the later check shows
	// that acceptance wrote it.
	Globals.props.remove("hotjava.version");
	Globals.props.save();
	assertNull(saved().getProperty("hotjava.version"));
	press(applet(f, CopyrightApplet.class).getComponent(0));
	waitFor("start page", () -> start.equals(f.getDocument().getURL()));
	// Acceptance records the program's properties.version as hotjava.version.
	assertEquals(p("properties.version"), saved().getProperty("hotjava.version"));
    }
}
