/*
 * Holds trust flags per certificate in two tables keyed by certificate: savedCerts, which apply
 * serializes to the "sslcertificates" store and reset reloads, and sessionCerts, which holds
 * entries created on a first flag change and stays in memory only. getSSLTrustMgr returns one
 * shared instance, loaded from the store on first use. clone copies both tables with cloned
 * CertificateTrust values, and setSSLTrustMgr moves a clone's tables into the shared instance. A
 * certificate is trusted when its trustedCert flag is set or, recursively, when the saved
 * certificate whose subject equals its issuer is trusted.
 */
package sunw.hotjava.security;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;

import javax.security.cert.X509Certificate;

import sun.security.x509.X500Name;

public class SSLTrustMgr extends Observable implements Cloneable {

    private static SSLTrustMgr trustMgr = null;
    private static final String file = "sslcertificates";
    
    Hashtable savedCerts = new Hashtable();
    Hashtable sessionCerts = new Hashtable();

    private SSLTrustMgr()
    {
    }
    
    /**
     * Only savedCerts is written, so session entries are lost; failures are printed rather than
     * thrown.
     */
    public void apply()
    {
	try {
	    OutputStream os =
	      CommonSecurity.getOutputStream(file);
	    ObjectOutputStream p = new ObjectOutputStream(os);
	    
	    if (p != null) {
		p.writeObject(savedCerts);
		p.close();
		os.close();
	    } else
		System.out.println("Couldn't save SSL certificates");
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * If the store yields no stream or a null object, savedCerts is left as is; sessionCerts is
     * never touched, and observers are not notified.
     */
    public void reset()
    {
	try {
	    InputStream is =
	      CommonSecurity.getInputStream(file);
	    
	    if (is == null)
		return;
	    
	    ObjectInputStream p = new ObjectInputStream(is);
	    
	    if (p == null)
		return;
	    
	    Object stored = p.readObject();
	    
	    if (stored != null)
		savedCerts = (Hashtable) stored;
	    
	    p.close();
	    is.close();
	} catch (Exception e) {
	    System.err.println("reset caught exception:" + e);
	}
    }

    /**
     * Keys are shared and values are cloned, so every value must be a CertificateTrust or the cast
     * throws.
     */
    private Hashtable copyHashtable(Hashtable table)
    {
	Hashtable newTable = new Hashtable();
	Object key;
	
	for (Enumeration keys = table.keys();
	     keys.hasMoreElements();) {
	    key = keys.nextElement();
	    newTable.put(key, ((CertificateTrust)table.get(key)).clone());
	}

	return newTable;
    }

    public Object clone()
    {
	// The private constructor gives a fresh Observable, so the copy carries no observers.
	SSLTrustMgr newInfo = new SSLTrustMgr();

	newInfo.savedCerts = copyHashtable(this.savedCerts);
	newInfo.sessionCerts = copyHashtable(this.sessionCerts);
	return newInfo;
    }
    
    public static synchronized SSLTrustMgr getSSLTrustMgr()
    {
	if (trustMgr == null) {
	    trustMgr = new SSLTrustMgr();
	    trustMgr.reset();
	}
	return trustMgr;
    }
    
    /**
     * The tables are assigned into the shared instance instead of replacing it, so its registered
     * observers stay attached; afterwards both objects share the same tables, which is why callers
     * pass a fresh clone.
     */
    public void setSSLTrustMgr()
    {
	// swapping internals of mgr
	trustMgr.savedCerts = this.savedCerts;
	trustMgr.sessionCerts = this.sessionCerts;
    
	trustMgr.setChanged();
	trustMgr.notifyObservers();
    }

    private CertificateTrust getTrust(X509Certificate cert)
    {
	CertificateTrust trusted;

	if (cert == null)
	    return null;

	// A session entry shadows a saved entry for the same certificate.
	trusted = (CertificateTrust)sessionCerts.get(cert);
	if (trusted == null) {
	    trusted = (CertificateTrust)savedCerts.get(cert);
	}

	return trusted;
    }
    
    private CertificateTrust createTrust(X509Certificate cert)
    {
	CertificateTrust trusted;

	trusted = getTrust(cert);
	if (trusted == null) {
	    trusted = new CertificateTrust();
	    // For a null certificate, the new CertificateTrust is returned without being stored, so
	    // setters on null leave no trace.
	    if (cert != null)
		sessionCerts.put(cert, trusted);
	}

	return trusted;
    }


    void setTrustForSSL(X509Certificate cert, boolean trusted)
    {
	createTrust(cert).trustForSSL = trusted;
    }

    void setTrustAsCA(X509Certificate cert, boolean trusted)
    {
	createTrust(cert).trustAsCA = trusted;
    }

    void setTrustedCert(X509Certificate cert, boolean trusted)
    {
	createTrust(cert).trustedCert = trusted;
    }

    void rememberCertificate(X509Certificate cert)
    {
	CertificateTrust trust = createTrust(cert);
	
	// A session entry moves into savedCerts with its flags; if the certificate was already saved,
	// the session entry is dropped and no notification is sent.
	sessionCerts.remove(cert);

	if (savedCerts.containsKey(cert) == false) {
	    savedCerts.put(cert, trust);
		
	    setChanged();
	    notifyObservers(cert);
	}
    }

    void deleteCertificate(X509Certificate cert)
    {
	sessionCerts.remove(cert);

	if (savedCerts.containsKey(cert) == true) {
	    savedCerts.remove(cert);
	    
	    setChanged();
	    notifyObservers(cert);
	}
    }
    
    boolean knownCertificate(X509Certificate cert)
    {
	CertificateTrust trust = getTrust(cert);
	
	if (trust == null)
	    return false;
	else
	    return true;
    }
    
    boolean trustedForSSL(X509Certificate cert)
    {
	CertificateTrust trust = getTrust(cert);
	
	if (trust != null && trust.trustForSSL && trustedCert(cert))
	    return true;
	else
	    return false;
    }
    
    boolean trustedAsCA(X509Certificate cert)
    {
	CertificateTrust trust = getTrust(cert);
	
	if (trust != null && trust.trustAsCA && trustedCert(cert))
	    return true;
	else
	    return false;
    }
    
    /**
     * Only savedCerts is searched; this returns the first key in enumeration order whose subject
     * equals name, or null.
     */
    X509Certificate findCert(X500Name name)
    {
	X509Certificate cert;

	for (Enumeration keys = savedCerts.keys();
	     keys.hasMoreElements();) {
	    Object key = keys.nextElement();
	    
	    if (key instanceof X509Certificate) {
		cert = (X509Certificate)key;
		
		if (((X500Name) cert.getSubjectDN()).equals(name))
		    return cert;
	    }
	}
	
	return null;
    }

    /**
     * Example: leaf L lacks trustedCert, so findCert finds the saved certificate C whose subject
     * is L's issuer; if C has trustedCert set, L is trusted. testingTrust marks entries on the
     * current path, so a self-issued certificate or an issuer loop yields false instead of endless
     * recursion.
     */
    boolean trustedCert(X509Certificate cert)
    {
	CertificateTrust trust;
	
	if (cert == null)
	    return false;
	
	trust = getTrust(cert);
	
	if (trust == null)
	    return false;
	
	if (trust.trustedCert == true)
	    return true;

	if (trust.testingTrust == true)
	    return false;

	trust.testingTrust = true;
	boolean trusted = trustedCert(findCert((X500Name) cert.getIssuerDN()));
	trust.testingTrust = false;

	return trusted;
    }

    /**
     * Session-only entries are not included.
     */
    Enumeration getRemembered()
    {
	return savedCerts.keys();
    }
}
