/*
 * Security manager for the browser. Every JDK and AWT check goes through find(), which walks
 * getClassContext() for the topmost class defined by an AppletClassLoader. allowed() then asks
 * that loader's BasePolicy through test() and throws AppletSecurityException on a refusal. The
 * thread-local current holds shared state: BUSY while the stack is walked, so checks set off by
 * the walk pass as NOBODY, and the Caller while a policy decides, so the policy's own checks and
 * callbacks see that caller. checkPermission turns Permission objects into the older check
 * methods. The static streams read and write files in the user directory's security folder.
 */
package sunw.hotjava.security;

import java.awt.AWTPermission;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilePermission;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Member;
import java.lang.reflect.ReflectPermission;
import java.net.InetAddress;
import java.net.SocketPermission;
import java.net.URL;
import java.net.URLPermission;
import java.security.AccessController;
import java.security.Permission;
import java.util.Arrays;
import java.util.PropertyPermission;

import sunw.hotjava.applet.AppletClassLoader;
import sunw.hotjava.applet.AppletSecurity;
import sunw.hotjava.applet.AppletSecurityException;
import sunw.hotjava.misc.Globals;

/**
 * The browser's security manager: a check made by applet code (a class from an
 * AppletClassLoader on the stack) asks that applet's policy and throws AppletSecurityException
 * on a refusal; program code, and the JDK acting privileged, pass.
 */
public abstract class CommonSecurity extends AppletSecurity {
    /**
     * getDefaultPermission and named pick among these five levels and fall back to high.
     */
    protected BasePolicy untrusted, high, medium, low, none;
    protected GenericSecurity generic;

    /**
     * Each op code indexes keys[] for the refusal message and selects a branch in test().
     */
    private static final int READ = 0, WRITE = 1, DELETE = 2, EXEC = 3, LINK = 4, CONNECT = 5,
	LISTEN = 6, ACCEPT = 7, MULTICAST = 8, PROPS = 9, PROP = 10, EXIT = 11, THREAD = 12,
	GROUP = 13, PKG = 14, PKGDEF = 15, LOADER = 16, FACTORY = 17, MEMBER = 18, PRINT = 19,
	CLIP = 20, WINDOW = 21, READFD = 22, WRITEFD = 23;
    /**
     * The order must match the op codes. PROPS and PROP share a name, THREAD and GROUP share one,
     * and READFD and WRITEFD reuse the read and write names.
     */
    private static final String keys[] = { "checkread", "checkwrite", "checkdelete",
	"checkexec", "checklink", "checkconnect", "checklisten", "checkaccept", "checkmulticast",
	"checkpropsaccess", "checkpropsaccess", "checkexit", "checkaccess", "checkaccess",
	"checkpackageaccess", "checkpackagedefinition", "checkcreateclassloader",
	"checksetfactory", "checkmemberaccess", "checkprintjobaccess",
	"checksystemclipboardaccess", "checktoplevelwindow", "checkread", "checkwrite" };

    /** What a check found on the stack: the applet class deciding it, if any. */
    private static class Caller {
	/**
	 * Nested checks use this to trim their stack to the frames above this check.
	 */
	int depth;		// stack depth where the check began
	/**
	 * Nested checks see no applet class while the stack is being walked or decided.
	 */
	Class cls;		// topmost applet class, null for program code
	/**
	 * Set only when an AccessController frame sits above the applet frame and that frame was not
	 * reached through the applet's own doPrivileged.
	 */
	boolean above;		// a privileged frame lies above it
	/**
	 * The frames this check considered, topmost first, possibly trimmed by an outer check.
	 */
	Class ctx[];
    }

    /** The check in progress on this thread; checks made while it decides see only the frames above it. */
    private static final ThreadLocal current = new ThreadLocal();
    /**
     * BUSY marks a stack walk in progress on this thread. NOBODY has a null cls, so checks raised
     * during the walk pass as program code.
     */
    private static final Caller BUSY = new Caller(), NOBODY = new Caller();

