package sun.net.www.https;

/**
 * Stand-in for the old JDK's HTTPS client class, looked up by name by the secure proxy applet.
 * JDK 17 reads https.proxyHost/https.proxyPort from the system properties on every connection,
 * so there is nothing left to re-read here.
 */
public class HttpsClient {
    public static void resetSecureProperties() {
    }
}
