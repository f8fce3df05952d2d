/*
 * Lets doc: URLs name files under the browser's home directory. The Factory is meant to be
 * installed as the URL stream handler factory and answers only the doc protocol. Each connection
 * maps the URL path to a file and opens it on first connect. The content type is guessed from the
 * file name without opening the file.
 */
package sunw.hotjava.misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * A connection to a doc: URL, which names a file under hotjava.home
 * (doc:/lib/hotjava/blank.html).
 */
public class DocURLConnection extends URLConnection {
    private File file;
    private InputStream in;

    /** Gives the doc: handler; other protocols keep the JDK's. */
    public static class Factory implements URLStreamHandlerFactory {
	public URLStreamHandler createURLStreamHandler(String protocol) {
	    // Returning null lets URL fall back to its default handler for every other protocol.
	    if (!"doc".equals(protocol))
		return null;
	    return new URLStreamHandler() {
		protected URLConnection openConnection(URL u) {
		    return new DocURLConnection(u);
		}
	    };
	}
    }

    public DocURLConnection(URL u) {
	super(u);
	file = getFile(u);
    }

    /** The file a doc: URL names. */
    public static File getFile(URL u) {
	// doc:/lib/hotjava/blank.html becomes the file lib/hotjava/blank.html under the home
	// directory, using the platform's separator.
	String path = u.getPath().replace('/', File.separatorChar);
	return new File(Globals.getHotJavaHome(), path);
    }

    public void connect() throws IOException {
	// Connecting a second time does nothing, so getInputStream can call connect on every use.
	if (connected)
	    return;
	// A missing path or a directory gives FileNotFoundException.
	if (!file.isFile())
	    throw new FileNotFoundException(url.toString());
	in = new FileInputStream(file);
	connected = true;
    }

    public InputStream getInputStream() throws IOException {
	connect();
	return in;
    }

    public String getContentType() {
	String t = guessContentTypeFromName(file.getName());
	// Names with no known type get "content/unknown".
	return t != null ? t : "content/unknown";
    }
}
