/*
 * Shared policy that overrides every check to return true. An applet under it passes every test()
 * branch in CommonSecurity; only the URLPermission refusal there, made for any applet frame, still
 * applies.
 */
package sunw.hotjava.security;

import java.io.FileDescriptor;
import java.net.InetAddress;
import java.net.URL;

/** The level that allows everything. */
public class PolicyNone extends BasePolicy {
    private static PolicyNone policy;

    public static synchronized PolicyNone getPolicyNone() {
	if (policy == null)
	    policy = new PolicyNone();
	return policy;
    }

    public boolean checkExit(int status) { return true; }
    public boolean checkPackageAccess(String pkg) { return true; }
    public boolean checkPackageDefinition(String pkg) { return true; }
    public boolean checkExec(String cmd) { return true; }
    public boolean checkLink(String lib) { return true; }
    public boolean checkAccess(Thread t) { return true; }
    public boolean checkAccess(ThreadGroup g) { return true; }
    public boolean checkPropertiesAccess() { return true; }
    public boolean checkPropertyAccess(String key) { return true; }
    public boolean checkRead(String file, URL base) { return true; }
    public boolean checkWrite(String file) { return true; }
    public boolean checkRead(FileDescriptor fd) { return true; }
    public boolean checkWrite(FileDescriptor fd) { return true; }
    public boolean checkDelete(String file) { return true; }
    public boolean checkListen(int port) { return true; }
    public boolean checkAccept(String host, int port) { return true; }
    public boolean checkConnect(String host, int port) { return true; }
    public boolean checkMulticast(InetAddress ia) { return true; }
    public boolean checkTopLevelWindow(Object window) { return true; }
    public boolean checkMemberAccess(Class clazz, int which, int imode) { return true; }
    public boolean checkPrintJobAccess() { return true; }
    public boolean checkSystemClipboardAccess() { return true; }
    public boolean checkCreateClassLoader() { return true; }
    public boolean checkSetFactory() { return true; }
}
