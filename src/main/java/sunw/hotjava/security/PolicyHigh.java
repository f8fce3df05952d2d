/*
 * Sandbox level, kept as one shared instance and reached through getCSM() for the calling applet's
 * loader, codebase and the network mode. Only the checks overridden here differ from BasePolicy,
 * and PolicyMedium and PolicyLow build on these answers.
 */
package sunw.hotjava.security;

import java.lang.reflect.Member;
import java.net.InetAddress;
import java.net.URL;

import sunw.hotjava.applet.AppletSecurity;

/**
 * The sandbox: threads of its own group, connections to the applet's own host (as
 * appletviewer.security.mode allows), reads in a local applet's own folder, properties marked
 * <key>.applet=true; no other files, exec, listening, clipboard or printing.
 */
public class PolicyHigh extends BasePolicy {
    private static PolicyHigh policy;

    /**
     * Created lazily under the class lock. The subclasses keep their own separate singletons.
     */
    public static synchronized PolicyHigh getPolicyHigh() {
	if (policy == null)
	    policy = new PolicyHigh();
	return policy;
    }

    public boolean checkAccess(Thread t) { return getCSM().inThreadGroup(t); }
    public boolean checkAccess(ThreadGroup g) { return getCSM().inThreadGroup(g); }

    public boolean checkPackageAccess(String pkg) {
	return !restricted("package.restrict.access.", pkg);
    }

    public boolean checkPackageDefinition(String pkg) {
	return !restricted("package.restrict.definition.", pkg);
    }

    /** Reads are allowed only in the folder of a local applet. */
    public boolean checkRead(String file, URL base) {
	// base is the applet's codebase supplied by CommonSecurity.test. When it is null, the read is
	// refused.
	return base != null && inCodeBase(file, base);
    }

    public boolean checkPropertyAccess(String key) {
	// Boolean.getBoolean reads a system property. For example, "user.home" is readable only when
	// the system property "user.home.applet" equals "true", ignoring case.
	return Boolean.getBoolean(key + ".applet");
    }

    /** Non-public members of another loader's classes are refused to the applet's own calls. */
    public boolean checkMemberAccess(Class clazz, int which, int imode) {
	ClassLoader cl = getCSM().policyGetLoader();
	// Also passes when there is no applet loader, when the depth from CommonSecurity exceeds 2, or
	// when the class shares the applet's loader.
	return which == Member.PUBLIC || cl == null || imode > 2 || cl == clazz.getClassLoader();
    }

    public boolean checkConnect(String host, int port) {
	CommonSecurity csm = getCSM();
	// Outside host mode, connections are allowed only in unrestricted mode.
	if (csm.getNetworkMode() != AppletSecurity.NETWORK_HOST)
	    return csm.getNetworkMode() == AppletSecurity.NETWORK_UNRESTRICTED;
	URL u = csm.getAppletURL();
	if (u == null)
	    return false;
	String own = csm.getAppletHost(u);
	if (own.equalsIgnoreCase(host))
	    return true;
	try {
	    InetAddress a = InetAddress.getByName(own);
	    InetAddress b[] = InetAddress.getAllByName(host);
	    for (int i = 0; i < b.length; i++)
		if (a.equals(b[i]))
		    return true;
	} catch (Exception e) {
	}
	return false;
    }
}
