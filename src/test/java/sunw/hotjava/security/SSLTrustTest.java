/*
 * Tests how the browser treats server certificates over HTTPS. keytool builds three keystores: a
 * chain signed by a test CA, a self-signed certificate of another organisation, and one whose
 * validity has already ended. Each test serves a page from a loopback HTTPS server and pushes it
 * into one shared window. It answers the SSL dialogs by their localized button labels. It then
 * checks loading, refusal messages, the trust manager's saved and session certificates, and the
 * SSL preferences page. Every server started is kept and stopped after the class, together with
 * the window.
 */
package sunw.hotjava.security;

import static org.junit.Assert.*;
import static sunw.hotjava.TestBrowser.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.cert.X509Certificate;

import org.junit.*;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import sunw.hotjava.applets.PrefsButtonApplet;
import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.EditorFrame;
import sunw.hotjava.ui.MessageLine;

public class SSLTrustTest {
    static File dir, chain, other, expired;
    /**
     * Every server that serve starts, so stop can shut them all.
     */
    static Vector<HttpsServer> servers = new Vector<>();
    static EditorFrame f;

    /** Makes a CA and a server certificate it signs, a self-signed one and an expired one. */
    @BeforeClass
    public static void keys() throws Exception {
	dir = Files.createTempDirectory("hjssl").toFile();
	chain = new File(dir, "chain.p12");
	other = new File(dir, "other.p12");
	expired = new File(dir, "expired.p12");
	String csr = new File(dir, "s.csr").getPath(), pem = new File(dir, "s.pem").getPath();
	// bc:c gives the CA key the CA basic constraint, so it can sign the server request below.
	gen(chain, "ca", "CN=Test CA,O=Test Org", "-ext", "bc:c");
	gen(chain, "server", "CN=localhost,O=Test Org");
	kt(chain, "-certreq", "-alias", "server", "-file", csr);
	kt(chain, "-gencert", "-alias", "ca", "-infile", csr, "-outfile", pem, "-ext", "san=ip:127.0.0.1");
	// Importing the CA-signed reply puts the chain on the server entry in place of its self-signed
	// certificate.
	kt(chain, "-importcert", "-alias", "server", "-file", pem);
	gen(other, "server", "CN=other,O=Other Org", "-ext", "san=ip:127.0.0.1");
	// Starting three days back with a validity of one day, the certificate ended two days before
	// the test runs.
	gen(expired, "server", "CN=old,O=Old Org", "-ext", "san=ip:127.0.0.1", "-startdate", "-3d", "-validity", "1");
	f = open(page("start.html", "<html><body>start</body></html>"));
    }

    @AfterClass
    public static void stop() {
	for (HttpsServer s : servers)
	    s.stop(0);
	f.dispose();
    }

    @Test
    public void trustAlwaysSavesTheChainAndANewStartLoadsWithoutAsking() throws Exception {
	URL u = serve(chain, "/first");
	f.push(u, false);
	// Each press waits for its dialog and then for it to close, so the three answers are given
	// strictly in this order.
	press(SSLAuthorization.class, "extend.button.text");
	press(ExtendedSSLAuthorization.class, "backup.button.text");
	press(SSLAuthorization.class, "trust.always.button.text");
	waitFor("https page", () -> f.getDocument() != null && u.equals(f.getDocument().getURL()));

	// a new start: trust only from the saved file, fresh SSL sessions
	SSLTrustMgr m = SSLTrustMgr.getSSLTrustMgr();
	// Emptying savedCerts and the session certificates before reset leaves only what reset brings
	// back from the saved file.
	m.savedCerts = new Hashtable();
	m.sessionCerts.clear();
	m.reset();
	// Every certificate of the chain, the CA's as well as the server's, must have been saved.
	for (java.security.cert.Certificate c : store(chain).getCertificateChain("server"))
	    assertTrue(m.savedCerts.containsKey(X509Certificate.getInstance(c.getEncoded())));
	// With a fresh trust UI installed, as after a restart, a new path on the same server must load
	// with no SSLAuthorization dialog.
	TrustDeciderManager.install(new SSLTrustUI());
	load(f, new URL(u, "/again"));
	assertNull(shown(SSLAuthorization.class));
    }