    protected CommonSecurity() {
	// resolve what the checks use before this manager is installed
	Class c[] = { AppletClassLoader.class, AppletSecurityException.class, Globals.class,
		      AccessController.class, Arrays.class, FilePermission.class,
		      SocketPermission.class, PropertyPermission.class, RuntimePermission.class,
		      ReflectPermission.class, AWTPermission.class, URLPermission.class };
	BasePolicy.last = this;
    }

    /** The policy for classes of loader (null: trusted program code). */
    protected abstract BasePolicy findPolicy(ClassLoader loader);

    /**
     * Classes with a null loader are never applet code, because the instanceof test fails on null.
     */
    private static boolean isApplet(Class c) {
	return c.getClassLoader() instanceof AppletClassLoader;
    }

    /**
     * Returns a fresh Caller describing the topmost applet frame; a null cls means no applet frame
     * was found.
     */
    private Caller find() {
	Object outer = current.get();
	if (outer == BUSY)
	    return NOBODY;	// a check made while this code's own classes resolve
	current.set(BUSY);
	try {
	    // Index 0 is the top of the stack, so the manager's own classes come first.
	    Class ctx[] = getClassContext();
	    Caller k = new Caller();
	    k.depth = ctx.length;
	    // In a check nested inside another, only the frames added since the outer check began are
	    // kept, plus one. For example, with an outer depth of 20 and a current length of 26, the 7
	    // topmost frames remain. Math.max keeps the count from going negative.
	    if (outer != null)
		ctx = Arrays.copyOf(ctx, Math.max(0, ctx.length - ((Caller) outer).depth + 1));
	    k.ctx = ctx;
	    // The first applet class from the top decides, so an applet called by another applet is
	    // judged by the nearer one.
	    for (int i = 0; i < ctx.length; i++) {
		if (isApplet(ctx[i])) {
		    k.cls = ctx[i];
		    // Only frames above the applet frame are scanned for a privileged block.
		    for (int j = 0; j < i; j++) {
			if (ctx[j] == AccessController.class) {
			    // privileged unless the applet itself called doPrivileged
			    while (ctx[j] == AccessController.class)
				j++;
			    k.above = (j != i);
			    break;
			}
		    }
		    break;
		}
	    }
	    return k;
	} finally {
	    // Restoring the outer value in finally leaves the thread's state unchanged even when the
	    // walk throws.
	    current.set(outer);
	}
    }

    /**
     * While a policy decides, current holds the deciding Caller. Callbacks such as getAppletURL
     * therefore see that applet instead of a stack topped by policy classes. Outside a check, the
     * stack is walked afresh.
     */
    private Caller caller() {
	Caller k = (Caller) current.get();
	return (k != null) ? k : find();
    }

    /**
     * Returns true for program code, for a null policy, or when the policy allows. A refusal
     * throws when refuse is set and otherwise returns false.
     */
    private boolean allowed(int op, String s, int n, Object o, boolean refuse) {
	Caller k = find();
	if (k.cls == null)
	    return true;
	// Publishing k makes the policy's own checks trim to frames above this check, and lets its
	// callbacks read this caller.
	Object outer = current.get();
	current.set(k);
	try {
	    BasePolicy p = findPolicy(k.cls.getClassLoader());
	    if (p == null)
		return true;
	    // For accessDeclaredMembers, n becomes the number of frames between the manager classes
	    // and the applet. For example, with ctx [Sub, CommonSecurity, Class, Applet], i ends at 2
	    // and n = 3 - 2 = 1.
	    if (op == MEMBER && n < 0) {
		// frames between this check and the applet: 2 when it reflected itself
		int i = 0;
		while (i < k.ctx.length && CommonSecurity.class.isAssignableFrom(k.ctx[i]))
		    i++;
		n = Arrays.asList(k.ctx).indexOf(k.cls) - i;
	    }
	    if (test(p, op, s, n, o))
		return true;
	    // With refuse unset, used only by the window check, the refusal becomes a boolean.
	    if (refuse)
		throw new AppletSecurityException(keys[op], s);
	    return false;
	} catch (SecurityException e) {
	    throw e;
	} catch (RuntimeException e) {
	    return false;
	} finally {
	    current.set(outer);
	}
    }

