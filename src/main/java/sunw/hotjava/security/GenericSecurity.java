package sunw.hotjava.security;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Member;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.Principal;
import java.util.StringTokenizer;
import java.util.Vector;

import sunw.hotjava.applet.AppletSecurityException;
import sunw.hotjava.misc.Globals;

//This policy grants access to certain resources depending
//upon who is running the code.
//
public class GenericSecurity extends PolicyUntrusted
{
    /**
     * mapping is the single shared PermissionMapping instance, so permission edits made anywhere
     * are seen by every check here.
     */
    private SecurityGroups groups = SecurityGroups.getSecurityGroups();
    private PermissionMapping mapping = PermissionMapping.getMapping();


    /**
     * Exit is refused for every status and every caller.
     */
    public
    boolean checkExit(int status)
    {
	//disable system exit
	//
	return false;
    }

    /**
     * Callers with property access may use any package. Otherwise each dotted prefix is tested in
     * turn, so "a.b.c" consults package.restrict.access.a, then .a.b, then .a.b.c, and the first
     * one set to "true" refuses.
     */
    public boolean checkPackageAccess(String pkg) {
	if (checkPropertiesAccess())
	    return true;

	int indx = pkg.indexOf('.');
	for (;;) {
	    if (indx < 0)
		indx = pkg.length();
	    String subPackage = pkg.substring(0, indx);
	    if (Boolean.getBoolean("package.restrict.access." + subPackage))
		return false;
	    if (indx == pkg.length())
		break;
	    // Searching from indx + 1 moves past the dot just used, so the next prefix is one segment
	    // longer.
	    indx = pkg.indexOf('.', indx + 1);
	}
	return true;
    }

    /**
     * This uses the same prefix walk as checkPackageAccess, against the
     * package.restrict.definition.* properties.
     */
    public boolean checkPackageDefinition(String pkg) {
	if (checkPropertiesAccess())
	    return true;

	int indx = pkg.indexOf('.');
	for (;;) {
	    if (indx < 0)
		indx = pkg.length();
	    String subPackage = pkg.substring(0, indx);
	    if (Boolean.getBoolean("package.restrict.definition."+subPackage))
		return false;
	    if (indx == pkg.length())
		break;
	    indx = pkg.indexOf('.', indx + 1);
	}
	return true;
    }


    /**
     * Groups are tried in order, and the first one allowing local applications decides. Without
     * its warn flag it allows at once; with it, only a dialog answer of 1 allows. With no such
     * group, the command is refused.
     */
    public
    boolean checkExec(String cmd)
    {
	Vector v = getPermissionGroups();

	for (int i = 0; i < v.size(); i++) {
	    Principal principal = (Principal) v.elementAt(i);
	    Permissions perms = mapping.getPermissions(principal);
	    if (!perms.localApplications) {
		continue;
	    }

	    if (!perms.warnBeforeStartingLocalApps) {
		return true;
	    }

	    SecurityDialog d = getSecurityDialog();
	    int answer = d.getExecAuthorization(cmd);
	    if (answer == 1) {
		return true;
	    } else {
		return false;
	    }
	}
	return false;
    }

    public
    boolean checkAccess(Thread t)
    {
	if (getCSM().inThreadGroup(t))
	{
	    return(true);
	}
	return(false);
    }

    public
    boolean checkAccess(ThreadGroup g)
    {
	if (getCSM().inThreadGroup(g))
	{
	    return(true);
	}
	return(false);
    }

    public
    boolean checkPropertiesAccess()
    {
	// The key is never consulted, so whole-property access and single-key access are granted by
	// the same accessProperties flag of any group.
	return (checkPropertyAccess(null));
    }

    public
    boolean checkPropertyAccess(String key)
    {
	Vector v = getPermissionGroups();

	for (int i = 0; i < v.size(); i++) {
	    Principal principal = (Principal) v.elementAt(i);
	    if (mapping.getPermissions(principal).accessProperties) {
		return true;
	    }
	}
	return false;
    }