    @Test
    public void cancelAndExpiredCertificatesAreRefused() throws Exception {
	URL u = serve(other, "/other");
	f.push(u, false);
	// Cancel refuses the page and leaves the certificate unknown to the trust manager.
	press(SSLAuthorization.class, "cancel.button.text");
	failed(u);
	assertFalse(SSLTrustMgr.getSSLTrustMgr().knownCertificate(cert(other)));

	URL old = serve(expired, "/old");
	f.push(old, false);
	failed(old);
	// The expired certificate is refused without any dialog.
	assertNull(shown(SSLAuthorization.class));
    }

    @Test
    public void sslPageShowsSavedCertificateAndRemoveApplyDropsIt() throws Exception {
	SSLTrustMgr m = SSLTrustMgr.getSSLTrustMgr();
	X509Certificate c = cert(other);
	// The certificate is remembered, trusted for SSL and as a trusted certificate, then applied so
	// the preferences page lists it.
	m.rememberCertificate(c);
	m.setTrustForSSL(c, true);
	m.setTrustedCert(c, true);
	m.apply();
	EditorFrame p = open(new URL("doc:/lib/hotjava/ssl.html"));
	SSLPrefs s = applet(p, SSLPrefs.class);
	// Entries are labelled with the organisation, then the common name.
	int row = Arrays.asList(s.list.getItems()).indexOf("Other Org other");
	assertTrue(row >= 0);
	s.list.select(row);
	// select fires no item event, so the list's listener is reached through a posted one.
	post(new ItemEvent(s.list, ItemEvent.ITEM_STATE_CHANGED, row, ItemEvent.SELECTED));
	waitFor("selection", () -> c.equals(s.currentCert) && s.ssl.getState() && s.ssl.isEnabled());

	// Details shows the MD5 fingerprint; clearing its trust box and OK makes the flags inert
	post(new ActionEvent(s.details, ActionEvent.ACTION_PERFORMED, ""));
	Window d = waitShown(CertificateDetails.class);
	StringBuilder fp = new StringBuilder();
	for (byte b : MessageDigest.getInstance("MD5").digest(c.getEncoded()))
	    fp.append(fp.length() > 0 ? ":" : "").append(String.format("%02x", b));
	assertTrue(labels(d).contains("Fingerprint: " + fp));
	Checkbox trusted = ((CertificateDetails) d).trusted;
	trusted.setState(false);
	// setState fires no item event either, so one is posted for the trust box.
	post(new ItemEvent(trusted, ItemEvent.ITEM_STATE_CHANGED, "", ItemEvent.DESELECTED));
	press(CertificateDetails.class, "button.hotjava.certificate.ok.text");
	waitFor("untrusted", () -> !m.trustedForSSL(c) && !s.ssl.isEnabled());

	post(new ActionEvent(s.remove, ActionEvent.ACTION_PERFORMED, ""));
	waitFor("removed", () -> !Arrays.asList(s.list.getItems()).contains("Other Org other"));
	for (Object a : p.win.getApplets())
	    if (a instanceof PrefsButtonApplet && "apply".equals(((PrefsButtonApplet) a).getMessage()))
		post(new ActionEvent(((Container) a).getComponent(0), ActionEvent.ACTION_PERFORMED, ""));
	// Polls the saved table from the sslcertificates stream until it no longer holds the
	// certificate; null while it is unreadable keeps the wait going.
	waitFor("saved", () -> {
	    Hashtable h = saved();
	    return h != null && !h.containsKey(c);
	});
	p.dispose();
    }

    static Hashtable saved() {
	try (ObjectInputStream in = new ObjectInputStream(CommonSecurity.getInputStream("sslcertificates"))) {
	    return (Hashtable) in.readObject();
	} catch (Exception e) {
	    return null; // being written
	}
    }

    static void gen(File ks, String alias, String dname, String... more) throws Exception {
	Vector<String> a = new Vector<>(Arrays.asList("-genkeypair", "-alias", alias, "-dname", dname, "-keyalg", "RSA"));
	a.addAll(Arrays.asList(more));
	// Extra options go after the fixed ones, so -ext, -startdate and -validity reach keytool
	// unchanged.
	kt(ks, a.toArray(new String[0]));
    }

