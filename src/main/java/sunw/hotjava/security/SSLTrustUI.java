/*
 * A TrustDecider for "channel" certificate chains that first looks for stored trust and otherwise
 * asks the user. Walking outward from the server certificate, it checks validity at the given
 * date, checks that each issuer matches the next subject, and verifies each signature with the
 * next certificate's key; for the last certificate it uses the saved certificate matching its
 * issuer. It accepts when the leaf is trusted for SSL or a verifying certificate is trusted as a
 * CA. Otherwise dialogs let the user move along the chain and vouch, and the choice is saved.
 */
package sunw.hotjava.security;

import java.util.Date;

import javax.security.cert.X509Certificate;

import sun.security.TrustDecider;
import sun.security.x509.X500Name;

import sunw.hotjava.ui.EditorFrame;

public class SSLTrustUI implements TrustDecider {

    public X509Certificate[] getAcceptedCAs(String authType)
    {
	System.err.println("asking for accepted CAs for: " + authType);
	return null;
    }
    
    public boolean isTrustedFor(X509Certificate[] cchain,
				String authType, Date date)
    {
	X509Certificate cert;

	if (authType.equals("channel") == false)
	    return false;

	SSLTrustMgr trustMgr = SSLTrustMgr.getSSLTrustMgr();

	for (int i = 0; i < cchain.length; i++) {
	    try {
		cchain[i].checkValidity(date);
	    } catch (Exception e) {
		return false;
	    }
	    
	    X500Name issuer = (X500Name) cchain[i].getIssuerDN();

	    if (i + 1 != cchain.length) {
		cert = cchain[i + 1];
		if (issuer.equals((X500Name)cert.getSubjectDN()) == false) {
		    return false;
		}
	    } else {
		cert = trustMgr.findCert(issuer);
	    }
	    
	    // No saved issuer for the last certificate ends the stored-trust check and falls through
	    // to the dialogs.
	    if (cert == null)
		break;
	    
	    try {
		cchain[i].verify(cert.getPublicKey());
	    } catch (Exception e) {
		e.printStackTrace();
		return false;
	    }
	    
	    if (i == 0) {
		if (trustMgr.trustedForSSL(cchain[i]) == true)
		    return true;
	    }
	    if (trustMgr.trustedAsCA(cert) == true) {
		return true;
	    }
	}

	/* We fall out of the above loop into the implicit ask for trust */
    
	int i = 0;
	EditorFrame referenceFrame = EditorFrame.getLastFocusHolder();

	// EXTENDTRUST moves to the next certificate, BACKUP moves back, and BACKUP at the leaf makes i
	// -1 and rejects; any other result shows the same dialog again.
	while (true) {
	    if (i < 0)
		return false;

	    BagDialog thisDialog;
	    X509Certificate curcert = cchain[i];
	    boolean last = i == cchain.length - 1;
	    
	    if (i == 0)
		thisDialog =
		  new SSLAuthorization(referenceFrame, null, curcert, last);
	    else
		thisDialog =
		  new ExtendedSSLAuthorization(referenceFrame, null, curcert,
					       last);
	    
	    switch (thisDialog.handleDialog()) {
	      case SSLAuthorization.CANCELLED:
		return false;

	      case SSLAuthorization.TRUSTNOW:
		break;

	      case SSLAuthorization.TRUSTALWAYS:
		for (int j = 0; j < cchain.length; j++)
		    trustMgr.rememberCertificate(cchain[j]);
		break;

	      case SSLAuthorization.EXTENDTRUST:
		i++;
		continue;

	      case SSLAuthorization.BACKUP:
		i--;
		continue;

	      default:
		continue;
	    }

	    /* We make it out here if we have succeeded */
	    if (i == 0)
		trustMgr.setTrustForSSL(cchain[i], true);
	    else
		trustMgr.setTrustAsCA(cchain[i], true);
	    // The user vouched for this certificate, so its flags count (trustedForSSL/trustedAsCA).
	    trustMgr.setTrustedCert(cchain[i], true);

	    trustMgr.apply();
	    return true;
	}
    }
}
