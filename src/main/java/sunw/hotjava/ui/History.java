/*
 * Keeps a recent-places list as two parallel vectors of URLs and titles, and builds an HTML-like
 * Document from them on first request. The document starts with an applet header and a paragraph,
 * then holds one anchor plus line break per entry. docPos is the shared insertion cursor:
 * getDocument and addToDocument both advance it, so later entries append after earlier ones. Until
 * getDocument is called, add only records entries in the vectors.
 */
package sunw.hotjava.ui;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import sunw.hotjava.doc.DocException;
import sunw.hotjava.doc.Document;
import sunw.hotjava.misc.Globals;
import sunw.html.Attributes;

public class History {
    static final String propName="history";
    String untitledTitle=Globals.localProps.handleGetString("history.untitled", "Untitled");
    Vector urlList;
    Vector titleList;
    Document doc;
    URL fakeBaseURL;
    /**
     * Position just past the last inserted entry, where the next anchor goes; only valid once doc
     * exists.
     */
    int docPos;
    
    public History(EditorFrame frame) {
	try {
	    fakeBaseURL=new URL("doc:/lib/hotjava/");
	} catch (MalformedURLException e) {
	}
	urlList=new Vector(10);
	titleList=new Vector(10);
    }

    public Document getDocument() {
	// The document is built once; later calls return the same object, which add keeps up to date.
	if (doc==null) {
	    String overlayer=System.getProperty("hotjava.overlayer");
	    String utilheader=System.getProperty("hotjava.utilheader");
	    String utilheaderw=System.getProperty("hotjava.utilheader.width");
	    String utilheaderh=System.getProperty("hotjava.utilheader.height");
	    String title=Globals.localProps.handleGetString("history.title", "Recent Places");
	    
	    doc=new Document(title);
	    try {
		doc.setProperty("base", fakeBaseURL);
	    } catch (DocException e) {
	    }
	    try {
		docPos=doc.insertTagPair(0, "applet", new Attributes("code="+overlayer+","+
					     "width="+utilheaderw+","+
					     "height="+utilheaderh));
		docPos=doc.insertTag(docPos, "param",
				     new Attributes("name=image,value="+utilheader));
		docPos=doc.insertTag(docPos, "param",
				     new Attributes("name=text,value="+title));
		// step past the end tag of the applet
		docPos+=65536;
		docPos=doc.insertTagPair(docPos, "p", null);
		// Replays entries recorded before the document existed, in insertion order.
		for (int i=0; i<urlList.size(); i++) {
		    addToDocument((URL)urlList.elementAt(i),
				  (String)titleList.elementAt(i));
		}
		doc.setParsingCompleted(true);
		doc.dispatchFormatScreen();
	    } catch (DocException e) {
	    }
	}
	return doc;
    }

    public void add(URL url, String title) {
	if (title==null || title.equals("")) {
	    title=untitledTitle+"("+url.toExternalForm()+")";
	}
	urlList.addElement(url);
	titleList.addElement(title);
	if (doc!=null) {
	    addToDocument(url, title);
	}
    }

    void addToDocument(URL url, String title) {
	try {
	    docPos=doc.insertTagPair(docPos, "a", new Attributes("href",
								 url.toExternalForm()));
	    docPos=doc.insert(docPos, title);
	    // step past the end tag of the anchor
	    docPos+=65536;
	    docPos=doc.insertTag(docPos, "br", null);
	} catch (DocException e) {
	}
    }
    
    /**
     * Only the vectors are replaced; an already built doc is not rebuilt from them.
     */
    public synchronized void cloneHistory(History h) {
	urlList = (Vector)h.urlList.clone();
	titleList = (Vector)h.titleList.clone();
    }
}
