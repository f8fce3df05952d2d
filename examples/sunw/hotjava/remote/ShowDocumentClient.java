/*
 * Command-line client that finds the remote browser service by its registered name and asks it to
 * show a URL in a target window. Unless the target is "_blank", it also sets a status message in
 * that window. A refusal ends the process with exit code 1.
 */
package sunw.hotjava.remote;

import java.net.URL;
import java.rmi.Naming;

/**
 * Example client of the remote service (in its package: the interface HotJava is package-private).
 * Usage: ShowDocumentClient URL [TARGET], TARGET "_self" (default), "_blank" or a window name.
 */
public class ShowDocumentClient {
    public static void main(String args[]) throws Exception {
	// The handler factory has to be installed before new URL, so that a doc: address in args[0]
	// parses.
	URL.setURLStreamHandlerFactory(new sunw.hotjava.misc.DocURLConnection.Factory());	// doc: pages
	URL url = new URL(args[0]);
	String target = args.length > 1 ? args[1] : "_self";
	Xauth auth = new Xauth();	// this display's cookie, from $XAUTHORITY or ~/.Xauthority
	HotJava hotjava = (HotJava)Naming.lookup(HotJavaImpl.getName());
	System.out.println("Service " + hotjava.getVersion());
	try {
	    hotjava.showDocument(auth, url, target);
	    if (!target.equals("_blank"))	// "_blank" would open yet another window
		hotjava.showStatus(auth, "Sent by ShowDocumentClient", target);
	} catch (AuthorizationException e) {
	    System.err.println("Refused: " + e.getMessage());
	    System.exit(1);
	}
    }
}