    static void kt(File ks, String... args) throws Exception {
	Vector<String> a = new Vector<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
		"-keystore", ks.getPath(), "-storepass", "secret", "-noprompt"));
	a.addAll(Arrays.asList(args));
	// All keytool output goes to keytool.log in dir; a nonzero exit fails the test.
	Process p = new ProcessBuilder(a).redirectErrorStream(true).redirectOutput(new File(dir, "keytool.log")).start();
	assertEquals(0, p.waitFor());
    }

    static KeyStore store(File ks) throws Exception {
	KeyStore k = KeyStore.getInstance("PKCS12");
	try (InputStream in = new FileInputStream(ks)) {
	    k.load(in, "secret".toCharArray());
	}
	return k;
    }

    static X509Certificate cert(File ks) throws Exception {
	return X509Certificate.getInstance(store(ks).getCertificate("server").getEncoded());
    }

    /** An HTTPS server on loopback with the keystore's "server" key; the URL of path on it. */
    static URL serve(File ks, String path) throws Exception {
	KeyStore k = store(ks);
	// Dropping the CA entry from this loaded copy leaves the server key as the only one the key
	// manager can pick. The keystore file itself is not rewritten.
	if (k.containsAlias("ca"))
	    k.deleteEntry("ca");
	KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
	kmf.init(k, "secret".toCharArray());
	SSLContext c = SSLContext.getInstance("TLS");
	c.init(kmf.getKeyManagers(), null, null);
	HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
	s.setHttpsConfigurator(new HttpsConfigurator(c));
	s.createContext("/", x -> {
	    byte[] b = "<html><head><title>Secure</title></head><body>secret</body></html>".getBytes();
	    x.getResponseHeaders().set("Content-Type", "text/html");
	    x.sendResponseHeaders(200, b.length);
	    x.getResponseBody().write(b);
	    x.close();
	});
	s.start();
	servers.add(s);
	return new URL("https://127.0.0.1:" + s.getAddress().getPort() + path);
    }

    static void failed(URL u) {
	String msg = Globals.localProps.handleGetString("hotjava.loadfailed") + " " + u;
	// The line must start with the localized load-failed text and the URL. String.valueOf turns a
	// missing message into "null", so the wait keeps polling instead of throwing.
	waitFor("refusal of " + u, () -> String.valueOf(message(f)).startsWith(msg));
	assertNotEquals(u, f.getDocument().getURL());
    }

    /**
     * Depth-first through nested containers. It returns the first non-null message of a
     * MessageLine, or null if there is none.
     */
    static String message(Container c) {
	for (Component x : c.getComponents()) {
	    String m = x instanceof MessageLine ? ((MessageLine) x).getMessage()
		: x instanceof Container ? message((Container) x) : null;
	    if (m != null)
		return m;
	}
	return null;
    }

    /**
     * The class must match exactly; subclasses do not count.
     */
    static Window shown(Class<?> type) {
	for (Window w : Window.getWindows())
	    if (w.getClass() == type && w.isShowing())
		return w;
	return null;
    }

    static Window waitShown(Class<?> type) {
	waitFor(type.getSimpleName(), () -> shown(type) != null);
	return shown(type);
    }

    /**
     * Joins the text of the container's direct Label children, one per line.
     */
    static String labels(Container c) {
	String s = "";
	for (Component x : c.getComponents())
	    s += x instanceof Label ? ((Label) x).getText() + "\n" : "";
	return s;
    }

    /** Presses the button of the dialog labelled with the text of key ("hotjava.ssl." keys short). */
    static void press(Class<?> type, String key) {
	Window d = waitShown(type);
	// Keys starting with "button." are used whole; others get the prefix, so "cancel.button.text"
	// becomes "hotjava.ssl.cancel.button.text".
	String text = Globals.localProps.handleGetString(key.startsWith("button.") ? key : "hotjava.ssl." + key);
	for (Component b : d.getComponents())
	    for (Component x : b instanceof Panel ? ((Panel) b).getComponents() : new Component[] { b })
		if (x instanceof Button && text.equals(((Button) x).getLabel())) {
		    post(new ActionEvent(x, ActionEvent.ACTION_PERFORMED, text));
		    // Waiting for the dialog to close keeps the next press from finding this same dialog
		    // again.
		    waitFor(type.getSimpleName() + " closed", () -> !d.isShowing());
		    return;
		}
	fail("no button " + text);
    }

    static void post(AWTEvent e) {
	Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
    }
}
