/*
 * Fills the level policies of CommonSecurity and picks one for each class loader from the signers
 * of the class being loaded and from the applet's host.
 */
package sunw.hotjava.security;

import java.net.URL;
import java.security.Identity;
import java.security.Principal;

public
class SecurityPolicy extends CommonSecurity {
    private BasicCertMgr certMgr = BasicCertMgr.getCertMgr();

    public SecurityPolicy() {
	super.untrusted = PolicyUntrusted.getPolicyUntrusted();
	super.high = PolicyHigh.getPolicyHigh();
	super.medium = PolicyMedium.getPolicyMedium();
	super.low = PolicyLow.getPolicyLow();
	super.none = PolicyNone.getPolicyNone();
	super.generic = new GenericSecurity();
    }

    private boolean trusted(Identity id) {
	return 
	    (SSLTrustMgr.getSSLTrustMgr().trustedCert(certMgr.getX509Certificate(id)));
    }

    /**
     * Unsigned classes rate HIGH. Signers are checked in order: the first untrusted one gives
     * MEDIUM, and a trusted one with generic permissions gives GENERIC. If every signer is trusted
     * without such permissions, or none is a Principal, the result is UNTRUSTED.
     */
    protected int getLevel() {
	Class c = currentLoadedClass();
	Object s[] = null;
	if (c != null)
	    s = c.getSigners();
	if (s == null) {
	    return SecurityGroups.HIGH;
	} else {
	    for (int i = 0; i < s.length; i++) {
		if (s[i] instanceof Principal) {
		    Principal p = (Principal)s[i];
		    certMgr.updateSecurityDatabase(p);
		    if (!trusted((Identity)p)) {
			return SecurityGroups.MEDIUM;
		    } else {
			if (super.generic.hasPermissions(p)) {
			    return SecurityGroups.GENERIC;
			}
		    }
		}
	    }
	    return SecurityGroups.UNTRUSTED;
	}
    }
    
    protected BasePolicy findPolicy(ClassLoader loader) {
	if (loader == null)
	    return super.none;
	if (super.inClassAbove()) {
	    return super.none;
	}
	synchronized(this) {
	
	    switch(getLevel()) {
	    case SecurityGroups.UNTRUSTED:
		return getDefaultPermission("hotjava.default.signed.security", 
					"medium");
	    case SecurityGroups.GENERIC:
		return super.generic;
	    // HIGH and MEDIUM both land here, where the codebase host's principal may still earn
	    // generic permissions.
	    default:
		URL codeBase = getAppletURL();
		if (codeBase == null) 
		    return super.none;
		String host = getAppletHost(codeBase);
		Principal p = certMgr.getPrincipal(host);
		if (super.generic.hasPermissions(p)) {
		    return super.generic;
		}
		return getDefaultPermission("hotjava.default.security", 
					"high");
	    }
	}
    }

}
