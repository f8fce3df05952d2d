/*
 * Keeps one class loader per applet codebase in a static table keyed by the normalized codebase
 * string, so applets that share a codebase share their classes. Each loader searches its codebase
 * and any archives added to it later. Before delegating to URLClassLoader, it checks package
 * access and package definition against the installed security manager. Classes defined from
 * signed entries get identities built from their code signers as their signers.
 */
package sunw.hotjava.applet;

import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.util.Hashtable;

import sunw.hotjava.security.SignerIdentity;

/**
 * Loads the classes of the applets of one codebase (one loader a codebase); classes from
 * signed archives get the signers' identities as their signers.
 */
public class AppletClassLoader extends URLClassLoader {
    /**
     * Shared by all callers; getLoader is synchronized, so two first requests for one codebase
     * cannot make two loaders.
     */
    private static Hashtable loaders = new Hashtable();
    private URL codebase;

    private AppletClassLoader(URL codebase) {
	super(new URL[] { codebase }, AppletClassLoader.class.getClassLoader());
	this.codebase = codebase;
    }

    /** The loader for codebase (a folder URL, or an archive), made on first use. */
    public static synchronized AppletClassLoader getLoader(URL codebase) {
	String f = codebase.getFile();
	if (!f.endsWith("/") && !f.endsWith(".jar") && !f.endsWith(".zip")) {
	    try {
		codebase = new URL(codebase, f.substring(f.lastIndexOf('/') + 1) + "/");
	    } catch (java.net.MalformedURLException e) {
	    }
	}
	String key = codebase.toString();
	AppletClassLoader l = (AppletClassLoader) loaders.get(key);
	if (l == null) {
	    l = new AppletClassLoader(codebase);
	    loaders.put(key, l);
	}
	return l;
    }

    public URL getCodeBase() {
	return codebase;
    }

    /** Adds an archive (the applet's archive attribute) to the places searched. */
    public synchronized void addArchive(URL jar) {
	URL u[] = getURLs();
	// Archives are compared by URL string, so adding the same archive twice leaves one search
	// entry.
	for (int i = 0; i < u.length; i++)
	    if (u[i].toString().equals(jar.toString()))
		return;
	addURL(jar);
    }

    protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
	SecurityManager sm = System.getSecurityManager();
	int i = name.lastIndexOf('.');
	if (sm != null && i > 0)
	    sm.checkPackageAccess(name.substring(0, i));
	return super.loadClass(name, resolve);
    }

    protected Class findClass(String name) throws ClassNotFoundException {
	SecurityManager sm = System.getSecurityManager();
	int i = name.lastIndexOf('.');
	if (sm != null && i > 0)
	    sm.checkPackageDefinition(name.substring(0, i));
	Class c = super.findClass(name);
	// A class with no code source, or with no signers, is left without signers.
	CodeSource cs = c.getProtectionDomain().getCodeSource();
	CodeSigner s[] = (cs == null) ? null : cs.getCodeSigners();
	if (s != null && s.length > 0)
	    setSigners(c, SignerIdentity.forSigners(s));
	return c;
    }
}
