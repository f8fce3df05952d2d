/*
 * Gives applet signers the Identity form, one per distinct signing certificate. A static table
 * returns the same object each time a certificate reappears.
 */
package sunw.hotjava.security;

import java.security.CodeSigner;
import java.security.Identity;
import java.security.KeyManagementException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The signer of applet code as the Identity the security policy tests for, named by the
 * subject of its X.509 certificate and carrying it.
 */
public class SignerIdentity extends Identity {
    private static final long serialVersionUID = 4190826398157226723L;
    /**
     * Keyed by the signer's own certificate; nothing here removes entries.
     */
    private static Hashtable known = new Hashtable();	// X509Certificate -> SignerIdentity

    /**
     * addCertificate may reject the certificate with KeyManagementException.
     */
    SignerIdentity(X509Certificate cert) throws KeyManagementException, CertificateException {
	super(cert.getSubjectX500Principal().getName());
	addCertificate(new SignerCertificate(cert));
    }

    /** One identity for each signer (the same object for the same certificate), or null. */
    public static synchronized Object[] forSigners(CodeSigner signers[]) {
	Vector v = new Vector();
	for (int i = 0; i < signers.length; i++) {
	    // Only the first certificate of each path, the signer's own, is used.
	    List certs = signers[i].getSignerCertPath().getCertificates();
	    // Signers with an empty or non-X.509 path are skipped.
	    if (certs.isEmpty() || !(certs.get(0) instanceof X509Certificate))
		continue;
	    Object id = known.get(certs.get(0));
	    if (id == null) {
		try {
		    id = new SignerIdentity((X509Certificate) certs.get(0));
		} catch (Exception e) {
		    // A signer whose identity cannot be built is skipped, not reported.
		    continue;
		}
		known.put(certs.get(0), id);
	    }
	    v.addElement(id);
	}
	// Null, not an empty array, when no signer qualifies.
	return v.isEmpty() ? null : v.toArray();
    }
}