    //Files below the directory of an applet loaded from the local
    //file system are readable; other reads depend on the group
    //permissions and, if they say so, on the user.
    //
    public
    boolean checkRead(String file, URL base)
    {
	// Where does the applet live?

	if (base == null) {
	    return (true);
	}

	// Convert Unix file to local file

	String localFile = getRealPath(file);

	// Check origin of applet for file system access if accessing
	// local file system.

	String host = base.getHost();
	// Only a file: URL whose host is null, empty, "~" or "localhost" counts as a local applet.
	if (base.getProtocol().equals("file") &&
	    (host == null ||
	     host.equals("") ||
	     host.equals("~") ||
	     host.equals("localhost"))) {
	    // Both paths are normalized so ".." cannot climb out of the applet directory. A null
	    // result falls through to the group checks. The separator is appended before the prefix
	    // test, so "/a/bc" is not taken as lying under "/a/b".
	    String curdir = normalizePath(base.getFile().replace('/', File.separatorChar));
	    String normFile = normalizePath(localFile);
	    if (curdir != null && normFile != null &&
		(normFile.equals(curdir) ||
		 normFile.startsWith(curdir.endsWith(File.separator)
				     ? curdir
				     : curdir + File.separator))) {
		return true;
	    }
	}

	// Check if access is OK according to group memberships

	Vector v = getPermissionGroups();
	boolean warn = false;

	// A readOK result of ALLOWED grants at once and WARN asks for a prompt; any other value
	// leaves that group without effect. A later group's ALLOWED still wins over an earlier WARN.
	for (int i = 0; i < v.size(); i++) {
	    Principal principal = (Principal) v.elementAt(i);
	    int val = mapping.getPermissions(principal).readOK(localFile);
	    if (val == Permissions.ALLOWED) {
		return true;
	    }
	    if (val == Permissions.WARN) {
		warn = true;
	    }
	}

	// If warning, should ask the user

	if (warn) {
	    // Grants recorded earlier are checked first, so the user is not asked twice. A dialog
	    // answer of 2 records all reads, any other positive answer records only this file, and 0
	    // or less refuses.
	    ExtPermissions ext = findPermissions();
	    if (ext != null && ext.readOK(localFile))
		return true;
	    SecurityDialog d = getSecurityDialog();
	    int answer = d.getReadAuthorization(localFile);
	    if (answer > 0) {
		ExtPermissions p = obtainPermissions();
		if (answer == 2)
		    p.allowAllRead();
		else
		    p.allowRead(localFile);
		return true;
	    }
	}
	return false;
    }

    public
    boolean checkWrite(String file)
    {
	// With no applet URL, writes are allowed without consulting groups.
	if (getCSM().getAppletURL() == null)
	    return true;
	// Apart from that, this follows checkRead: writeOK codes, recorded write grants, then the
	// dialog. It has no local-directory shortcut.
	String localFile = getRealPath(file);
	Vector v = getPermissionGroups();
	boolean warn = false;

	for (int i = 0; i < v.size(); i++) {
	    Principal principal = (Principal) v.elementAt(i);
	    int val = mapping.getPermissions(principal).writeOK(localFile);
	    if (val == Permissions.ALLOWED) {
		return true;
	    }
	    if (val == Permissions.WARN) {
		warn = true;
	    }
	}
	if (warn) {
	    ExtPermissions ext = findPermissions();
	    if (ext != null && ext.writeOK(localFile))
		return true;
	    SecurityDialog d = getSecurityDialog();
	    int answer = d.getWriteAuthorization(localFile);
	    if (answer > 0) {
		ExtPermissions p = obtainPermissions();
		if (answer == 2)
		    p.allowAllWrite();
		else
		    p.allowWrite(localFile);
		return true;
	    }
	}
	return false;
    }

    // Runtime and socket input streams may always use file descriptors.
    synchronized public
    boolean checkRead(FileDescriptor file) {

	CommonSecurity csm = getCSM();

	if (csm.policyInClass("java.lang.Runtime") ||
	    csm.policyInClass("java.net.SocketInputStream")) {
	    return true;
	}

	// Fall back to default behavior

	return (super.checkRead(file));
    }

    synchronized public
    boolean checkWrite(FileDescriptor file) {

	CommonSecurity csm = getCSM();

	// Runtime and socket output streams bypass the check; other descriptor writes are left to
	// PolicyUntrusted.
	if (csm.policyInClass("java.lang.Runtime") ||
	    csm.policyInClass("java.net.SocketOutputStream")) {
	    return true;
	}

	// Fall back to default behavior

	return (super.checkWrite(file));
    }


    /**
     * A group grants deletion only if it has deleteWriteable and its writeOK returns exactly
     * ALLOWED. A prompt follows only when some group sets deleteWarn, not on a writeOK result of
     * WARN.
     */
    public
    boolean checkDelete(String file)
    {
	// Convert Unix file to local file

	String localFile = getRealPath(file);

	Vector v = getPermissionGroups();
	boolean warn = false;

	for (int i = 0; i < v.size(); i++) {
	    Principal principal = (Principal) v.elementAt(i);
	    Permissions perms = mapping.getPermissions(principal);
	    if (perms.deleteWriteable) {
		int val = perms.writeOK(localFile);
		if (val == Permissions.ALLOWED)
		    return true;
	    }
	    if (perms.deleteWarn)
		warn = true;
	}
	if (warn) {
	    ExtPermissions ext = findPermissions();
	    if (ext != null && ext.deleteOK(localFile))
		return true;
	    SecurityDialog d = getSecurityDialog();
	    int answer = d.getDeleteAuthorization(localFile);
	    if (answer > 0) {
		ExtPermissions p = obtainPermissions();
		if (answer == 2)
		    p.allowAllDelete();
		else
		    p.allowDelete(localFile);
		return true;
	    }
	}
	return false;
    }

