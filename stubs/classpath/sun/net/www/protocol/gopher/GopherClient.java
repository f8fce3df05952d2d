package sun.net.www.protocol.gopher;

/**
 * Stand-in for the old JDK's gopher protocol client, which JDK 17 no longer has: only the proxy
 * settings the gopher preferences applet sets. JDK 17 has no gopher: URLs, so nothing reads them.
 */
public class GopherClient {
    public static boolean useGopherProxy;
    public static String gopherProxyHost;
    public static int gopherProxyPort;
}
