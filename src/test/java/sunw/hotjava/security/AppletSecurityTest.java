package sunw.hotjava.security;

import static org.junit.Assert.*;
import static sunw.hotjava.TestBrowser.*;

import java.applet.Applet;
import java.awt.*;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.OutputStream;
import java.net.*;
import java.nio.file.Files;
import java.security.Identity;
import java.util.Vector;
import java.util.function.Supplier;

import javax.tools.ToolProvider;

import org.junit.*;

import com.sun.net.httpserver.HttpServer;

import sunw.hotjava.misc.GetStringDialog;
import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.EditorFrame;

/** A served applet (class outside the class path) under the levels of the security pages. */
public class AppletSecurityTest {
    static File base, code;	// code holds the applet class; base the files it reads
    static HttpServer http;
    static ServerSocket other;	// the host the applet connects to: not its own (the server's, 127.0.0.2)
    // reads p0 and p1, connects to p2, opens a window: ok, no (refused) or banner
    static final String PROBE = "public class Probe extends java.applet.Applet implements java.util.function.Supplier<String>{"
	+ "volatile String r;public String get(){return r;}public void start(){String b=\"\";for(int i=0;i<4;i++){String p=getParameter(\"p\"+i);try{"
	+ "if(i<2)new java.io.FileInputStream(p).close();else if(i==2)new java.net.Socket(p.substring(0,9),Integer.parseInt(p.substring(10))).close();"
	+ "else{java.awt.Frame f=new java.awt.Frame();f.setVisible(true);f.dispose();if(f.getWarningString()!=null){b+=\"banner \";continue;}}"
	+ "b+=\"ok \";}catch(SecurityException e){b+=\"no \";}catch(Exception e){b+=e;}}r=b;}}";

