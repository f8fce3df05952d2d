/*
 * Serializable record of three trust flags for one certificate: CA, SSL and general trust. `clone`
 * copies those three flags. `testingTrust` is transient, so it is not serialized and starts false
 * in a clone.
 */
package sunw.hotjava.security;

import java.io.Serializable;

class CertificateTrust implements java.lang.Cloneable, Serializable {

    static final long serialVersionUID = -4983252466203657843L;

    boolean trustAsCA = false;
    boolean trustForSSL = false;
    boolean trustedCert = false;
    transient boolean testingTrust = false;

    public Object clone() {
	CertificateTrust ct = new CertificateTrust();
	ct.trustAsCA = trustAsCA;
	ct.trustForSSL = trustForSSL;
	ct.trustedCert = trustedCert;
	return ct;
    }

}