    /**
     * The returned boolean is discarded, so a refusal reaches the caller only as the exception
     * thrown in allowed.
     */
    private void ask(int op, String s, int n, Object o) {
	allowed(op, s, n, o, true);
    }

    private boolean test(BasePolicy p, int op, String s, int n, Object o) {
	switch (op) {
	// Reads get the applet's codebase so the policy can allow files under it.
	case READ: return p.checkRead(s, getAppletURL());
	case WRITE: return p.checkWrite(s);
	case DELETE: return p.checkDelete(s);
	case EXEC: return p.checkExec(s);
	case LINK: return p.checkLink(s);
	case CONNECT: return p.checkConnect(s, n);
	case LISTEN: return p.checkListen(n);
	case ACCEPT: return p.checkAccept(s, n);
	case MULTICAST: return p.checkMulticast((InetAddress) o);
	case PROPS: return p.checkPropertiesAccess();
	case PROP: return p.checkPropertyAccess(s);
	case EXIT: return p.checkExit(n);
	case THREAD: return p.checkAccess((Thread) o);
	case GROUP: return p.checkAccess((ThreadGroup) o);
	case PKG: return p.checkPackageAccess(s);
	case PKGDEF: return p.checkPackageDefinition(s);
	case LOADER: return p.checkCreateClassLoader();
	case FACTORY: return p.checkSetFactory();
	// n is the frame depth computed in allowed, or 0.
	case MEMBER: return p.checkMemberAccess((Class) o, Member.DECLARED, n);
	case PRINT: return p.checkPrintJobAccess();
	case CLIP: return p.checkSystemClipboardAccess();
	case WINDOW: return p.checkTopLevelWindow(o);
	case READFD: return p.checkRead((FileDescriptor) o);
	// Covers WRITEFD, the only op code left.
	default: return p.checkWrite((FileDescriptor) o);
	}
    }

    /** The applet class the current check is made for (the topmost on the stack), or null. */
    protected Class currentLoadedClass() {
	return caller().cls;
    }

    /** Whether the JDK or program code runs privileged above the calling applet. */
    protected boolean inClassAbove() {
	return caller().above;
    }

    /** The codebase of the calling applet, null for program code. */
    public URL getAppletURL() {
	Class c = currentLoadedClass();
	return (c == null) ? null : ((AppletClassLoader) c.getClassLoader()).getCodeBase();
    }

    /**
     * URLs with no host, such as file: codebases, count as "localhost". For example,
     * file:/x/a.class gives "localhost".
     */
    public String getAppletHost(URL u) {
	String h = u.getHost();
	return (h == null || h.length() == 0) ? "localhost" : h;
    }

    /** The policy named by property (untrusted, high, medium, low, none), else the one dflt names. */
    protected BasePolicy getDefaultPermission(String property, String dflt) {
	// With the property set to "bogus" and dflt "low", the result is low. When neither names a
	// level, or the named field is null, the result is high.
	BasePolicy p = named(System.getProperty(property, dflt));
	if (p == null)
	    p = named(dflt);
	return (p == null) ? high : p;
    }

    /**
     * Matching is exact and case-sensitive. Unknown names give null.
     */
    private BasePolicy named(String s) {
	if ("untrusted".equals(s)) return untrusted;
	if ("high".equals(s)) return high;
	if ("medium".equals(s)) return medium;
	if ("low".equals(s)) return low;
	if ("none".equals(s)) return none;
	return null;
    }

