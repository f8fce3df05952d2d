/*
 * Prints a message to standard output only when the named system property reads "true", case
 * ignored.
 */
package sunw.hotjava.misc;

/**
 * Debugging output switched on by a property.
 */
public class Hax {
    /** Prints msg when the boolean property is true. */
    public static void debugln(String property, String msg) {
	if (Boolean.getBoolean(property))
	    System.out.println(msg);
    }
}
