/*
 * Edits the Gopher proxy, keeping props() and GopherClient's static proxy fields in step. reset
 * reads the stored host and port when gopherProxySet is true, and apply either clears or sets both
 * places.
 */
package sunw.hotjava.applets;

import sun.net.www.protocol.gopher.GopherClient;

/** The applet that allows you to specify a Gopher proxy **/

public class GopherProxyApplet extends ProxyApplet {

  public GopherProxyApplet() {
    super("gopher");
  }

  public void reset()
  {
    if (Boolean.getBoolean("gopherProxySet")) {
	host.setText(props().getProperty("gopherProxyHost"));
	port.setText(props().getProperty("gopherProxyPort"));
    } else {
	host.setText("");
	port.setText("");
    }
  }

  public boolean apply()
  {
    String hostname = host.getText().trim();
    String portname = port.getText().trim();

    if (hostname.length() == 0) {
	GopherClient.useGopherProxy = false;
	props().put("gopherProxySet", "false");
	props().remove("gopherProxyHost");
	props().remove("gopherProxyPort");

    } else if (validateHostAndPort(hostname, portname,
				   "badgophername", "badgopherport")) {
	GopherClient.useGopherProxy = true;
	GopherClient.gopherProxyHost = hostname;
	// The trimmed port text goes to props() as a string but to GopherClient as an int; for example
	// " 8080" becomes 8080.
	GopherClient.gopherProxyPort = Integer.parseInt(portname);

        props().put("gopherProxySet", "true");
	props().put("gopherProxyHost", hostname);
	props().put("gopherProxyPort", portname);

    } else return false;

    return true;
  }
}
