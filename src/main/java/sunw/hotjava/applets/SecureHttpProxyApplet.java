package sunw.hotjava.applets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SecureHttpProxyApplet extends ProxyApplet
{
    private static Class httpsClient;

    static {
	try {
	    httpsClient = Class.forName("sun.net.www.https.HttpsClient");
	} catch (ClassNotFoundException e) {
	    httpsClient = null;	// it's not there.
	}
    }

    public SecureHttpProxyApplet () {
	super("https-proxy");
    }

    public void reset () {
	// Only show non-default settings!
	if (System.getProperty("https.proxyHost") != null) {
	    host.setText(PreferencesApplet.props().getProperty("https.proxyHost"));
	    port.setText(PreferencesApplet.props().getProperty("https.proxyPort"));
	} else {
	    host.setText("");
	    port.setText("");
	}

	// If we couldn't load https.HttpsClient, we don't
	// want to allow messing with proxies.
	hostLabel.setEnabled(httpsClient != null);
	host.setEnabled(httpsClient != null);
	portLabel.setEnabled(httpsClient != null);
	port.setEnabled(httpsClient != null);
    }

    public boolean apply () {
	if (httpsClient == null) {
	    return false;
	}
	String hostname = host.getText().trim();
	String portnum = port.getText().trim();

	// An empty host removes both entries, even when a port was typed.
	if (hostname.length() == 0) {
	    // Ensure that we don't write out unused property defs
	    PreferencesApplet.props().remove("https.proxyHost");
	    PreferencesApplet.props().remove("https.proxyPort");
	    forcePropertyRead();
	} else {
	    if (!validateHostAndPort(hostname, portnum,
				     "badhttpsproxyname", "badhttpsproxyport")) {
		return false;
	    }
	    PreferencesApplet.props().put("https.proxyHost", hostname);
	    PreferencesApplet.props().put("https.proxyPort", portnum);

	    // make HttpsClient re-read the proxy properties
	    forcePropertyRead();
	}
	return true;
    }

    private void forcePropertyRead() {
	try {
	    // A null parameter-type list and a null argument list select and call a no-argument static
	    // method; each reflection failure is only printed, so apply still returns true.
	    Method rrp = httpsClient.getDeclaredMethod("resetSecureProperties", null);
	    rrp.invoke(null, null);
	} catch (NoSuchMethodException nsme) {
	    System.out.println(nsme);
	    nsme.printStackTrace();
	} catch (IllegalAccessException iae) {
	    System.out.println(iae);
	    iae.printStackTrace();
	} catch (IllegalArgumentException iae) {
	    System.out.println(iae);
	    iae.printStackTrace();
	} catch (InvocationTargetException ite) {
	    System.out.println(ite);
	    ite.printStackTrace();
	} catch (SecurityException se) {
	    System.out.println(se);
	    se.printStackTrace();
	}
    }
}
