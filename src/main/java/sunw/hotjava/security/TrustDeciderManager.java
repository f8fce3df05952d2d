/*
 * Lets a TrustDecider judge HTTPS server chains through the standard trust-manager interface.
 * install wraps one instance in a TLS SSLContext and makes its socket factory the default for new
 * HttpsURLConnections, so each later server handshake calls checkServerTrusted. That method
 * re-encodes the chain into the older javax.security.cert form the decider takes. It then asks
 * whether the chain is trusted for "channel" at the current time. A false answer or an encoding
 * failure aborts the handshake.
 */
package sunw.hotjava.security;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import sun.security.TrustDecider;

/**
 * Lets a TrustDecider judge the server chains of the program's HTTPS connections.
 */
public class TrustDeciderManager implements X509TrustManager {
    private TrustDecider decider;

    public TrustDeciderManager(TrustDecider decider) {
	this.decider = decider;
    }

    /**
     * Makes new HTTPS connections use an SSL context whose trust manager asks decider.
     */
    public static void install(TrustDecider decider) {
	try {
	    SSLContext c = SSLContext.getInstance("TLS");
	    // Null key managers and a null random source leave those to the SSLContext defaults; only
	    // the trust manager is supplied.
	    c.init(null, new TrustManager[] { new TrustDeciderManager(decider) }, null);
	    HttpsURLConnection.setDefaultSSLSocketFactory(c.getSocketFactory());
	} catch (Exception e) {
	    // On failure the error is only printed and the previous default socket factory stays in
	    // place.
	    e.printStackTrace();
	}
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType)
	throws CertificateException {
	// Every chain a client presents is refused, whatever its content.
	throw new CertificateException("client certificates are not accepted");
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
	throws CertificateException {
	// The copy keeps the chain's order and length, element by element.
	javax.security.cert.X509Certificate[] c = new javax.security.cert.X509Certificate[chain.length];
	try {
	    for (int i = 0; i < chain.length; i++)
		c[i] = javax.security.cert.X509Certificate.getInstance(chain[i].getEncoded());
	} catch (javax.security.cert.CertificateException e) {
	    throw new CertificateException(e.toString());
	}
	// The time is taken per check, so validity is judged at handshake time.
	if (!decider.isTrustedFor(c, "channel", new Date()))
	    throw new CertificateException("server certificate chain not trusted");
    }

    /** None: the decider (SSLTrustUI.getAcceptedCAs) names no CAs. */
    public X509Certificate[] getAcceptedIssuers() {
	return new X509Certificate[0];
    }
}