    public
    boolean checkListen(int port)
    {
	Vector v = getPermissionGroups();
	boolean warn = false;

	for (int i = 0; i < v.size(); i++) {
	    Principal principal = (Principal) v.elementAt(i);
	    int val = mapping.getPermissions(principal).listenOK(port);
	    if (val == Permissions.ALLOWED) {
		return true;
	    }
	    if (val == Permissions.WARN) {
		warn = true;
	    }
	}
	if (warn) {
	    ExtPermissions ext = findPermissions();
	    if (ext != null && ext.listenOK(port))
		return true;
	    SecurityDialog d = getSecurityDialog();
	    // Port -1 is shown to the user as an empty string.
	    int answer = d.getListenAuthorization((port != -1)
					     ? String.valueOf(port)
					     : "");
	    if (answer > 0) {
		ExtPermissions p = obtainPermissions();
		if (answer == 2)
		    p.allowAllListen();
		else
		    p.allowListen(port);
		return true;
	    }
	}
	return false;
    }

    public
    boolean checkAccept(String host, int port)
    {
	Vector v = getPermissionGroups();
	boolean warn = false;

	// Canonicalize the host name.
	//
	try {
	    // The host is replaced by its resolved name, so groups and recorded grants match the
	    // canonical name. An unresolvable host is refused before any prompt.
	    host = InetAddress.getByName(host).getHostName();
	} catch (UnknownHostException e) {
	    return false;
	}

	// Walk all applicable groups to see what their respective
	// policies have to say about the computed hostname.
	//
	for (int i = 0; i < v.size(); i++) {
	    Principal principal = (Principal) v.elementAt(i);
	    int val = mapping.getPermissions(principal).acceptOK(host, port);
	    if (val == Permissions.ALLOWED) {
		return true;
	    }
	    if (val == Permissions.WARN) {
		warn = true;
	    }
	}
	if (warn) {
	    ExtPermissions ext = findPermissions();
	    if (ext != null && ext.acceptOK(host, port))
		return true;
	    SecurityDialog d = getSecurityDialog();
	    // For example, port 8080 is shown as "host:8080"; port -1 shows the host alone.
	    String pstring = (port != -1)
		? (":" + port)
		: "";
	    int answer = d.getAcceptAuthorization(host + pstring);
	    if (answer > 0) {
		ExtPermissions p = obtainPermissions();
		if (answer == 2)
		    p.allowAllAccept();
		else
		    p.allowAccept(host, port);
		return true;
	    }
	}
	return false;
    }

    public
    boolean checkConnect(String host, int port) {

	Vector v = getPermissionGroups();
	boolean warn = false;

	// Common DNS name canonicalizer.
	//
	try {
	    // The host is canonicalized as in checkAccept.
	    host = InetAddress.getByName(host).getHostName();
	} catch (UnknownHostException e) {
	    return false;
	}

	// Walk all applicable groups to see what their respective
	// policies have to say about the computed hostname.
	//
	for (int i = 0; i < v.size(); i++) {
	    Principal principal = (Principal) v.elementAt(i);
	    int val = mapping.getPermissions(principal).connectOK(host, port);
	    if (val == Permissions.ALLOWED) {
		return true;
	    }
	    if (val == Permissions.WARN) {
		warn = true;
	    }
	}
	if (warn) {
	    ExtPermissions ext = findPermissions();
	    if (ext != null && ext.connectOK(host, port))
		return true;
	    SecurityDialog d = getSecurityDialog();
	    String pstring = (port != -1)
		? (":" + port)
		: "";
	    int answer = d.getConnectAuthorization(host + pstring);
	    if (answer > 0) {
		ExtPermissions p = obtainPermissions();
		if (answer == 2)
		    p.allowAllConnect();
		else
		    p.allowConnect(host, port);
		return true;
	    }
	}
	return false;
    }

