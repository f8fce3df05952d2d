/*
 * Stand-in for the old JDK-internal SSL trust decider interface: the browser implements it
 * (SSLTrustUI) and TrustDeciderManager asks it about server certificate chains.
 */
package sun.security;

import java.util.Date;

import javax.security.cert.X509Certificate;

public interface TrustDecider {
    /** The CAs whose certificates are accepted for authType, or null. */
    X509Certificate[] getAcceptedCAs(String authType);
    /** Whether chain (leaf first) is trusted for authType (e.g. "channel") at date. */
    boolean isTrustedFor(X509Certificate[] chain, String authType, Date date);
}
