/*
 * Runs as its own thread once started. It opens a progress dialog on the frame, copies the URL's
 * bytes to the path and updates the byte count after each block. It then closes the dialog and
 * reports success or failure in the frame's message area, or on standard error when there is no
 * frame.
 */
package sunw.hotjava.misc;

import java.awt.Dialog;
import java.awt.Label;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import sunw.hotjava.ui.EditorFrame;

/**
 * Copies a URL to a file, showing the bytes copied in a small dialog.
 */
public class URLSaver extends Thread {
    private EditorFrame frame;
    private URL url;
    private String path;
    private String title;

    public URLSaver(EditorFrame frame, URL url, String path, String title) {
	super("URLSaver");
	this.frame = frame;
	this.url = url;
	this.path = path;
	this.title = title;
    }

    public void run() {
	Dialog d = new Dialog(frame, title, false);
	Label status = new Label(Globals.getString("urlsaver.progress", new String[] { "0" }));
	d.add("Center", status);
	// Width is at least 300 and grows with the title, so a 400-pixel title gives 460.
	d.setSize(Math.max(300, d.getFontMetrics(d.getFont()).stringWidth(title) + 60), 80);
	d.setLocationRelativeTo(frame);
	d.setVisible(true);
	String msg;
	try {
	    InputStream in = url.openStream();
	    try {
		OutputStream out = new FileOutputStream(path);
		try {
		    byte[] buf = new byte[8192];
		    long total = 0;
		    int n;
		    // read returns -1 at the end of the stream, which ends the loop.
		    while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			total += n;
			status.setText(Globals.getString("urlsaver.progress",
							 new String[] { String.valueOf(total) }));
		    }
		} finally {
		    // Both streams are closed even when a read or write fails, output first, then input.
		    out.close();
		}
	    } finally {
		in.close();
	    }
	    msg = Globals.getString("urlsaver.done", new String[] { path });
	} catch (Exception e) {
	    msg = Globals.getString("urlsaver.failed", new String[] { String.valueOf(url), e.toString() });
	}
	d.dispose();
	if (frame != null)
	    frame.setMessage(msg);
	else
	    System.err.println(msg);
    }
}