    /** Whether a class of that name is on the stack of the current check. */
    public boolean policyInClass(String name) {
	// Inside a check, this is the trimmed context of the check being decided, so it holds only
	// frames above any outer check.
	Class c[] = caller().ctx;
	for (int i = 0; i < c.length; i++)
	    if (c[i].getName().equals(name))
		return true;
	return false;
    }

    /** The class loader of the calling applet, null for program code. */
    public ClassLoader policyGetLoader() {
	Class c = currentLoadedClass();
	return (c == null) ? null : c.getClassLoader();
    }

    private static File storeDir() {
	return new File(Globals.getUserDir(), "security");
    }

    /** The security store name ("groups", "mapping", "sslcertificates"), null when absent. */
    public static InputStream getInputStream(String name) throws IOException {
	File f = new File(storeDir(), name);
	return f.exists() ? new FileInputStream(f) : null;
    }

    /**
     * mkdirs failures are not reported separately; they surface as the FileNotFoundException of
     * the stream constructor. An existing file is truncated.
     */
    public static OutputStream getOutputStream(String name) throws IOException {
	File d = storeDir();
	d.mkdirs();
	return new FileOutputStream(new File(d, name));
    }

    public void checkRead(String file) { ask(READ, file, 0, null); }
    /**
     * The context argument is ignored, so the check is made for the current thread's stack.
     */
    public void checkRead(String file, Object context) { checkRead(file); }
    public void checkRead(FileDescriptor fd) { ask(READFD, null, 0, fd); }
    public void checkWrite(String file) { ask(WRITE, file, 0, null); }
    public void checkWrite(FileDescriptor fd) { ask(WRITEFD, null, 0, fd); }
    public void checkDelete(String file) { ask(DELETE, file, 0, null); }
    public void checkExec(String cmd) { ask(EXEC, cmd, 0, null); }
    public void checkLink(String lib) { ask(LINK, lib, 0, null); }
    public void checkConnect(String host, int port) { ask(CONNECT, host, port, null); }
    public void checkConnect(String host, int port, Object context) { checkConnect(host, port); }
    /**
     * The port is passed as text for the refusal message and as a number for the policy.
     */
    public void checkListen(int port) { ask(LISTEN, String.valueOf(port), port, null); }
    public void checkAccept(String host, int port) { ask(ACCEPT, host, port, null); }
    public void checkMulticast(InetAddress a) { ask(MULTICAST, a.getHostAddress(), 0, a); }
    /**
     * The ttl is ignored.
     */
    public void checkMulticast(InetAddress a, byte ttl) { checkMulticast(a); }
    public void checkPropertiesAccess() { ask(PROPS, null, 0, null); }
    public void checkPropertyAccess(String key) { ask(PROP, key, 0, null); }
    public void checkExit(int status) { ask(EXIT, String.valueOf(status), status, null); }
    public void checkAccess(Thread t) { ask(THREAD, t.getName(), 0, t); }
    public void checkAccess(ThreadGroup g) { ask(GROUP, g.getName(), 0, g); }
    public void checkPackageAccess(String pkg) { ask(PKG, pkg, 0, null); }
    public void checkPackageDefinition(String pkg) { ask(PKGDEF, pkg, 0, null); }
    public void checkCreateClassLoader() { ask(LOADER, null, 0, null); }
    public void checkSetFactory() { ask(FACTORY, null, 0, null); }
    public void checkPrintJobAccess() { ask(PRINT, null, 0, null); }
    public void checkSystemClipboardAccess() { ask(CLIP, null, 0, null); }

    /** Whether a window of the calling code may show without the warning banner. */
    public boolean checkTopLevelWindow(Object window) {
	return allowed(WINDOW, null, 0, window, false);
    }

    /**
     * The context is ignored, so the current thread's stack decides.
     */
    public void checkPermission(Permission perm, Object context) {
	checkPermission(perm);
    }

