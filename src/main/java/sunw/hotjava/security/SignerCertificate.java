/*
 * Keeps a certificate as DER bytes, the only serialized state. The parsed X509Certificate is
 * transient and rebuilt lazily by cert() after deserialization or decode. Equality and hashing
 * compare the bytes, so two separately parsed copies of one certificate are equal.
 */
package sunw.hotjava.security;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.Certificate;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/** A signer's X.509 certificate as the 1.1-era java.security.Certificate (format "X.509", DER). */
public class SignerCertificate implements Certificate, Serializable {
    private static final long serialVersionUID = -2871264520399112706L;
    private byte der[];
    /**
     * Null after deserialization or decode, until cert() parses der again.
     */
    private transient X509Certificate x509;

    public SignerCertificate(X509Certificate cert) throws CertificateException {
	der = cert.getEncoded();
	x509 = cert;
    }

    private X509Certificate cert() {
	if (x509 == null) {
	    try {
		x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
		    .generateCertificate(new ByteArrayInputStream(der));
	    } catch (CertificateException e) {
		// A parse failure in a getter surfaces as an unchecked exception.
		throw new IllegalStateException(e.toString());
	    }
	}
	return x509;
    }

    public Principal getGuarantor() { return cert().getIssuerX500Principal(); }
    public Principal getPrincipal() { return cert().getSubjectX500Principal(); }
    public PublicKey getPublicKey() { return cert().getPublicKey(); }
    public String getFormat() { return "X.509"; }

    public void encode(OutputStream stream) throws IOException {
	stream.write(der);
    }

    public void decode(InputStream stream) throws IOException {
	// Clearing the cached certificate makes later getters parse the new bytes.
	der = stream.readAllBytes();
	x509 = null;
    }

    public String toString(boolean detailed) {
	return detailed ? cert().toString() : cert().getSubjectX500Principal().getName();
    }

    public String toString() {
	return toString(false);
    }

    public boolean equals(Object o) {
	return (o instanceof SignerCertificate) && Arrays.equals(der, ((SignerCertificate) o).der);
    }

    public int hashCode() {
	return Arrays.hashCode(der);
    }
}
