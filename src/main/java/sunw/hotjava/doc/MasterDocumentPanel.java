/*
 * Browser page view. load fetches a URL on a daemon thread, makeDocument turns the content into a
 * Document or hands it to an external program, and show pushes a PageContext on the back stack and
 * enters it. Layout walks the current document's items into boxes, which paintPage draws and boxAt
 * hit-tests, offset by the scroll position (sx, sy). Applets are real components kept near the
 * view. Layout results are swapped in as a whole under the panel lock, and only the newest loader
 * thread may show its page.
 */
package sunw.hotjava.doc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

import sun.net.www.MimeEntry;
import sun.net.www.MimeTable;

import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.EditorFrame;
import sunw.html.Attributes;

/**
 * The page view of a frame: fetches pages, shows one Document in a plain layout (text runs, line
 * breaks, links, images, applets) and keeps a back stack.
 */
public class MasterDocumentPanel extends Panel {
    /**
     * Shared by every panel; setAllDocFonts replaces it, and docFont() fills in a default on first
     * use.
     */
    static DocFont docFont;

    EditorFrame frame;
    // own scrolling: the page is never taller than the view (X windows end at 32767 pixels)
    Scrollbar vbar = new Scrollbar(Scrollbar.VERTICAL), hbar = new Scrollbar(Scrollbar.HORIZONTAL);
    /**
     * sx and sy are the page coordinates at the view's top-left corner; pageW and pageH are the
     * size of the last layout.
     */
    int sx, sy, pageW, pageH;
    Page page = new Page();
    /**
     * PageContexts in visit order; the last one is the top of the back stack.
     */
    Vector stack = new Vector();
    PageContext cur;
    /**
     * Replaced as a whole by relayout, so readers take a local reference and never see a
     * half-built list.
     */
    Vector boxes = new Vector();
    /**
     * Starts at -1 so the first resize always lays the page out.
     */
    int laidWidth = -1;
    /**
     * The newest fetch thread. Older threads compare against it and drop their result, and show
     * clears it.
     */
    Thread loader;
    String name;
    Box found;

    /** One laid-out piece: a word, an image or an applet. */
    static class Box {
	int x, y, w, h, asc;
	String text, href, target;
	Font font;
	Image img;
	Component comp;
	boolean delayed;
    }

    /** The view the page is drawn on, from (sx, sy) on, and the applets sit in. */
    class Page extends Panel {
	Page() {
	    super(null);
	}

	/** The size of the laid-out page. */
	public Dimension getPreferredSize() {
	    return new Dimension(pageW, pageH);
	}

	public void paint(Graphics g) {
	    paintPage(g);
	}