    /** The JDK's checks that map to a policy check go to it; all others pass. */
    public void checkPermission(Permission perm) {
	String n = perm.getName();
	if (perm instanceof FilePermission) {
	    String a = perm.getActions();
	    // Each action is checked separately, so "read,write" makes two checks and either refusal
	    // throws.
	    if (a.indexOf("read") >= 0) checkRead(n);
	    if (a.indexOf("write") >= 0) checkWrite(n);
	    if (a.indexOf("delete") >= 0) checkDelete(n);
	    if (a.indexOf("execute") >= 0) checkExec(n);
	} else if (perm instanceof SocketPermission) {
	    String a = perm.getActions(), host = n;
	    // Splits "host:port[-port]". "a.com:80-90" gives host a.com and port 80. "[::1]:8080"
	    // gives "::1" and 8080. An unbracketed "::1" has more than one colon, so it is not split
	    // and the port stays -1. A port of "*" fails parseInt and also leaves -1.
	    int port = -1, c = n.lastIndexOf(':');
	    if (c >= 0 && (n.startsWith("[") ? c > n.indexOf(']') : n.indexOf(':') == c)) {
		host = n.substring(0, c);
		String p = n.substring(c + 1);
		if (p.indexOf('-') >= 0)
		    p = p.substring(0, p.indexOf('-'));
		try {
		    port = Integer.parseInt(p);
		} catch (NumberFormatException e) {
		}
	    }
	    if (host.startsWith("[") && host.endsWith("]"))
		host = host.substring(1, host.length() - 1);
	    // A connect action wins over resolve. A resolve-only permission is checked as a connect
	    // with port -1, which hostPort turns into the bare host.
	    if (a.indexOf("listen") >= 0) checkListen(port);
	    if (a.indexOf("accept") >= 0) checkAccept(host, port);
	    if (a.indexOf("connect") >= 0) checkConnect(host, port);
	    else if (a.indexOf("resolve") >= 0) checkConnect(host, -1);
	} else if (perm instanceof PropertyPermission) {
	    String a = perm.getActions();
	    // Writes and the "*" wildcard need access to all properties.
	    if (a.indexOf("write") >= 0 || n.equals("*"))
		checkPropertiesAccess();
	    else
		checkPropertyAccess(n);
	} else if (perm instanceof RuntimePermission) {
	    // The status is passed as 0, so "exitVM.3" reaches the policy as checkExit(0) with
	    // "exitVM.3" in the message.
	    if (n.startsWith("exitVM"))
		ask(EXIT, n, 0, null);
	    else if (n.equals("queuePrintJob"))
		checkPrintJobAccess();
	    else if (n.equals("createClassLoader") || n.equals("setSecurityManager"))
		checkCreateClassLoader();
	    else if (n.equals("setFactory"))
		checkSetFactory();
	    else if (n.startsWith("loadLibrary."))
		checkLink(n.substring(12));
	    else if (n.equals("accessDeclaredMembers"))
		// the JDK asks only for members of another loader's class: Object stands for it
		ask(MEMBER, n, -1, Object.class);
	} else if (perm instanceof ReflectPermission) {
	    // A depth of 0 never exceeds 2. Under PolicyHigh this is therefore refused to applets,
	    // because Object's null loader never equals the applet's loader.
	    if (n.equals("suppressAccessChecks"))
		ask(MEMBER, n, 0, Object.class);
	} else if (perm instanceof AWTPermission) {
	    if (n.equals("accessClipboard"))
		checkSystemClipboardAccess();
	    else if (n.equals("showWindowWithoutWarningBanner") && !checkTopLevelWindow(null))
		throw new SecurityException(n);
	} else if (perm instanceof URLPermission) {
	    // an applet's URL connection gets no privilege: its socket check decides
	    if (find().cls != null)
		throw new SecurityException(n);
	}
    }
}
