package sunw.hotjava.ui;

import static org.junit.Assert.*;
import static sunw.hotjava.TestBrowser.*;

import java.applet.Applet;
import java.net.URL;
import java.util.Enumeration;

import org.junit.Test;

import sunw.hotjava.applets.DisplayTextApplet;

public class BrowserWindowTest {

    @Test
    public void pageWithTwoAppletsLoadsAndBackReturns() throws Exception {
	URL first = page("first.html", "<html><head><title>First</title></head><body>plain text</body></html>");
	URL two = page("two.html", "<html><head><title>Two</title></head><body>"
		+ "<applet code=sunw.hotjava.applets.DisplayTextApplet width=100 height=20 name=a><param name=text value=one></applet>"
		+ "<applet code=sunw.hotjava.applets.DisplayTextApplet width=100 height=20 name=b><param name=text value=two></applet>"
		+ "</body></html>");
	EditorFrame f = open(first);
	load(f, two);
	assertEquals("Two", f.getTitle());
	Applet a = (Applet) f.win.getApplets().elementAt(0);
	assertEquals("one", a.getParameter("text"));
	int seen = 0;
	for (Enumeration e = a.getAppletContext().getApplets(); e.hasMoreElements(); e.nextElement())
	    seen++;
	assertEquals(2, seen);
	assertEquals("two", a.getAppletContext().getApplet("b").getParameter("text"));

	f.win.back();
	waitFor("back", () -> first.equals(f.getDocument().getURL()));
	f.dispose();
    }
}