    public boolean checkMulticast(InetAddress ia) {
	Vector v = getPermissionGroups();
	boolean warn = false;

	for (int i = 0; i < v.size(); i++) {
	    Principal principal = (Principal) v.elementAt(i);
	    int val = mapping.getPermissions(principal).multicastOK(ia);
	    if (val == Permissions.ALLOWED) {
		return true;
	    }
	    if (val == Permissions.WARN) {
		warn = true;
	    }
	}
	if (warn) {
	    ExtPermissions ext = findPermissions();
	    if (ext != null && ext.multicastOK(ia))
		return true;
	    SecurityDialog d = getSecurityDialog();
	    // Multicast reuses the connect dialog with the label "<multicast>". A single grant is
	    // recorded as a connect grant for that label with port 0.
	    String pstring = "<multicast>";
	    int port = 0;
	    int answer = d.getConnectAuthorization(pstring);
	    if (answer > 0) {
		ExtPermissions p = obtainPermissions();
		if (answer == 2)
		    p.allowAllConnect();
		else
		    p.allowConnect(pstring, port);
		return true;
	    }
	}
	return false;
    }

    public
    boolean checkTopLevelWindow(Object window)
    {
	Vector v = getPermissionGroups();
	for (int i = 0; i < v.size(); i++) {
	    Principal principal = (Principal) v.elementAt(i);
	    // The window argument is not examined; only the groups' noWarningBanner flags decide.
	    if (mapping.getPermissions(principal).noWarningBanner) {
		return true;
	    }
	}
	return false;
    }

    public
    boolean checkRun()
    {
	Vector v = getPermissionGroups();
	for (int i = 0; i < v.size(); i++) {
	    Principal principal = (Principal) v.elementAt(i);
	    if (mapping.getPermissions(principal).mayStart) {
		return true;
	    }
	}
	return false;
    }

    public boolean checkMemberAccess(Class clazz, int which, int imode) {

	// Non-public members of classes from another loader are refused.
	if (which != Member.PUBLIC) {
	    ClassLoader cl = getCSM().policyGetLoader();
	    // Refusal needs a non-null caller loader, imode of 2 or less, and a different loader. A
	    // which of Member.PUBLIC always passes.
	    if ((cl != null) && (imode <= 2) &&
		(cl != clazz.getClassLoader())) {
		return (false);
	    }
	}

	return true;
    }

    /*
     * Allows print job access if any of the caller's groups permits it.
     */
    public boolean checkPrintJobAccess() {

	Vector v = getPermissionGroups();
	for (int i = 0; i < v.size(); i++) {
	    Principal principal = (Principal) v.elementAt(i);
	    if (mapping.getPermissions(principal).allowPrintJobAccess) {
		return true;
	    }
	}
	return false;
    }

    /*
     * Allows system clipboard access if any of the caller's groups
     * permits it.
     */
    public boolean checkSystemClipboardAccess() {

	Vector v = getPermissionGroups();
	for (int i = 0; i < v.size(); i++) {
	    Principal principal = (Principal) v.elementAt(i);
	    if (mapping.getPermissions(principal).allowClipboardAccess) {
		return true;
	    }
	}
	return false;
    }

    // Resolves "." and ".." segments; returns null if ".." would
    // climb above the start of the path.
    private static String normalizePath(String path)
    {
	// Empty tokens are skipped, so repeated separators collapse and a trailing one is dropped. For
	// example, "/a/./b/../c" gives "/a/c", "a/.." gives "", "/" stays "/", and "/.." gives null.
	String sep = File.separator;
	Vector segs = new Vector();
	StringTokenizer st = new StringTokenizer(path, sep);
	while (st.hasMoreTokens()) {
	    String s = st.nextToken();
	    if (s.equals("."))
		continue;
	    if (s.equals("..")) {
		if (segs.size() == 0)
		    return null;
		segs.removeElementAt(segs.size() - 1);
		continue;
	    }
	    segs.addElement(s);
	}
	StringBuffer b = new StringBuffer();
	for (int i = 0; i < segs.size(); i++) {
	    if (i > 0 || path.startsWith(sep))
		b.append(sep);
	    b.append((String) segs.elementAt(i));
	}
	if (segs.size() == 0 && path.startsWith(sep))
	    b.append(sep);
	return b.toString();
    }

    private final Vector getPermissionGroups()
	throws AppletSecurityException
    {
	// Every check walks this Vector in order and casts each element to Principal.
	return (groups.findPath(getCallerIdentity()));
    }

    public boolean hasPermissions(final Principal owner)
    {
	// This is true only for an advanced member that has a mapping not marked
	// useDefaultPermissions.
	if (groups.isAdvMember(owner)) {
	    Permissions p = mapping.getPermissions(owner);
	    return ((p != null) && (p.useDefaultPermissions == false));
	} else
	    return false;
    }

    static
    final SecurityDialog getSecurityDialog()
    {
	// Each call builds a new dialog parented on Globals.frm.
	SecurityDialog dialog = new SecurityDialog(Globals.frm);
	if (dialog == null) {
	    throw new AppletSecurityException("feedback.prevented");
	} else {
	    return dialog;
	}
    }
}
