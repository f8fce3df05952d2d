/*
 * Browser property set, a plain EditorProperties over the given defaults.
 */
package sunw.hotjava.misc;

import java.util.Properties;

/**
 * The browser's properties (Globals.props, also the system properties).
 */
public class BrowserProperties extends EditorProperties {
    public BrowserProperties(Properties defaults) {
	super(defaults);
    }
}
