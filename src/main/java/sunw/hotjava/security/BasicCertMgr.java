/*
 * Provides one shared certificate helper for the security package. It converts `Certificate`
 * objects into `javax.security.cert.X509Certificate` through a cache, and maps host names to a
 * matching security group or else a new `SiteIdentity`. It feeds an identity's certificates to
 * `SSLTrustMgr` and then the principal to `AdvDialogModel`, and turns `X500Name` parts into
 * display text that falls back to fixed strings on failure.
 */
package sunw.hotjava.security;

import java.io.ByteArrayOutputStream;
import java.security.Certificate;
import java.security.Identity;
import java.security.Principal;
import java.util.Hashtable;

import javax.security.cert.X509Certificate;

import sun.security.x509.X500Name;

public class BasicCertMgr {

    /**
     * Created on first call to `getCertMgr`; the method is synchronized so concurrent first calls
     * still produce one instance.
     */
    private static BasicCertMgr certMgr = null;

    /**
     * Maps each original `Certificate` object to its converted form, so repeat lookups of the same
     * object skip re-encoding.
     */
    private Hashtable converter = new Hashtable();

    private BasicCertMgr(){}

    static public synchronized BasicCertMgr getCertMgr() {
	if (certMgr == null) {
	    certMgr = new BasicCertMgr();
	}
	return certMgr;
    }

    private X509Certificate convertToX509(Certificate cert) {
	
	// re-read the encoded X.509 certificate as a
	// javax.security.cert.X509Certificate, caching the result

	X509Certificate x509 =
	    (X509Certificate)converter.get(cert);

	// Conversion runs only on a cache miss. A non-"X.509" format or any exception while encoding
	// or parsing leaves the result null and caches nothing, so such a certificate is retried on
	// every call.
	if (x509 == null) {
        if (cert.getFormat().equals("X.509")) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                cert.encode(bos);
                bos.flush();
                x509 = X509Certificate.getInstance(bos.toByteArray());
                bos.close();
                converter.put(cert, x509);
            } catch (Exception e) {}
        }
    }
	return x509;
    }

    X509Certificate getX509Certificate(Identity id) {
	// Only the identity's first certificate is considered.
	return convertToX509(id.certificates()[0]);
    }

    Principal getPrincipal(String name) {

	// first check for a group with the host name

	Principal group = SecurityGroups.getSecurityGroups().findPrincipal(name);
	// A matching security group takes precedence over a per-site identity.
	if (group != null) {
	    return group;
	}

	// if no group, wrap with a SiteIdentity

	return new SiteIdentity(name);

    }

    void updateSecurityDatabase(Principal p) {
	// Only an `Identity` carries certificates, so other principals leave the trust store and the
	// dialog model untouched.
	if (!(p instanceof Identity)) return;
	SSLTrustMgr smgr = SSLTrustMgr.getSSLTrustMgr();
	Certificate[] certs = ((Identity)p).certificates();
	for (int i = 0; i < certs.length; i++) {
	    X509Certificate x509 = convertToX509(certs[i]);
	    if (x509 != null) {
		smgr.rememberCertificate(x509);
	    }
	}
	// Applied once, after every convertible certificate has been remembered, and before the
	// principal is listed in the advanced dialog model.
	smgr.apply();
	AdvDialogModel.getModel().addPrincipal(p);
    }

    String getCertName(Principal p) {

	// Null gives "", while a non-identity or an unconvertible certificate gives the principal's
	// own name.
	if (p == null) {
	    return "";
	}
	if (!(p instanceof Identity)) {
	    return p.getName();
	}

	X509Certificate cert = getX509Certificate((Identity)p);
	if (cert == null) {
	    return p.getName();
	}

	return getName((X500Name)cert.getSubjectDN());
    }

    // helpers for getting various pieces of X500Names

    String getName(X500Name dname) {
	// Joins organization and common name with a space. Any exception, including a null name,
	// yields "Unknown Name".
	String name = null;
	try {
	    name = dname.getOrganization() + " " +
	       dname.getCommonName();
	} catch (Exception e) {
	    name = "Unknown Name";
	}
	return name;
    }

    String getOrg(X500Name dname) {
	String org = null;
	try {
	    org = dname.getOrganization();
	    
	} catch (Exception e) {
	    org = "Unknown Organization";
	}
	return org;
    }

    String getOrgUnit(X500Name dname) {
	String orgUnit = null;
	try {
	    orgUnit = dname.getOrganizationalUnit();
	} catch (Exception e) {
	    orgUnit = "Unknown Unit";
	}
	return orgUnit;
    }

    String getCommonName(X500Name dname) {
	// Only this helper tests for null. Elsewhere a null name throws inside the try and returns
	// that helper's fallback, e.g. `getOrg(null)` gives "Unknown Organization".
	if (dname == null) {
	    return "No certificate";
	}
	String commonName = null;
	try {
	    commonName = dname.getCommonName();
	} catch (Exception e) {
	    commonName = "Unknown Name";
	}
	return commonName;
    }

    String getLocation(X500Name dname) {
	String locality = null;
	try {
	    locality = dname.getLocality();
	} catch (Exception e) {
	    locality = "";
	}
	String state = null;
	try {
	    state = dname.getState();
	} catch (Exception e) {
	    state = "";
	}
	String country = null;
	try {
	    country = dname.getCountry();
	} catch (Exception e) {
	    country = "Unknown Location";
	}
	// Each present part gets a trailing space and `trim` drops the last one. For example, locality
	// "Palo Alto", no state and country "US" give "Palo Alto US", while a null name gives "Unknown
	// Location".
	if (locality == null) {
	    locality = "";
	} else {
	    locality += ' ';
	}
	if (state == null) {
	    state = "";
	} else {
	    state += ' ';
	}
	if (country == null) {
	    country = "";
	}
	return (locality+state+country).trim();
    }

}
