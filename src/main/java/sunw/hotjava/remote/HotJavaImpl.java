/*
 * Exports the browser as an RMI service. start creates or reuses a registry on the rmi.port port
 * and binds a HotJavaImpl under a name built from the display; stop unbinds it. Remote
 * showDocument and showStatus calls first pass checkAuthorization, which compares the caller's
 * Xauth with the cookie held since start, then hand off to HotJavaFrame. The static started flag
 * keeps start from binding twice until stop clears it, and main runs the service standalone after
 * full initialization.
 */
package sunw.hotjava.remote;

import java.net.URL;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;

import sunw.hotjava.misc.Hax;

/**
 * HotJavaImpl: The implementation of the HotJava remote server.
 */

public class HotJavaImpl extends UnicastRemoteObject implements HotJava {
    /**
     * Name and version are joined with no separator, so getVersion returns SUNWdthj/HotJava1.0.
     */
    String version = HotJava.NAME + HotJava.VERSION; 
    Xauth serviceAuth;
    static boolean started = false;

    static String getName() {
	XDisplay xdisplay = new XDisplay();
	return "rmi://" + xdisplay.getHost() + ":" + getPort() + "/" + NAME + "/" + xdisplay.getDisplay();
    }

    static int getPort() {
	return Integer.getInteger("rmi.port", 1492).intValue();
    }

    public HotJavaImpl() throws RemoteException {
	this(null);
    }

    public HotJavaImpl(Xauth xauth) throws RemoteException {
	super();
	this.serviceAuth = xauth;
    }

    public String getVersion() throws RemoteException {
	Hax.debugln("hotjava.debug.remote", "HotJava.getVersion() returns " + version);
	return version;
    }

    /**
     * These overloads outside the interface send a newly built Xauth, which checkAuthorization
     * still requires to equal the service cookie.
     */
    public void showDocument(URL url) 
	throws RemoteException, AuthorizationException {
	this.showDocument(new Xauth(), url, null);
    }

    public void showDocument(URL url, String name) 
	throws RemoteException, AuthorizationException {
	this.showDocument(new Xauth(), url, name);
    }

    public void showDocument(Xauth xauth, URL url, String name) 
	throws RemoteException, AuthorizationException {
	Hax.debugln("hotjava.debug.remote", "HotJava.showDocument(" + url + "," + name + ")");
	checkAuthorization(xauth);
	// Defer to remote frame to show the document
	HotJavaFrame.showDocument(url, name);
    }

    public void showStatus(String status, String name) 
	throws RemoteException, AuthorizationException {
	this.showStatus(new Xauth(), status, name);
    }

    public void showStatus(Xauth xauth, String status, String name) 
	throws RemoteException, AuthorizationException {
	Hax.debugln("hotjava.debug.remote", "HotJava.showStatus(" + status + "," + name + ")");
	checkAuthorization(xauth);
	// Defer to remote frame to show the status message
	HotJavaFrame.showStatus(status, name);
    }
    
    void checkAuthorization(Xauth xauth) throws AuthorizationException {

	// without a service cookie every request is accepted
	if (serviceAuth == null) {
	    return; // authorized
	}
	
	// The refusal is logged with the caller's host; getClientHost fails outside a remote call,
	// hence the placeholder text.
	if (!serviceAuth.equals(xauth)) {
	    String requestClientHost;

	    try {
		requestClientHost = RemoteServer.getClientHost();
	    } catch (ServerNotActiveException e) {
		requestClientHost = "unknown host (server not active)";
	    }
	    
	    error("HotJavaImpl: Unauthorized request from: " + requestClientHost);
	    throw new AuthorizationException(requestClientHost + " not authorized");
	}
    }
    
    public static boolean start() {
	String serviceName = getName();

	if (started) {
	    return true;
	}

	if (Boolean.getBoolean("hotjava.remote.disabled")) {
	    Hax.debugln("hotjava.debug.remote", "HotJavaImpl: disabled");
	    return false;
	}
	
	Xauth xauth = new Xauth();
	if (xauth.isValid() == false) {
	    error("Unable to get server authorization cookie");
	    return false;
	}

	String s;
	try {
	    // A RemoteException here is taken to mean a registry already runs on the port; if none
	    // does, the later rebind fails and start returns false.
	    LocateRegistry.createRegistry(getPort());
	    Hax.debugln("hotjava.debug.remote", "Created new registry");
	    s = "new";
	} catch (RemoteException e) {
	    Hax.debugln("hotjava.debug.remote", "Using existing registry");
	    s = "existing";
	}

	HotJavaImpl service;
	try {
	    // Construction exports the object through UnicastRemoteObject, so an export failure
	    // surfaces here.
	    service = new HotJavaImpl(xauth);
	} catch (RemoteException e) {
	    error("Couldn't create service for: " + serviceName);
	    if (Boolean.getBoolean("hotjava.debug.remote")) {
		e.printStackTrace();
	    }
	    return false;
	}
	    
	try {
	    // Finally, we register the service
	    Naming.rebind(serviceName, service);
	    log(serviceName + " bound in " + s + " registry");
	} catch (RemoteException e) {
	    System.err.println("No registry available for: " + serviceName);
	    if (Boolean.getBoolean("hotjava.debug.remote")) {
		e.printStackTrace();
	    }		
	    return false;
	} catch (Exception e) {
	    error("Couldn't start " + serviceName);
	    if (Boolean.getBoolean("hotjava.debug.remote")) {
		e.printStackTrace();
	    }
	    return false;
	}

	// Set only after a successful bind, so any failure above lets a later start retry.
	started = true;
	return true;
    }

    public static void stop() {
	String serviceName = getName();
	    
	try {
	    Naming.unbind(serviceName);
	} catch (RemoteException e) {
	    if (Boolean.getBoolean("hotjava.debug.remote")) {
		error("No registry available for: " + serviceName);
		e.printStackTrace();
	    }
	} catch (NotBoundException e) {
	    if (Boolean.getBoolean("hotjava.debug.remote")) {
		error("No service bound for: " + serviceName);
		e.printStackTrace();
	    }
	} catch (Exception e) {
	    if (Boolean.getBoolean("hotjava.debug.remote")) {
		error("Couldn't unbind " + serviceName);
		e.printStackTrace();
	    }
	}

	// Cleared even when unbinding fails, so the next start will rebind.
	started = false;
    }

    private static void log(String s) {
	System.out.println(s);
    }

    private static void error(String s) {
	System.err.println("hotjava: " + s);
    }

    public static void main(String args[]) {
	System.out.println("[HotJava Remote Server]");

	if (Globals.initFull() == false) {
	    error("Couldn't initialize globals");
	    System.exit(1);
	}

	if (start() == false) {
	    error("Couldn't start remote service");
	    System.exit(1);
	}
	
	// let the service proceed
        while (true) {
            try {
                // Keeps the main thread alive so the exported service goes on serving; interrupts
                // are ignored and the loop sleeps again.
                Thread.sleep(Integer.MAX_VALUE-1);
            } catch (InterruptedException e) { }
	}
    }
}
