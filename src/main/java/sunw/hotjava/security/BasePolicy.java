/*
 * Gives every security check a default answer of refusal, which subclasses override per level. It
 * also supplies the helpers those levels share: finding the calling applet's principal and its
 * run-time grants through the current CommonSecurity, testing code-base paths and package
 * restrictions, and resolving host names. Grants live in one static table keyed by the applet's
 * class loader and last until resetPermissions.
 */
package sunw.hotjava.security;

import java.io.File;
import java.io.FileDescriptor;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.util.Hashtable;

import sunw.hotjava.applet.AppletSecurityException;

/**
 * A security level: answers the checks of CommonSecurity for the calling applet (true =
 * allowed); every check refuses unless a level allows it.
 */
public abstract class BasePolicy {
    /**
     * Used by getCSM when the installed security manager is not a CommonSecurity.
     */
    static CommonSecurity last;			// the security manager made last
    /**
     * Keyed by loader so all classes of one applet share one grant object.
     */
    private static Hashtable grants = new Hashtable();	// applet loader -> ExtPermissions

    public boolean checkExit(int status) { return false; }
    public boolean checkPackageAccess(String pkg) { return false; }
    public boolean checkPackageDefinition(String pkg) { return false; }
    public boolean checkExec(String cmd) { return false; }
    public boolean checkLink(String lib) { return false; }
    public boolean checkAccess(Thread t) { return false; }
    public boolean checkAccess(ThreadGroup g) { return false; }
    public boolean checkPropertiesAccess() { return false; }
    public boolean checkPropertyAccess(String key) { return false; }
    public boolean checkRead(String file, URL base) { return false; }
    public boolean checkWrite(String file) { return false; }
    public boolean checkRead(FileDescriptor fd) { return false; }
    public boolean checkWrite(FileDescriptor fd) { return false; }
    public boolean checkDelete(String file) { return false; }
    public boolean checkListen(int port) { return false; }
    public boolean checkAccept(String host, int port) { return false; }
    public boolean checkConnect(String host, int port) { return false; }
    public boolean checkMulticast(InetAddress ia) { return false; }
    public boolean checkTopLevelWindow(Object window) { return false; }
    public boolean checkMemberAccess(Class clazz, int which, int imode) { return false; }
    public boolean checkPrintJobAccess() { return false; }
    public boolean checkSystemClipboardAccess() { return false; }
    public boolean checkCreateClassLoader() { return false; }
    public boolean checkSetFactory() { return false; }

    /** Whether owner has permissions of its own (not the default ones). */
    public boolean hasPermissions(Principal owner) {
	// With this default no signer qualifies, so getCallerIdentity falls through to the site.
	return false;
    }

    /** Drops the grants users gave running applets. */
    public static void resetPermissions() {
	grants.clear();
    }

    static CommonSecurity getCSM() {
	SecurityManager sm = System.getSecurityManager();
	return (sm instanceof CommonSecurity) ? (CommonSecurity) sm : last;
    }

    /** The absolute local path of a file name written with '/'. */
    String getRealPath(String file) {
	// A relative name resolves against the working folder.
	return new File(file.replace('/', File.separatorChar)).getAbsolutePath();
    }

    /** The principal of the calling applet: a signer with permissions of its own, else its site. */
    Principal getCallerIdentity() {
	CommonSecurity csm = getCSM();
	Class c = csm.currentLoadedClass();
	// A null class, or one without signers, goes straight to the site.
	Object s[] = (c == null) ? null : c.getSigners();
	// Signers are tried in order, and the first Principal with permissions of its own wins.
	for (int i = 0; s != null && i < s.length; i++)
	    if (s[i] instanceof Principal && hasPermissions((Principal) s[i]))
		return (Principal) s[i];
	URL u = csm.getAppletURL();
	// With no applet URL there is no caller to judge, and the check fails with an
	// AppletSecurityException.
	if (u == null)
	    throw new AppletSecurityException("nocaller");
	// The site principal is looked up by the host of the applet's URL.
	return BasicCertMgr.getCertMgr().getPrincipal(csm.getAppletHost(u));
    }

    /** The grants given to the calling applet so far, or null. */
    ExtPermissions findPermissions() {
	ClassLoader l = getCSM().policyGetLoader();
	return (l == null) ? null : (ExtPermissions) grants.get(l);
    }

    ExtPermissions obtainPermissions() {
	ClassLoader l = getCSM().policyGetLoader();
	ExtPermissions p = findPermissions();
	if (p == null) {
	    p = new ExtPermissions();
	    // With no loader the new object is not stored, so each such call gets a fresh empty one.
	    if (l != null)
		grants.put(l, p);
	}
	return p;
    }

    /** Whether file lies in the folder of an applet loaded from the local file system. */
    boolean inCodeBase(String file, URL base) {
	String h = base.getHost();
	// Only file: URLs with no host, an empty host or localhost qualify, and any remote base
	// returns false.
	if (!base.getProtocol().equals("file") || !(h == null || h.equals("") || h.equals("localhost")))
	    return false;
	try {
	    // base is taken as the folder itself. With base file:/home/u/app/, "/home/u/app/d/x" is
	    // inside. "/home/u/app/../y" normalizes to /home/u/y, and "/home/u/app2/x" differs in
	    // whole name parts, so both are outside.
	    Path dir = Paths.get(new URL("file", "", base.getFile()).toURI()).normalize();
	    return Paths.get(getRealPath(file)).normalize().startsWith(dir);
	} catch (Exception e) {
	    return false;
	}
    }

    /** Whether a "true" property prefix + a leading part of pkg ("a", "a.b", ...) restricts it. */
    static boolean restricted(String prefix, String pkg) {
	// For pkg "a.b.c" the loop tests prefix+"a", prefix+"a.b" and, once indexOf gives -1,
	// prefix+"a.b.c", then stops. A pkg without dots tests only itself.
	for (int i = pkg.indexOf('.'); ; i = pkg.indexOf('.', i + 1)) {
	    if (Boolean.getBoolean(prefix + ((i < 0) ? pkg : pkg.substring(0, i))))
		return true;
	    if (i < 0)
		return false;
	}
    }

    /** The canonical name of host, null when it is unknown. */
    static String canonical(String host) {
	try {
	    return InetAddress.getByName(host).getHostName();
	} catch (Exception e) {
	    return null;
	}
    }
}
