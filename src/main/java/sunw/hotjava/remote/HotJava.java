package sunw.hotjava.remote;

import java.net.URL;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * HotJava: Defines the interface for a HotJava remote server.
 *
 * @see java.rmi.Remote
 */

interface HotJava extends Remote {
    /** The unique identifier name of the HotJava service. */
    static final String NAME = "SUNWdthj/HotJava";

    /** The version ID path string. */
    static final String VERSION = "1.0";

    /**
     * Gets the version of HotJava. Users of this interface should verify
     * the version ID of the HotJava remote server to ensure basic
     * compatibility with the HotJava service provider before attempting
     * to use the service.
     *
     * @return The version ID string of the HotJava remote server.
     */
    String getVersion() throws RemoteException;

    /**
     * Displays the specified document in the specified target window.
     * If there is no HotJava window available, one is created. HotJava
     * currently uses the following targets: "_self", "_top", "_parent",
     * "_blank", or an arbitrary window name. All unknown names are treated
     * as arbitrary window names.
     *
     * @param auth The authentication cookie of the client.
     * @param url The URL of the document to be displayed.
     * @param name The name of the HotJava browser window.
     */
    void showDocument(Xauth auth, URL url, String name)
	throws RemoteException, AuthorizationException;

    /**
     * Displays the specified string in the status area of the HotJava
     * browser window corresponding to the specified target. HotJava
     * currently uses the following targets: "_self", "_top", "_parent",
     * "_blank", or an arbitrary window name. All unknown names are treated
     * as arbitrary window names.
     *
     * @param auth The authentication cookie of the client.
     * @param status The status message to be displayed.
     * @param name The name of the HotJava browser window.
     */
    void showStatus(Xauth auth, String status, String name)
	throws RemoteException, AuthorizationException;
}