    @BeforeClass
    public static void serve() throws Exception {
	base = Files.createTempDirectory("hjsec").toFile();
	code = new File(base, "code");
	code.mkdir();
	File src = new File(base, "Probe.java");
	Files.writeString(src.toPath(), PROBE);
	// run returns 0 only when the probe compiled; its error output is discarded.
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, OutputStream.nullOutputStream(), "-d", code.getPath(), src.getPath()));
	for (String n : new String[] { "secret", "listed", "code/inside" })
	    Files.writeString(new File(base, n + ".txt").toPath(), n);
	http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 0), 0);
	http.createContext("/", x -> {
	    // Request paths resolve under code only, so the text files in base are never served. A
	    // missing file gets a 404 with an empty body.
	    File f = new File(code, x.getRequestURI().getPath());
	    byte b[] = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
	    x.sendResponseHeaders(f.isFile() ? 200 : 404, b.length);
	    x.getResponseBody().write(b);
	    x.close();
	});
	http.start();
	other = new ServerSocket(0, 9, InetAddress.getLoopbackAddress());
	init();
    }

    @AfterClass
    public static void stop() throws Exception {
	http.stop(0);
	other.close();
    }

    @Test
    public void levelsRefuseAskOrAllowAServedApplet() throws Exception {
	String cb = "http://127.0.0.2:" + http.getAddress().getPort() + "/";
	EditorFrame f = open(new URL("doc:/lib/hotjava/blank.html"));
	// At the starting level every action is refused and the window carries a banner.
	assertEquals("no no no banner ", probe(f, cb, "secret.txt", "listed.txt"));
	// the security page's medium level (the first: unsigned) asks: all reads granted, the connection refused
	load(f, new URL("doc:/lib/hotjava/security.html"));
	press(button(f, "medium"), null);
	press(button(f, "apply"), null);
	waitFor("medium", () -> "medium".equals(System.getProperty("hotjava.default.security")));
	// Answers go to the dialogs in turn: 2 for the reads, 0 for the connection.
	assertEquals("ok ok no banner ", probe(f, cb, "secret.txt", "listed.txt", 2, 0));
	// the reads are remembered for the applet; a refused connection is asked again
	assertEquals("ok ok ok banner ", probe(f, cb, "secret.txt", "listed.txt", 1));
	// Setting the level property directly bypasses the page. At none every action succeeds and the
	// window has no banner.
	System.setProperty("hotjava.default.security", "none");
	assertEquals("ok ok ok ok ", probe(f, cb, "secret.txt", "listed.txt"));
	f.dispose();
    }

    @Test
    public void aSiteGetsItsOwnPermissionsAndNothingMore() throws Exception {
	EditorFrame f = open(new URL("doc:/lib/hotjava/advsecurity.html"));
	Vector<Component> all = new Vector<>();
	components(f.win, all);
	press(button(f, "remove"), null);
	// With no site added there is nothing removable, and the message line says so.
	waitFor("nothing to remove", () -> f.getMessage().equals(Globals.localProps.handleGetString("advpermissions.messages.noRemovableItem")));
	press(button(f, "addsite"), null);
	GetStringDialog d = shown(GetStringDialog.class);
	// The dialog's second component is its text field; an action event on it submits the name as
	// Enter does.
	TextField site = (TextField) d.getComponent(1);
	site.setText("localhost");
	site.dispatchEvent(new ActionEvent(site, ActionEvent.ACTION_PERFORMED, ""));
	waitFor("site", () -> AdvDialogModel.getModel().getCurrentPrincipal() instanceof SiteIdentity);
	// own permissions: windows without banner, reads of listed.txt only, no questions
	TextArea read = null;
	for (Component c : all) {
	    // Only checkboxes whose id is in the list are pressed. Wrapping both sides in commas keeps
	    // id 1 from matching 11 or 18. Id 0 is pressed to true, and 18, 6 and 11 to false.
	    if (c instanceof PermissionCheckbox && ",18,0,6,11,".contains("," + ((PermissionCheckbox) c).id + ","))
		press(c, ((PermissionCheckbox) c).id == 0);
	    if (read == null && c instanceof TextArea)
		read = (TextArea) c;
	}
	// GOT_FOCUS and LOST_FOCUS bracket the change as a user's edit would, so the area's focus
	// handlers see the new path.
	read.postEvent(new Event(read, Event.GOT_FOCUS, null));
	read.setText(new File(base, "listed.txt").getPath());
	read.postEvent(new Event(read, Event.LOST_FOCUS, null));
	press(button(f, "apply"), null);
	File mapping = new File(userHome, ".hotjava/security/mapping");
	// The wait ends when the mapping file exists under the user's home and the model reports no
	// pending changes.
	waitFor("apply", () -> mapping.exists() && !AdvDialogModel.getModel().getChanged());

	// a file: applet of that site: listed.txt, and in its own folder, but not .. outside it
	String cb = code.toURI().toString();
	// code/../secret.txt is refused even though its path starts in the code folder; the connection
	// is refused and the window opens without a banner.
	assertEquals("ok no no ok ", probe(f, cb, "listed.txt", "code/../secret.txt"));
	// inside.txt in the applet's own folder is read, and secret.txt outside it is refused.
	assertEquals("ok no no ok ", probe(f, cb, "code/inside.txt", "secret.txt"));
	f.dispose();
    }

    @Test
    public void aSignersCodeGetsTheSignedLevelOnceTrusted() throws Exception {
	File jar = new File(code, "signed/probe.jar"), ks = new File(base, "ks.p12");
	jar.getParentFile().mkdir();
	// The key pair's name gives the principal "Test Probe" that is looked up below.
	tool("keytool", "-genkeypair", "-keystore", ks, "-storepass", "secret", "-alias", "me", "-keyalg", "RSA", "-dname", "CN=Probe,O=Test");
	assertEquals(0, java.util.spi.ToolProvider.findFirst("jar").get().run(System.out, System.err, "cf", jar.getPath(), "-C", code.getPath(), "Probe.class"));
	tool("jarsigner", "-keystore", ks, "-storepass", "secret", jar, "me");
	System.setProperty("hotjava.default.security", "high");
	System.setProperty("hotjava.default.signed.security", "none");
	EditorFrame f = open(new URL("doc:/lib/hotjava/blank.html"));
	// The codebase string also carries the archive attribute, since probe splices cb straight into
	// the applet tag.
	String cb = "http://127.0.0.2:" + http.getAddress().getPort() + "/signed/ archive=probe.jar";
	// an unknown signer's code counts as unsigned; the signer joins the advanced page's list
	assertEquals("no no no banner ", probe(f, cb, "secret.txt", "listed.txt"));
	Identity id = (Identity) AdvDialogModel.getModel().groups.findPrincipal("Test Probe");
	// Trusting the signer's certificate makes the signed level, none, apply, so every action
	// succeeds.
	SSLTrustMgr.getSSLTrustMgr().setTrustedCert(BasicCertMgr.getCertMgr().getX509Certificate(id), true);
	assertEquals("ok ok ok ok ", probe(f, cb, "secret.txt", "listed.txt"));
	f.dispose();
    }

    static void tool(String name, Object... args) throws Exception {
	Vector<String> a = new Vector<>();
	a.add(System.getProperty("java.home") + "/bin/" + name);
	for (Object o : args)
	    a.add(o.toString());
	// The tool's output goes to tool.log in base; a nonzero exit fails the test.
	assertEquals(0, new ProcessBuilder(a).redirectErrorStream(true).redirectOutput(new File(base, "tool.log")).start().waitFor());
    }

    /** Runs the probe applet of codebase cb, answering its security questions in turn. */
    static String probe(EditorFrame f, String cb, String p0, String p1, int... answers) throws Exception {
	String p = "<applet code=Probe codebase=" + cb + " width=9 height=9><param name=p0 value=" + new File(base, p0)
	    + "><param name=p1 value=" + new File(base, p1) + "><param name=p2 value=127.0.0.1:" + other.getLocalPort() + "></applet>";
	load(f, page("p.html", p));
	// The page's only applet is the probe. Its get returns null until start has finished all four
	// actions.
	Supplier<String> a = (Supplier<String>) f.win.getApplets().elementAt(0);
	for (int choice : answers) {
	    SecurityDialog d = shown(SecurityDialog.class);
	    // Each SDCheckbox is switched on only if its value equals the answer. OK is the first
	    // component of the dialog's third component.
	    for (Component c : ((Container) d.getComponent(1)).getComponents())
		((SDCheckbox) c).setState(((SDCheckbox) c).value == choice);
	    Component ok = ((Container) d.getComponent(2)).getComponent(0);
	    ok.postEvent(new Event(ok, Event.ACTION_EVENT, null));
	}
	waitFor("probe", () -> a.get() != null);
	// shown(null) does not wait; it returns a security dialog only if one is still showing, so
	// null means every question was answered.
	assertNull(shown(null));
	return a.get();
    }

    /** The button of the page's first applet with that message parameter. */
    static Component button(EditorFrame f, String message) {
	for (Object a : f.win.getApplets())
	    if (message.equals(((Applet) a).getParameter("message")))
		return ((Applet) a).getComponent(0);
	return null;
    }

    /** Presses a button or checkbox as the user does (on the event thread; arg: a checkbox's new state). */
    static void press(Component c, Object arg) {
	// invokeLater rather than invokeAndWait, so a press that opens a modal dialog does not block
	// the test thread.
	EventQueue.invokeLater(() -> c.postEvent(new Event(c, Event.ACTION_EVENT, arg)));
    }

    /** The dialog of that class on the screen (waits for it); null: whether any security dialog shows. */
    static <T extends Window> T shown(Class<T> c) {
	Window w[] = new Window[1];
	// For a class the wait lasts until a showing window of it exists, and the last one found is
	// returned.
	waitFor("dialog", () -> {
	    for (Window k : Window.getWindows())
		if (k.isShowing() && (c == null ? k instanceof SecurityDialog : c.isInstance(k)))
		    w[0] = k;
	    return c == null || w[0] != null;
	});
	return (T) w[0];
    }
}