	/**
	 * Once an image's size is known, its box size may change, so the page is laid out again.
	 */
	public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
	    if ((flags & (WIDTH | HEIGHT)) != 0)
		relayout();
	    return super.imageUpdate(img, flags, x, y, w, h);
	}
    }

    public MasterDocumentPanel(EditorFrame frame) {
	this.frame = frame;
	setLayout(new BorderLayout());
	page.setBackground(Color.white);
	Panel view = new Panel(new BorderLayout());
	view.add("Center", page);
	view.add("East", vbar);
	view.add("South", hbar);
	add("Center", view);
	vbar.setUnitIncrement(20);
	hbar.setUnitIncrement(20);
	AdjustmentListener al = new AdjustmentListener() {
	    public void adjustmentValueChanged(AdjustmentEvent e) {
		scrollTo(hbar.getValue(), vbar.getValue());
	    }
	};
	vbar.addAdjustmentListener(al);
	hbar.addAdjustmentListener(al);
	page.addComponentListener(new ComponentAdapter() {
	    public void componentResized(ComponentEvent e) {
		// Only a width change needs a new layout; a height change just re-clamps the scroll
		// position.
		if (page.getSize().width != laidWidth)
		    relayout();
		else
		    scrollTo(sx, sy);
	    }
	});
	page.addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent e) {
		page.requestFocus();
		// Mouse coordinates are view coordinates, so the scroll offset is added to hit-test in
		// page coordinates.
		Box b = boxAt(e.getX() + sx, e.getY() + sy);
		// Clicking a delayed placeholder turns off both image and applet delays for this page and
		// lays it out again.
		if (b != null && b.delayed && cur != null) {
		    cur.delayImages = cur.delayApplets = false;
		    formatScreen(cur.doc);
		} else if (b != null && b.href != null && cur != null) {
		    try {
			// Link targets are resolved against the document's base, which a base tag may have
			// set.
			cur.showDocument(new URL(cur.doc.getBase(), b.href), b.target);
		    } catch (MalformedURLException ex) {
			MasterDocumentPanel.this.frame.setMessage(ex.getMessage());
		    }
		}
	    }
	});
	page.addMouseMotionListener(new MouseMotionAdapter() {
	    public void mouseMoved(MouseEvent e) {
		Box b = boxAt(e.getX() + sx, e.getY() + sy);
		page.setCursor(Cursor.getPredefinedCursor(b != null && b.href != null ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
		if (b != null && b.href != null)
		    MasterDocumentPanel.this.frame.setMessage(b.href);
	    }
	});
	page.addKeyListener(new KeyAdapter() {
	    public void keyPressed(KeyEvent e) {
		MasterDocumentPanel.this.frame.processKeyActionEvent(e);
	    }
	});
    }

    static String text(String key, String dflt) {
	return Globals.localProps.handleGetString(key, dflt);
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public Document getDocument() {
	PageContext pc = cur;
	return pc == null ? null : pc.doc;
    }

    /** The current page's applets. */
    public Vector getApplets() {
	PageContext pc = cur;
	return pc == null ? new Vector() : pc.applets();
    }

    /** Fetches url in the background and shows it; reload bypasses caches. */
    public void push(URL url, boolean reload) {
	load(url, reload, true);
    }

    synchronized void load(final URL url, final boolean reload, final boolean visit) {
	// Kept so that later steps can tell whether the status line still shows this fetch.
	final String fetching = text("hotjava.fetching", "Fetching") + " " + url.toExternalForm();
	frame.setMessage(fetching);
	Thread t = new Thread("fetch " + url) {
	    public void run() {
		fetch(url, reload, visit, this, fetching);
	    }
	};
	// Makes any earlier fetch stale; it will see loader != me and quietly drop its result.
	loader = t;
	t.setDaemon(true);
	t.start();
    }

    void fetch(URL url, boolean reload, boolean visit, Thread me, String fetching) {
	try {
	    URLConnection c = url.openConnection();
	    if (reload)
		c.setUseCaches(false);
	    InputStream in = c.getInputStream();
	    Document d = makeDocument(c.getURL(), c.getContentType(), in);
	    synchronized (this) {	// a newer load may not start between this check and show
		if (loader != me) {
		    if (fetching.equals(frame.getMessage()))	// superseded: drop its stale status
			frame.setMessage("");
		    return;
		}
		// makeDocument returns null when the content went to an external program, so there is
		// nothing to show.
		if (d != null)
		    show(d, visit);
	    }
	    if (fetching.equals(frame.getMessage()))	// keep a status the page or a remote caller set meanwhile
		frame.setMessage(text("hotjava.done", "Done"));
	} catch (Throwable e) {	// an OutOfMemoryError fails the load too
	    // Only the newest fetch reports a failure; superseded ones fail silently.
	    if (loader == me)
		frame.setMessage(text("hotjava.loadfailed", "Failed to load") + " " + url.toExternalForm() + ": " + e.getMessage());
	}
    }

    /** HTML is parsed, text and images viewed; other content follows its viewer entry. */
    Document makeDocument(URL url, String type, InputStream in) throws Exception {
	// "text/html; charset=UTF-8" becomes type "text/html" with charset "utf-8"; quotes around the
	// charset are blanked and trimmed. With no usable type, the file name is used to guess, and
	// "text/plain" is the last resort.
	if (type == null || type.startsWith("content/unknown"))
	    type = URLConnection.guessContentTypeFromName(url.getFile());
	if (type == null)
	    type = "text/plain";
	type = type.toLowerCase();
	String charset = "ISO-8859-1";
	int semi = type.indexOf(';');
	if (semi >= 0) {
	    int cs = type.indexOf("charset=", semi);
	    if (cs >= 0)
		charset = type.substring(cs + 8).replace('"', ' ').trim();
	    type = type.substring(0, semi).trim();
	}
	if (type.equals("text/html"))
	    return DocParser.parse(url, new InputStreamReader(in, charset));
	MimeEntry me = MimeTable.getDefaultTable().find(type);
	boolean viewable = type.startsWith("text/") || type.startsWith("image/");
	// A MIME table entry decides the action; without one, text and images load into the browser
	// and everything else is unknown.
	int action = me != null ? me.getAction() : viewable ? MimeEntry.LOAD_INTO_BROWSER : MimeEntry.UNKNOWN;
	String file = url.getFile();
	Document d = new Document(file.substring(file.lastIndexOf('/') + 1));
	d.url = url;
	// Both conditions are needed, so an entry asking to load a non-text, non-image type falls
	// through to the file-disposition page.
	if (action == MimeEntry.LOAD_INTO_BROWSER && viewable) {
	    if (type.startsWith("text/")) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		copy(in, b);
		// The whole body is read as text in the page charset and placed between a pre start and
		// end tag.
		d.insert(d.insertTagPair(0, "pre", null), b.toString(charset));
	    } else {
		in.close();
		// The stream is closed, and an img tag pointing back at the URL lets the image be fetched
		// by the normal image path.
		d.insertTag(0, "img", new Attributes("src", url.toExternalForm()));
	    }
	} else if (action == MimeEntry.LAUNCH_APPLICATION && me.getLaunchString() != null && me.getLaunchString().trim().length() > 0) {
	    // The suffix is kept only when the last dot follows the last slash: "/x/y.pdf" gives
	    // ".pdf", while "/a.b/c" gives none and createTempFile uses its default suffix.
	    String ext = file.lastIndexOf('.') > file.lastIndexOf('/') ? file.substring(file.lastIndexOf('.')) : null;
	    File f = File.createTempFile("view", ext);
	    f.deleteOnExit();
	    copy(in, new FileOutputStream(f));
	    String cmd = me.getLaunchString();
	    // %s in the launch string is replaced by the temp file's path; without %s the path is
	    // appended.
	    Runtime.getRuntime().exec(cmd.indexOf("%s") >= 0 ? cmd.replace("%s", f.getPath()) : cmd + " " + f.getPath());
	    return null;
	} else {
	    in.close();
	    // Builds "url (type)", a line break, then an applet holding a "url" parameter; each insert
	    // chains from the position the previous one returned.
	    int p = d.insertTag(d.insert(0, url.toExternalForm() + " (" + type + ")"), "br", null);
	    p = d.insertTagPair(p, "applet", new Attributes("code=sunw.hotjava.applets.FileDispositionApplet,width=400,height=40"));
	    Attributes a = new Attributes("name", "url");
	    a.put("value", url.toExternalForm());
	    d.insertTag(p, "param", a);
	}
	return d;
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
	byte buf[] = new byte[4096];
	try {
	    // A read of 0 also ends the copy; both streams are closed even when copying fails.
	    for (int n; (n = in.read(buf)) > 0; )
		out.write(buf, 0, n);
	} finally {
	    in.close();
	    out.close();
	}
    }

    /** Shows d as a new page on top of the back stack. */
    public void push(Document d) {
	show(d, false);
    }

    synchronized void show(Document d, boolean visit) {
	// Clearing loader also drops any fetch still running, so a directly pushed document is not
	// replaced by it.
	loader = null;
	PageContext pc = new PageContext(this, d);
	stack.addElement(pc);
	enter(pc);
	// Only visiting loads reach history; a refetch for back passes visit false and is not recorded
	// twice.
	if (visit && d.getURL() != null)
	    frame.getHistory().add(d.getURL(), d.getTitle());
    }

    synchronized void enter(PageContext pc) {
	Document old = null;
	if (cur != null) {
	    old = cur.doc;
	    // The page being left stops its applets and stops listening to its document, so that
	    // document's format requests no longer reach this view.
	    cur.stopApplets();
	    if (old != null)
		old.views.removeElement(this);
	}
	cur = pc;
	pc.dead = false;	// applets released while the page waited for back are made again
	found = null;
	if (old != null)
	    frame.setLastDocument(old);
	pc.doc.views.addElement(this);
	frame.documentShown(pc.doc);
	// Every newly entered page starts at the top.
	sx = sy = 0;
	relayout();
	pc.startApplets(true);
    }

    /** Goes back to the page shown before this one. */
    public synchronized void back() {
	// Needs the current page plus one below it.
	if (stack.size() < 2)
	    return;
	PageContext top = (PageContext)stack.lastElement();
	stack.removeElement(top);
	// The page left is not kept, so its applets are destroyed and its images flushed.
	top.destroyApplets();
	top.flushImages();
	PageContext pc = (PageContext)stack.lastElement();
	// A null document means releaseResources dropped the page; its context is removed and its URL
	// fetched again, and the fetch pushes a fresh context.
	if (pc.doc == null) {
	    stack.removeElement(pc);
	    cur = null;
	    load(pc.url, false, false);
	} else {
	    enter(pc);
	}
    }

    void formatScreen(Document d) {
	PageContext pc = cur;
	// Requests for any document other than the current one are ignored.
	if (pc != null && pc.doc == d) {
	    relayout();
	    pc.startApplets(false);
	}
    }

    /**
     * Releases what the back stack holds at a degree: 1 applets, 3 images, 6 pages without
     * applets, 7 all but the current page; true when something was released.
     */
    public synchronized boolean releaseResources(int degree) {
	boolean r = false;
	for (int i = 0; i < stack.size(); i++) {
	    PageContext pc = (PageContext)stack.elementAt(i);
	    // The current page and pages already released are skipped.
	    if (pc == cur || pc.doc == null)
		continue;
	    switch (degree) {
	    case 1:
		r |= pc.destroyApplets();
		break;
	    case 3:
		r |= pc.flushImages();
		break;
	    case 6:
	    case 7:
		// Both degrees require a URL, since back can only refetch a page that has one; degree 6
		// also requires an empty order. Degrees other than 1, 3, 6 and 7 release nothing and
		// return false.
		if (pc.url != null && (degree == 7 || pc.order.isEmpty())) {
		    pc.destroyApplets();
		    pc.flushImages();
		    pc.doc = null;
		    r = true;
		}
		break;
	    }
	}
	return r;
    }

    /** Destroys the applets of the pages kept for going back, and of the current page when all. */
    public synchronized void destroyAllApplets(boolean all) {
	for (int i = 0; i < stack.size(); i++) {
	    PageContext pc = (PageContext)stack.elementAt(i);
	    if (all || pc != cur)
		pc.destroyApplets();
	}
	// The current page's applet boxes are gone, so it is laid out again.
	if (all)
	    relayout();
    }

    /** Lays out every view again with f as the page font. */
    public static void setAllDocFonts(DocFont f) {
	docFont = f;
	Vector v = EditorFrame.getAllFrames();
	for (int i = 0; i < v.size(); i++)
	    ((EditorFrame)v.elementAt(i)).win.relayout();
    }

    static DocFont docFont() {
	if (docFont == null)
	    docFont = DocFont.findFont(false, Font.PLAIN, Integer.getInteger("hotjava.docfontsize", 0).intValue() + 5);
	return docFont;
    }

    /** Scrolls for paging, Home/End and arrow keys. */
    public void scroll(int keyCode) {
	Point p = new Point(sx, sy);
	int vh = page.getSize().height;
	switch (keyCode) {
	// Paging moves by the view height less 20, so 20 pixels of the previous view stay visible; End
	// is clamped by scrollTo.
	case KeyEvent.VK_PAGE_DOWN: p.y += vh - 20; break;
	case KeyEvent.VK_PAGE_UP: p.y -= vh - 20; break;
	case KeyEvent.VK_DOWN: p.y += 20; break;
	case KeyEvent.VK_UP: p.y -= 20; break;
	case KeyEvent.VK_RIGHT: p.x += 20; break;
	case KeyEvent.VK_LEFT: p.x -= 20; break;
	case KeyEvent.VK_HOME: p.y = 0; break;
	case KeyEvent.VK_END: p.y = pageH; break;
	default: return;
	}
	scrollTo(p.x, p.y);
    }

    /** Shows the page from (x, y) on, kept inside the page; applets out of view stay near it. */
    void scrollTo(int x, int y) {
	Dimension vs = page.getSize();
	synchronized (this) {
	    // With pageH 1000 and a view 400 high, sy stays within 0..600; a page shorter than the
	    // view always gives 0.
	    sx = Math.max(0, Math.min(x, pageW - vs.width));
	    sy = Math.max(0, Math.min(y, pageH - vs.height));
	    // The scrollbar maximum is at least the view size, so a page that fits shows its thumb
	    // filling the whole track.
	    hbar.setValues(sx, vs.width, 0, Math.max(pageW, vs.width));
	    vbar.setValues(sy, vs.height, 0, Math.max(pageH, vs.height));
	    hbar.setBlockIncrement(Math.max(20, vs.width - 20));
	    vbar.setBlockIncrement(Math.max(20, vs.height - 20));
	    for (int i = 0; i < boxes.size(); i++) {
		Box b = (Box)boxes.elementAt(i);
		// Applets are clamped to 10 pixels outside the view. A box at y 5000 with sy 0 and a
		// 400-high view is placed at 410, which keeps component coordinates small.
		if (b.comp != null)
		    b.comp.setBounds(Math.max(-b.w - 10, Math.min(vs.width + 10, b.x - sx)),
				     Math.max(-b.h - 10, Math.min(vs.height + 10, b.y - sy)), b.w, b.h);
	    }
	}
	page.repaint();
    }

    /** Finds the next word containing s, shows it and marks it; false when there is none. */
    public boolean find(String s) {
	Vector v = boxes;
	s = s.toLowerCase();
	// The search starts after the last match and wraps around. If that match is no longer in
	// boxes, indexOf gives -1, so the search starts again at 0.
	int start = found == null ? 0 : v.indexOf(found) + 1;
	for (int i = 0; i < v.size(); i++) {
	    Box b = (Box)v.elementAt((start + i) % v.size());
	    if (b.text != null && b.text.toLowerCase().indexOf(s) >= 0) {
		found = b;
		// The match is shown 20 pixels below the top of the view.
		scrollTo(0, b.y - 20);
		return true;
	    }
	}
	return false;
    }

    Box boxAt(int x, int y) {
	Vector v = boxes;
	for (int i = 0; i < v.size(); i++) {
	    Box b = (Box)v.elementAt(i);
	    // The first box in layout order that contains the point wins.
	    if (new Rectangle(b.x, b.y, b.w, b.h).contains(x, y))
		return b;
	}
	return null;
    }

    void paintPage(Graphics g) {
	Vector v = boxes;
	// After the translate, boxes are drawn at their page coordinates. The clip test adds one pixel
	// of height to cover the link underline.
	g.translate(-sx, -sy);
	Rectangle clip = g.getClipBounds();
	for (int i = 0; i < v.size(); i++) {
	    Box b = (Box)v.elementAt(i);
	    if (clip != null && !clip.intersects(new Rectangle(b.x, b.y, b.w, b.h + 1)))
		continue;
	    if (b == found) {
		g.setColor(Color.yellow);
		g.fillRect(b.x, b.y, b.w, b.h);
	    }
	    g.setColor(b.href != null ? Color.blue : Color.black);
	    if (b.img != null) {
		g.drawImage(b.img, b.x, b.y, b.w, b.h, page);
	    } else if (b.text != null) {
		g.setFont(b.font);
		g.drawString(b.text, b.x, b.y + b.asc);
		if (b.href != null)
		    g.drawLine(b.x, b.y + b.asc + 1, b.x + b.w, b.y + b.asc + 1);
	    }
	}
    }

    /** Lays the current page out again for the view's width. */
    public void relayout() {
	Vector v = new Vector();
	int w, h;
	synchronized (this) {
	    Dimension vs = page.getSize();
	    // Before the view has a size, the layout uses 600 pixels. laidWidth still records the real
	    // width, so the first real resize lays the page out again.
	    w = vs.width > 0 ? vs.width : 600;
	    laidWidth = vs.width;
	    Layout l = new Layout(w, v);
	    if (cur != null && cur.doc != null)
		l.run(cur);
	    // The page ends 8 pixels below the last line; wide images or applets can make it wider
	    // than the view.
	    h = l.y + 8;
	    w = Math.max(w, l.maxX + 8);
	    for (int i = 0; i < v.size(); i++) {
		Box b = (Box)v.elementAt(i);
		// Applet components are added to the page once; boxes for components already there reuse
		// them.
		if (b.comp != null && b.comp.getParent() != page)
		    page.add(b.comp);
	    }
	    boxes = v;
	    pageW = w;
	    pageH = h;
	}
	// Called outside the lock because scrollTo takes the lock itself; it re-clamps the scroll
	// position to the new page size.
	scrollTo(sx, sy);
	page.validate();
    }

    /** Walks the items of a page and places them in lines. */
    class Layout {
	/**
	 * x and y are the pen position with 8-pixel margins, maxX is the rightmost box edge, and pre
	 * and skip count open pre and hidden elements.
	 */
	int width, x, y = 8, maxX;
	int pre, skip;
	String href, target;
	boolean space;
	Vector out, line = new Vector();

	Layout(int width, Vector out) {
	    this.width = width;
	    this.out = out;
	    x = 8;
	}

	Font font() {
	    return docFont().getFont();
	}

	/**
	 * Boxes share a baseline: each box's top is y + line ascent - box ascent. A word with ascent
	 * 12 and height 15 next to a 40-high image gets ascent 40, descent 3, and the word's top at y
	 * + 28. A forced break on an empty line advances by one font line.
	 */
	void newline(boolean force) {
	    int asc = 0, desc = 0;
	    for (int i = 0; i < line.size(); i++) {
		Box b = (Box)line.elementAt(i);
		asc = Math.max(asc, b.asc);
		desc = Math.max(desc, b.h - b.asc);
	    }
	    if (line.isEmpty() && force) {
		FontMetrics fm = page.getFontMetrics(font());
		asc = fm.getAscent();
		desc = fm.getDescent();
	    }
	    for (int i = 0; i < line.size(); i++) {
		Box b = (Box)line.elementAt(i);
		b.y = y + asc - b.asc;
		maxX = Math.max(maxX, b.x + b.w);
	    }
	    y += asc + desc;
	    line.removeAllElements();
	    x = 8;
	    space = false;
	}

	void block(int gap) {
	    if (!line.isEmpty())
		newline(false);
	    // The gap is skipped at the very top of the page, so the first paragraph does not start
	    // lower.
	    if (gap > 0 && !out.isEmpty())
		y += gap;
	}

	void place(Box b) {
	    // A pending space counts only between boxes on the same line, so leading whitespace is
	    // dropped.
	    if (space && !line.isEmpty())
		x += page.getFontMetrics(font()).charWidth(' ');
	    space = false;
	    // Wraps when the box would pass the right margin, but never before the first box of a line
	    // and never inside pre.
	    if (x + b.w > width - 8 && !line.isEmpty() && pre == 0) {
		newline(false);
	    }
	    b.x = x;
	    x += b.w;
	    b.href = href;
	    b.target = target;
	    line.addElement(b);
	    out.addElement(b);
	}

	/** When delay, places a placeholder the user clicks to load what the page delays. */
	boolean delayed(boolean delay, String key) {
	    if (delay) {
		word("[" + MasterDocumentPanel.text(key, key) + "]");
		((Box)out.lastElement()).delayed = true;
	    }
	    return delay;
	}

	void word(String s) {
	    Box b = new Box();
	    b.font = font();
	    FontMetrics fm = page.getFontMetrics(b.font);
	    b.text = s;
	    b.w = fm.stringWidth(s);
	    b.asc = fm.getAscent();
	    b.h = fm.getAscent() + fm.getDescent();
	    place(b);
	}

	void text(String s) {
	    // In pre, each newline ends a line and each remaining segment is one box, with tabs shown
	    // as single spaces.
	    if (pre > 0) {
		int start = 0;
		for (int nl; (nl = s.indexOf('\n', start)) >= 0; start = nl + 1) {
		    if (nl > start)
			word(s.substring(start, nl).replace('\t', ' '));
		    newline(true);
		}
		if (start < s.length())
		    word(s.substring(start).replace('\t', ' '));
		return;
	    }
	    // Outside pre, any run of whitespace collapses into a single pending space between words.
	    int i = 0, n = s.length();
	    while (i < n) {
		if (Character.isWhitespace(s.charAt(i))) {
		    space = true;
		    i++;
		    continue;
		}
		int j = i;
		while (j < n && !Character.isWhitespace(s.charAt(j)))
		    j++;
		word(s.substring(i, j));
		i = j;
	    }
	}

	int dim(String v, int dflt, int of) {
	    try {
		v = v.trim();
		if (v.endsWith("%"))
		    return of * Integer.parseInt(v.substring(0, v.length() - 1)) / 100;
		return Integer.parseInt(v);
	    } catch (RuntimeException e) {
		return dflt;
	    }
	}

	void image(PageContext pc, Attributes a) {
	    String src = a.get("src");
	    Image img = null;
	    // A delayed page shows a placeholder instead of fetching the image.
	    if (src != null && delayed(pc.delayImages, "hotjava.delayed.image"))
		return;
	    if (src != null && Globals.expensiveLoadingAllowed()) {
		try {
		    img = pc.pageImage(new URL(pc.doc.getBase(), src));
		} catch (MalformedURLException e) {
		}
	    }
	    if (img == null) {
		String alt = a.get("alt");
		if (alt != null)
		    text(alt);
		return;
	    }
	    Box b = new Box();
	    b.img = img;
	    // Percentages are relative to the layout width. While the image size is unknown, getWidth
	    // and getHeight give -1, which yields a 20x20 box until imageUpdate triggers a new layout.
	    b.w = dim(a.get("width"), img.getWidth(page), width);
	    b.h = dim(a.get("height"), img.getHeight(page), width);
	    if (b.w < 0 || b.h < 0)
		b.w = b.h = 20;
	    b.asc = b.h;
	    place(b);
	}

	/** Places the applet of the tag at item i; returns the index of its end tag, or i when none. */
	int applet(PageContext pc, Document d, int i, Attributes a) {
	    if (!Globals.expensiveLoadingAllowed() || a.get("code") == null
		|| delayed(pc.delayApplets, "hotjava.delayed.applet"))
		return i;
	    Hashtable params = new Hashtable();
	    int n = d.getItemCount(), j = i + 1;
	    // Collects parameters up to the first applet end tag. When none follows, j reaches the
	    // item count and the run loop ends there.
	    for (; j < n; j++) {
		Document.Item it = d.getItem(j);
		if (it.kind == Document.END && "applet".equals(it.name))
		    break;
		if ("param".equals(it.name) && it.atts.get("name") != null && it.atts.get("value") != null)
		    params.put(it.atts.get("name").toLowerCase(), it.atts.get("value"));
	    }
	    PageContext.Stub s = pc.getApplet(i, a, params);
	    // Without an applet, the items up to the end tag are walked normally; param tags have no
	    // layout of their own.
	    if (s == null)
		return i;
	    Box b = new Box();
	    b.comp = s.applet;
	    // Percentages here are of the width inside the two 8-pixel margins.
	    b.w = dim(a.get("width"), 100, width - 16);
	    b.h = dim(a.get("height"), 100, width - 16);
	    b.asc = b.h;
	    place(b);
	    // run adds one to this, so layout resumes after the applet's end tag.
	    return j;
	}

	void run(PageContext pc) {
	    Document d = pc.doc;
	    int n = d.getItemCount();
	    for (int i = 0; i < n; i++) {
		Document.Item it = d.getItem(i);
		if (it.kind == Document.TEXT) {
		    if (skip == 0)
			text(it.text);
		    continue;
		}
		String t = it.name;
		// start is true for start and lone tags; inc is +1 for a start tag, -1 for an end tag and
		// 0 for a lone tag.
		boolean start = it.kind != Document.END;
		int inc = it.kind == Document.START ? 1 : it.kind == Document.END ? -1 : 0;
		if (t.equals("br")) {
		    newline(true);
		} else if (t.equals("img")) {
		    image(pc, it.atts);
		} else if (t.equals("applet") && it.kind == Document.START) {
		    i = applet(pc, d, i, it.atts);
		} else if (t.equals("title") || t.equals("script") || t.equals("style")) {
		    // Documents not built by DocParser can still contain these elements, so their text is
		    // hidden by counting depth, never below 0.
		    skip = Math.max(0, skip + inc);
		} else if (t.equals("a")) {
		    // A closing a tag clears the link; nested links are not tracked, so an inner end tag
		    // ends the outer link too.
		    href = start ? it.atts.get("href") : null;
		    target = start ? it.atts.get("target") : null;
		} else if (t.equals("pre")) {
		    // Both the start and the end of a pre break the line and leave an 8-pixel gap.
		    block(8);
		    pre = Math.max(0, pre + inc);
		} else if (t.equals("p")) {
		    block(8);
		}
	    }
	    // Flushes the last line so its boxes get their y and the page height includes it.
	    block(0);
	}
    }
}
