/*
 * Builds a Document from an HTML stream by acting as the callback of Swing's HTML parser. Each
 * text run and tag is inserted at the running position pos, which every insert moves past the new
 * item. Title, script and style content stays out of the page, and the first title's text becomes
 * the document title. Parsers in progress are listed in active so that stopActiveParsers can end
 * them by failing their reads.
 */
package sunw.hotjava.doc;

import java.io.FilterReader;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import sunw.html.Attributes;

/** Parses a fetched HTML page into a Document, with the JDK's HTML parser. */
public class DocParser extends HTMLEditorKit.ParserCallback {
    /**
     * Shared by all loading threads; Vector's own locking keeps concurrent adds and removes
     * consistent.
     */
    static Vector active = new Vector();

    Document doc;
    int pos;
    /**
     * Depth of open title, script or style elements; text is dropped while it is above zero.
     */
    int skip;
    StringBuffer title;
    boolean inTitle;
    Reader in;
    boolean stopped;

    DocParser(Document doc, Reader r) {
	this.doc = doc;
	in = new FilterReader(r) {
	    public int read(char[] b, int off, int len) throws IOException {
		// Once stopped, the next read fails, which ends the parse with an IOException that parse
		// reports as "stopped".
		if (stopped)
		    throw new InterruptedIOException("stopped");
		return super.read(b, off, len);
	    }
	};
    }

    /** Parses the page read from r; its relative addresses are read against url. */
    public static Document parse(URL url, Reader r) throws DocException {
	Document d = new Document(null);
	d.url = url;
	DocParser p = new DocParser(d, r);
	active.addElement(p);
	try {
	    new ParserDelegator().parse(p.in, p, true);
	} catch (IOException e) {
	    throw new DocException(p.stopped ? "stopped" : e.toString());
	} finally {
	    active.removeElement(p);
	    try {
		r.close();
	    } catch (IOException e) {
	    }
	}
	if (d.title == null && p.title != null)
	    d.title = p.title.toString().trim();
	return d;
    }

    /** Aborts every page load in progress. */
    public static void stopActiveParsers() {
	// Iterates over a copy because parse removes its parser from active when it finishes.
	Vector v = (Vector)active.clone();
	for (int i = 0; i < v.size(); i++) {
	    DocParser p = (DocParser)v.elementAt(i);
	    p.stopped = true;
	    try {
		p.in.close();
	    } catch (IOException e) {
	    }
	}
    }

    static Attributes convert(MutableAttributeSet a) {
	Attributes atts = new Attributes();
	for (Enumeration e = a.getAttributeNames(); e.hasMoreElements(); ) {
	    Object k = e.nextElement();
	    String name = k.toString();
	    // Names starting with an underscore, and the end-tag marker, are left out; each kept value
	    // is stored as its string form.
	    if (!name.startsWith("_") && k != HTML.Attribute.ENDTAG)
		atts.put(name, String.valueOf(a.getAttribute(k)));
	}
	return atts;
    }

    static boolean skipped(HTML.Tag t) {
	return t == HTML.Tag.TITLE || t == HTML.Tag.SCRIPT || t == HTML.Tag.STYLE;
    }

    public void handleText(char[] data, int p) {
	if (skip > 0) {
	    if (inTitle)
		title.append(data);
	    return;
	}
	try {
	    pos = doc.insert(pos, new String(data));
	} catch (DocException e) {
	}
    }

    public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int p) {
	if (skipped(t)) {
	    skip++;
	    // Only the first title opens a buffer; a later title is skipped without changing the text.
	    if (t == HTML.Tag.TITLE && title == null) {
		title = new StringBuffer();
		inTitle = true;
	    }
	    return;
	}
	try {
	    pos = doc.insertItem(pos, new Document.Item(Document.START, t.toString(), convert(a), null));
	} catch (DocException e) {
	}
    }

    public void handleEndTag(HTML.Tag t, int p) {
	if (skipped(t)) {
	    if (t == HTML.Tag.TITLE)
		inTitle = false;
	    if (skip > 0)
		skip--;
	    return;
	}
	try {
	    pos = doc.insertEndTag(pos, t.toString());
	} catch (DocException e) {
	}
    }

    public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int p) {
	try {
	    // The parser reports some end tags as simple tags carrying ENDTAG; these become END items.
	    if (a.isDefined(HTML.Attribute.ENDTAG)) {
		pos = doc.insertEndTag(pos, t.toString());
	    } else if (t == HTML.Tag.BASE && a.getAttribute(HTML.Attribute.HREF) != null) {
		// A base tag with an href sets the base property instead of adding an item; an href that
		// cannot be parsed is ignored.
		doc.setProperty("base", new URL(doc.url, (String)a.getAttribute(HTML.Attribute.HREF)));
	    } else {
		pos = doc.insertTag(pos, t.toString(), convert(a));
	    }
	} catch (DocException e) {
	} catch (MalformedURLException e) {
	}
    }
}
