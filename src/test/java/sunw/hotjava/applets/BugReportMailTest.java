/*
 * Drives the bug-report applet end to end against a fake mail server on loopback port 25. The
 * first test answers a scripted SMTP dialogue on a background thread and collects the message
 * body. It then checks the headers, the body fields, the sent page and the cleared form. The
 * second test checks that a page without a recipient parameter shows the no-address page. It also
 * checks that a refused connection reports its reason in the status line and keeps the typed text.
 */
package sunw.hotjava.applets;

import static org.junit.Assert.*;
import static sunw.hotjava.TestBrowser.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.*;
import java.net.*;
import java.util.*;

import org.junit.Assume;
import org.junit.Test;

import sunw.hotjava.ui.EditorFrame;
import sunw.hotjava.ui.MessageLine;

public class BugReportMailTest {
    static final String BUG = "<html><body><applet code=sunw.hotjava.applets.MailBugApplet width=600 height=700>%s</applet></body></html>";
    static final String TO = "<param name=to value=bugs@example.org>";

    /** The loopback port 25: the JDK's SmtpClient dials no other port (mail.host names only the host). */
    static ServerSocket port25() throws IOException {
	// Set even when binding fails, so the mail client always aims at loopback.
	System.setProperty("mail.host", InetAddress.getLoopbackAddress().getHostAddress());
	try {
	    ServerSocket s = new ServerSocket(25, 1, InetAddress.getLoopbackAddress());
	    // Bounds accept, so the server thread ends if no client connects.
	    s.setSoTimeout(10000);
	    return s;
	} catch (BindException e) {	// skipped only where a user may not bind port 25; taken fails
	    Assume.assumeFalse("port 25 is not ours", String.valueOf(e.getMessage()).contains("Permission denied"));
	    throw e;
	}
    }

    static void press(Component b) throws Exception {
	// Runs on the event thread and returns only after the handler has run.
	EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "")));
    }

    static String status(Container c) {
	for (Component k : c.getComponents()) {
	    // A MessageLine whose message is null does not end the search; the first non-null message
	    // found depth first wins.
	    String s = k instanceof MessageLine ? ((MessageLine) k).getMessage() : k instanceof Container ? status((Container) k) : null;
	    if (s != null)
		return s;
	}
	return null;
    }

    static boolean shows(EditorFrame f, String name) {
	// A suffix match, since the pages live in temporary folders.
	return f.getDocument().getURL().toString().endsWith(name);
    }

    @Test
    public void reportIsMailedThenSentPageShownAndFormCleared() throws Exception {
	ServerSocket server = port25();
	// A synchronized Vector, filled by the server thread and read by the test after join.
	List<String> got = new Vector<>();
	Thread smtp = new Thread(() -> {
	    // Closing both sockets here frees port 25 once the dialogue ends or times out.
	    try (ServerSocket ss = server; Socket s = ss.accept()) {
		s.setSoTimeout(10000);
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		Writer out = new OutputStreamWriter(s.getOutputStream());
		out.write("220 test\r\n");
		out.flush();
		boolean data = false;
		for (String l; (l = in.readLine()) != null;) {
		    // In DATA mode, every line except a lone "." is message text.
		    if (data && !l.equals(".")) {
			got.add(l);
			continue;
		    }
		    String c = l.toLowerCase();
		    // DATA gets 354 and switches to collecting, and the body lines are stored. The closing
		    // "." gets 250 and, since it does not start with data, ends collection. QUIT gets 221,
		    // and every other command gets 250.
		    out.write(c.startsWith("data") ? "354 go\r\n" : c.startsWith("quit") ? "221 bye\r\n" : "250 ok\r\n");
		    out.flush();
		    data = c.startsWith("data");
		}
	    } catch (IOException e) {
	    }
	});
	smtp.start();
	URL first = page("first.html", "<html><body>before</body></html>");
	EditorFrame f = open(first);
	load(f, page("bug.html", String.format(BUG, TO)));
	MailBugApplet a = applet(f, MailBugApplet.class);
	a.nameField.setText("Ann");
	a.fromAddressField.setText("ann@example.org");
	a.shortDescriptionField.setText("Links wrong");
	a.bugTypeChoice.select(2);
	// With the URL option on, the report carries the page shown before the bug form.
	a.insertURLToggle.setState(true);
	press(a.sendButton);
	waitFor("sent page", () -> shows(f, "maildoc-msg-sent.html"));
	// Waits for the server to finish reading before the captured lines are checked.
	smtp.join(10000);
	// The header block ends in an empty line, followed by the form marker.
	assertEquals(Arrays.asList("From: ann@example.org", "To: bugs@example.org", "Subject: Links wrong",
		"X-URL: " + first, "Mime-version: 1.0", "", "BUG_SUBMIT_FORM:"), got.subList(0, 7));
	assertTrue(got.toString(), got.containsAll(Arrays.asList("Subcategory: doc", "Synopsis: Links wrong",
		" (Last URL: " + first + "), ", "Employee: Ann, ann@example.org", "BUG_END")));
	// The name and synopsis fields are emptied after a successful send.
	assertEquals("", a.shortDescriptionField.getText());
	assertEquals("", a.nameField.getText());
	f.dispose();
    }

    @Test
    public void noAddressSendsNothingAndRefusedConnectionKeepsTheForm() throws Exception {
	// The empty format argument leaves the applet without a recipient parameter.
	EditorFrame f = open(page("noto.html", String.format(BUG, "")));
	press(applet(f, MailBugApplet.class).sendButton);
	waitFor("notoaddr page", () -> shows(f, "maildoc-msg-notoaddr.html"));

	// Binding and then closing port 25 leaves nothing listening there, so delivery is refused. It
	// also points the mail host at loopback.
	port25().close();
	load(f, page("bug.html", String.format(BUG, TO)));
	MailBugApplet a = applet(f, MailBugApplet.class);
	a.shortDescriptionField.setText("Kept");
	press(a.sendButton);
	waitFor("reason in the status line", () -> status(f).startsWith("Could not deliver mail: "));
	// A failed send leaves both the form and the page as they were.
	assertEquals("Kept", a.shortDescriptionField.getText());
	assertTrue(shows(f, "bug.html"));
	f.dispose();
    }
}
