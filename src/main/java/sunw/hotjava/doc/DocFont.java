/*
 * Shared, cached page fonts. findFont clamps the size step to the table, picks the face, and
 * returns one DocFont per face, style and step.
 */
package sunw.hotjava.doc;

import java.awt.Font;
import java.util.Hashtable;

/** A page font: fixed or proportional, an AWT style, and a size step (5 is the normal size). */
public class DocFont {
    static final int SIZES[] = {7, 8, 9, 10, 12, 14, 16, 18, 20, 24, 28, 32, 36};
    static Hashtable cache = new Hashtable();

    Font font;

    DocFont(String name, int style, int size) {
	font = new Font(name, style, SIZES[size]);
    }

    /** The font of the given kind; the proportional face is property hotjava.docfont. */
    public static synchronized DocFont findFont(boolean fixed, int style, int size) {
	// Steps outside 0..12 are clamped, so step 20 gives the 36-point font and -3 the 7-point one.
	size = Math.max(0, Math.min(SIZES.length - 1, size));
	String name = fixed ? "Monospaced" : System.getProperty("hotjava.docfont", "Serif");
	String key = name + "/" + style + "/" + size;
	DocFont f = (DocFont)cache.get(key);
	if (f == null) {
	    f = new DocFont(name, style, size);
	    cache.put(key, f);
	}
	return f;
    }

    public Font getFont() {
	return font;
    }
}
