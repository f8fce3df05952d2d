/*
 * Edits the FTP proxy settings held in props(). reset fills the host and port fields only when
 * ftpProxySet is true, and apply either clears the proxy or stores host and port after validation.
 */
package sunw.hotjava.applets;

/** The applet that allows you to specify an FTP proxy **/

public class FtpProxyApplet extends ProxyApplet {

  public FtpProxyApplet() {
    super("ftp");
  }

  public void reset()
  {
    if (Boolean.getBoolean("ftpProxySet")) {
	host.setText(props().getProperty("ftpProxyHost"));
	port.setText(props().getProperty("ftpProxyPort"));
    } else {
	host.setText("");
	port.setText("");
    }
  }

  public boolean apply()
  {
    String hostname = host.getText().trim();
    String portname = port.getText().trim();

    // An empty host turns the proxy off, whatever the port field holds.
    if (hostname.length() == 0) {
	props().put("ftpProxySet", "false");
	props().remove("ftpProxyHost");
	props().remove("ftpProxyPort");

    } else if (validateHostAndPort(hostname, portname,
				   "badftpname", "badftpport")) {
        props().put("ftpProxySet", "true");
	props().put("ftpProxyHost", hostname);
	props().put("ftpProxyPort", portname);

    } else return false;

    return true;
  }
}
